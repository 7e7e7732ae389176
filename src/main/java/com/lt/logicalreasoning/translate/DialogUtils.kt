/*
 * Keeps at most one full-screen, transparent-backed loading dialog in a shared field, replacing
 * any earlier one on each show and dismissing it on hide.
 */
package com.lt.logicalreasoning.translate

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import com.lt.logicalreasoning.R

object DialogUtils {
    var mProgressDialog: Dialog? = null

    fun showProgressDialog(context: Context) {
        // Dismisses a dialog still on screen before the field is overwritten, so it is not left
        // showing with no reference.
        hideProgressDialog()

        mProgressDialog = Dialog(context)
        mProgressDialog?.apply {
            window?.attributes?.windowAnimations = R.style.MyDialogAnimation
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            setCancelable(true)
            setCanceledOnTouchOutside(false)
            setContentView(R.layout.dialog_loading)

            val wmlp = WindowManager.LayoutParams()

            wmlp.width = ViewGroup.LayoutParams.MATCH_PARENT
            wmlp.height = ViewGroup.LayoutParams.MATCH_PARENT

            if (!isShowing) {
                show()
            }

            // These fresh match-parent params are applied after show(), so they replace the
            // window's whole attribute set.
            window?.attributes = wmlp
            window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
    }

    fun hideProgressDialog() {
        // Only dismisses; the field keeps pointing at the old dialog until the next show replaces
        // it.
        if (mProgressDialog != null && mProgressDialog!!.isShowing)  mProgressDialog!!.dismiss()
    }
}
