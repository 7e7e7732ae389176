/*
 * Login screen offering email/password and Facebook sign-in, both finished by LoginPresenter
 * against the backend. The email form is checked locally before any request is made. Facebook
 * login runs through LoginManager, whose result reaches the registered callback only because
 * onActivityResult forwards it to callbackManager, and the token found there is then sent to the
 * server. Whichever path succeeds, onLoginSuccess stores the user and swaps to FeatureFragment.
 */
package com.lt.logicalreasoning.function.social.login

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import com.facebook.AccessToken
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.lt.logicalreasoning.R
import com.lt.logicalreasoning.common.baseclass.BaseFragment
import com.lt.logicalreasoning.common.customview.CustomButton
import com.lt.logicalreasoning.common.customview.CustomTextView
import com.lt.logicalreasoning.common.utils.AppLog
import com.lt.logicalreasoning.common.utils.StringUtil
import com.lt.logicalreasoning.function.social.forget.ForgetPassFragment
import com.lt.logicalreasoning.function.social.home.FeatureFragment
import com.lt.logicalreasoning.function.social.models.User
import com.lt.logicalreasoning.function.social.models.UserManager
import com.lt.logicalreasoning.function.social.register.RegisterFragment

class LoginFragment : BaseFragment(), ILoginView {
    /**
     * Created in onCreate and fed every activity result so the Facebook SDK can complete its login
     * flow.
     */
    private var callbackManager: CallbackManager? = null
    private var loginResult: FacebookCallback<LoginResult>? = null

    override fun getLayoutId(): Int {
        return R.layout.fragment_login
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        callbackManager = CallbackManager.Factory.create()
        initFaceBook()
        // initFaceBook must run before this line, otherwise loginResult is still null when it is
        // registered.
        LoginManager.getInstance().registerCallback(callbackManager, loginResult)
    }

    private fun initFaceBook() {
        loginResult = object : FacebookCallback<LoginResult> {
            override fun onSuccess(loginResult: LoginResult) {
                // Reads the SDK's current token instead of the one in the result; if none is set,
                // no backend request is made.
                val accessToken = AccessToken.getCurrentAccessToken()
                if (accessToken == null) {
                    return
                } else {
                    callAPIFaceBookLogin(accessToken.token)
                }
            }

            // Cancelling shows nothing and sends no request.
            override fun onCancel() {

            }

            override fun onError(error: FacebookException) {
                AppLog.log(error.message!!)
            }
        }
    }

    override fun onViewCreated(savedInstanceState: Bundle?) {
       requireView().findViewById<CustomTextView>(R.id.btn_register).setOnClickListener {
            parentActivity?.addFragment(RegisterFragment())
        }

       requireView().findViewById<CustomTextView>(R.id.txtForgotPassword).setOnClickListener {
            parentActivity?.addFragment(ForgetPassFragment())
        }


       requireView().findViewById<CustomButton>(R.id.btn_login_account).setOnClickListener {
            callApiLogin()
        }

       requireView().findViewById<CustomButton>(R.id.btn_login_facebook).setOnClickListener {
            // Asks for profile and email read permissions; the answer comes back through
            // onActivityResult.
            LoginManager.getInstance().logInWithReadPermissions(activity, listOf("public_profile", "email"))
        }
       requireView().findViewById<EditText>(R.id.edt_password)?.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(view: TextView, actionId: Int, event: KeyEvent?): Boolean {
                // Masking keeps only the action bits, so Done on the keyboard submits just like
                // the login button; true consumes the event, false leaves it to default handling.
                when (actionId and EditorInfo.IME_MASK_ACTION) {
                    EditorInfo.IME_ACTION_DONE -> {
                        callApiLogin()
                        return true
                    }
                }
                return false
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (callbackManager != null) {
            // Without this forwarding the Facebook callback never fires.
            callbackManager!!.onActivityResult(requestCode, resultCode, data)
        }
        Log.d("FRAGMENT", "onResultCalled")
    }

    private fun callApiLogin() {
        val email = requireView().findViewById<EditText>(R.id.edt_email).text.toString().trim()
        val password = requireView().findViewById<EditText>(R.id.edt_password).text.toString().trim()
        // Emptiness is checked before email format; each failure shows a toast and stops without a
        // request.
        if (StringUtil.isEmpty(email) || StringUtil.isEmpty(password)) {
            Toast.makeText(parentActivity, getString(R.string.msg_not_input_email_pass), Toast.LENGTH_SHORT).show()
        } else {
            if (!StringUtil.isValidEmail(email)) {
                Toast.makeText(parentActivity, getString(R.string.msg_email_not_correct_format), Toast.LENGTH_SHORT).show()
                return
            }
            // A new presenter is made per attempt, sharing the fragment's disposables so the
            // request is tied to them.
            LoginPresenter(this, compositeDisposable).loginAccount(email, password)
        }
    }

    private fun callAPIFaceBookLogin(token: String) {
        LoginPresenter(this, compositeDisposable).loginFacebook(token)
    }

    /**
     * Called by LoginPresenter for both login routes; the user is kept in UserManager and saved to
     * preferences while the screen is replaced by FeatureFragment.
     */
    override fun onLoginSuccess(user: User) {
        UserManager.setMasterUser(user)
        parentActivity?.replaceFragmentWithoutAdToBackStack(FeatureFragment())
        mySharePreference.saveUserMaster(user)
    }
}
