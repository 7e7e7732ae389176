/*
 * Shows a change-password form, checks its three fields locally and, if they pass, sends the
 * request through a new ChangePassPresenter that reports back via IChangePassView. Both the button
 * and the keyboard's Done action on the confirm field submit through callApiChangePass. On success
 * it shows a message and goes back to the previous screen.
 */
package com.lt.logicalreasoning.function.social.changepass

import android.os.Bundle
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.Toast

import com.lt.logicalreasoning.R
import com.lt.logicalreasoning.common.baseclass.BaseFragment
import com.lt.logicalreasoning.common.customview.CustomButton
import com.lt.logicalreasoning.function.social.models.UserManager

class ChangePassFragment : BaseFragment(), IChangePassView {
    override fun getLayoutId(): Int = R.layout.fragment_change_pass

    override fun onViewCreated(savedInstanceState: Bundle?) {
        requireView().findViewById<CustomButton>(R.id.btn_back_login).setOnClickListener {
            parentActivity?.onBackPressed()
        }
        requireView().findViewById<CustomButton>(R.id.btn_request_pass).setOnClickListener {
            callApiChangePass()
        }
        val edtConfirm = requireView().findViewById<EditText>(R.id.edt_comfirm_pass)
        // Masking the action id strips its flag bits, so a Done action that carries flags still
        // submits. Returning false for any other action leaves it to the default handling.
        edtConfirm?.setOnEditorActionListener { view, actionId, event ->
            if (actionId and EditorInfo.IME_MASK_ACTION != EditorInfo.IME_ACTION_DONE) {
                return@setOnEditorActionListener false
            } else {
                callApiChangePass()
                return@setOnEditorActionListener true
            }
        }

    }

    private fun callApiChangePass() {
        val oldPass = requireView().findViewById<EditText>(R.id.edt_old_pass).text.toString()
        val newPass = requireView().findViewById<EditText>(R.id.edt_new_pass).text.toString()
        val comfirmPass = requireView().findViewById<EditText>(R.id.edt_comfirm_pass).text.toString()

        // The checks run in order: empty fields, then length, then match. For example, a new
        // password "abc12" with the same confirm fails the length rule (5 < 6) before the match is
        // checked.
        if (oldPass.isNotEmpty() && newPass.isNotEmpty() && comfirmPass.isNotEmpty()) {
            if (newPass.length < 6 || comfirmPass.length < 6) {
                Toast.makeText(parentActivity, "Password min length = 6 character!", Toast.LENGTH_SHORT)
                    .show()
            } else {
                // A presenter is built only when every check passes. It uses the master user's
                // account, so UserManager.master must be set or the !! throws.
                if (newPass != comfirmPass) {
                    Toast.makeText(parentActivity, "New password and confirm not match!", Toast.LENGTH_SHORT)
                        .show()
                } else
                    ChangePassPresenter(this, compositeDisposable).requestChangePass(
                        UserManager.master!!.account,oldPass,newPass
                    )
            }
        } else {
            Toast.makeText(parentActivity, "Please input value!", Toast.LENGTH_SHORT).show()
        }
    }

    override fun onChangePassSuccess() {
        Toast.makeText(parentActivity, "Your password updated!", Toast.LENGTH_SHORT).show()
        parentActivity!!.onBackPressed()
    }
}
