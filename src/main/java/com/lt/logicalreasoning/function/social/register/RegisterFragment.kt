/*
 * Shows the registration form, checks the email and password, then hands them to a
 * RegisterPresenter. The presenter reports back through onRegisterSuccess or the inherited
 * IBaseView callbacks. Registration starts from the register button or the done key on the
 * password field.
 */
package com.lt.logicalreasoning.function.social.register

import android.os.Bundle
import android.view.inputmethod.EditorInfo
import android.widget.Toast

import com.lt.logicalreasoning.R
import com.lt.logicalreasoning.common.baseclass.BaseFragment
import com.lt.logicalreasoning.common.customview.CustomButton
import com.lt.logicalreasoning.common.customview.CustomEditText
import com.lt.logicalreasoning.common.utils.StringUtil
import com.lt.logicalreasoning.function.social.home.FeatureFragment
import com.lt.logicalreasoning.function.social.models.User
import com.lt.logicalreasoning.function.social.models.UserManager

class RegisterFragment : BaseFragment(), IRegisterView {

    override fun getLayoutId(): Int {
        return R.layout.fragment_register
    }

    override fun onViewCreated(savedInstanceState: Bundle?) {
        requireView().findViewById<CustomButton>(R.id.btn_back_login).setOnClickListener {
            parentActivity?.onBackPressed()
        }
        requireView().findViewById<CustomButton>(R.id.btn_register).setOnClickListener {
            callApiRegister()
        }
        requireView().findViewById<CustomEditText>(R.id.edt_password)?.setOnEditorActionListener { _, actionId, _ ->
            val imeActionAnd = actionId and EditorInfo.IME_MASK_ACTION
            // Masking keeps only the action bits of actionId, so extra IME flags do not block
            // submission; other actions return false for default handling.
            if (imeActionAnd == EditorInfo.IME_ACTION_DONE){
                callApiRegister()
                return@setOnEditorActionListener true
            }
            return@setOnEditorActionListener false
        }
    }

    private fun callApiRegister() {
        val email = requireView().findViewById<CustomEditText>(R.id.edt_email).text.toString().trim()
        val password = requireView().findViewById<CustomEditText>(R.id.edt_password).text.toString()

        if (StringUtil.isEmpty(email)) {
            Toast.makeText(parentActivity, "Please input Account!", Toast.LENGTH_SHORT).show()
        } else if (!StringUtil.isValidEmail(email)) {
            Toast.makeText(parentActivity, getStr(R.string.msg_email_not_correct_format), Toast.LENGTH_SHORT).show()
        } else if (StringUtil.isEmpty(email) || StringUtil.isEmpty(password)) {
            Toast.makeText(parentActivity, getStr(R.string.msg_not_input_email_pass), Toast.LENGTH_SHORT).show()
        } else {
            val splitEmail = email.split("@")
            // Each attempt builds a fresh presenter that shares the fragment's
            // compositeDisposable.
            RegisterPresenter(this, compositeDisposable).registerAccount(splitEmail[0], email, password)
        }
    }

    override fun onRegisterSuccess(user: User) {
        // UserManager is updated even without a parent activity, but the preference save and the
        // move to FeatureFragment happen only when one exists.
        UserManager.setMasterUser(user)
        if (parentActivity != null) {
            parentActivity!!.onBackPressed()
            parentActivity!!.replaceFragmentWithoutAdToBackStack(FeatureFragment())
            mySharePreference.saveUserMaster(user)
        }
    }
}
