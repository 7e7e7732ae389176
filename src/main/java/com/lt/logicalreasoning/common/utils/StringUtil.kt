package com.lt.logicalreasoning.common.utils

import android.util.Patterns
import android.widget.TextView

object StringUtil {
    /**
     * Null, empty and blank text all count as empty.
     */
    fun isEmpty(text: String?): Boolean = text == null || text.trim().isEmpty()

    fun isEmpty(view: TextView): Boolean = isEmpty(view.text?.toString())

    fun isValidEmail(email: String?): Boolean =
        !isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email!!.trim()).matches()
}
