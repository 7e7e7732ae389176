/*
 * Shows a forgot-password form that takes an email, checks its format with StringUtil and, if the
 * format is valid, asks a new ForgetPresenter to request a new password. The button and the
 * keyboard's Done action on the email field both submit through callApiForget. On success it shows
 * a message and returns to the previous screen.
 */
package com.lt.logicalreasoning.function.social.forget

import android.os.Bundle
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.Toast

import com.lt.logicalreasoning.R
import com.lt.logicalreasoning.common.baseclass.BaseFragment
import com.lt.logicalreasoning.common.customview.CustomButton
import com.lt.logicalreasoning.common.utils.StringUtil

class ForgetPassFragment : BaseFragment(),IForgetView {

    override fun getLayoutId(): Int  = R.layout.fragment_forget_pass

    override fun onViewCreated(savedInstanceState: Bundle?) {
        requireView().findViewById<CustomButton>(R.id.btn_back_login).setOnClickListener {
            parentActivity?.onBackPressed()
        }
        requireView().findViewById<CustomButton>(R.id.btn_request_pass).setOnClickListener {
            callApiForget()
        }
        val edtEmail = requireView().findViewById<EditText>(R.id.edt_email)
        // Only the Done action, with its flag bits masked off, submits. Other actions return false
        // and keep their default behaviour.
        edtEmail?.setOnEditorActionListener { view, actionId, event ->
            if (actionId and EditorInfo.IME_MASK_ACTION != EditorInfo.IME_ACTION_DONE) {
                return@setOnEditorActionListener false
            } else {
                callApiForget()
                return@setOnEditorActionListener true
            }
        }
    }

    private fun callApiForget() {
        val edtEmail = requireView().findViewById<EditText>(R.id.edt_email)
        // An invalid email only shows a message and sends no request. A new presenter is built for
        // each valid submit.
        if (StringUtil.isValidEmail(edtEmail.text.toString())) {
            ForgetPresenter(
                this@ForgetPassFragment,
                compositeDisposable
            )
                .getNewPassword(requireView().findViewById<EditText>(R.id.edt_email).text.toString())
        } else {
            Toast.makeText(
                parentActivity,
                getStr(R.string.msg_email_not_correct_format),
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    override fun onForgetSuccess() {
        Toast.makeText(parentActivity, getString(R.string.msg_forget_pass_success), Toast.LENGTH_SHORT)
            .show()
        parentActivity!!.onBackPressed()
    }
}
