/*
 * Button that replaces its typeface with a Lato asset chosen by FontUtil from the
 * android:textStyle value, keeping the default face when loading fails.
 */
package com.lt.logicalreasoning.common.customview

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatButton

class CustomButton : AppCompatButton {

    val ANDROID_SCHEMA = "http://schemas.android.com/apk/res/android"

    /**
     * Code-created buttons have no attributes, so this path always asks FontUtil for the regular
     * face.
     */
    constructor(context: Context) : super(context) {
        typeface = FontUtil.getTCFont(context, Typeface.NORMAL)

    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        this.init(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        this.init(context, attrs)
    }

    private fun init(context: Context, attrs: AttributeSet) {
        // The raw textStyle is read from the platform namespace; when it is absent the default
        // NORMAL applies, so an unstyled button gets Lato.ttf.
        val ts = attrs.getAttributeIntValue(ANDROID_SCHEMA, "textStyle", Typeface.NORMAL)

        val myTypeFace = FontUtil.getTCFont(context, ts)
        // A null result means the asset could not be loaded, and the theme's typeface stays in
        // place.
        if (myTypeFace != null) {
            typeface = myTypeFace
        }
    }
}
