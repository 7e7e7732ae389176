/*
 * Drives the sign-in, registration, forgotten-password and change-password screens of
 * MainSocialActivity under Robolectric by typing into fields and tapping buttons on the fragment
 * that is on top. Each test first shows that bad input is turned away with a toast, and those
 * toasts are read at once after the tap. Replies from the server come later, so they are awaited
 * with waitUntil. Each test then checks the outcome on screen and on the server through api calls.
 * The tests rely on an account made with register signing in with the password secret1.
 */
package com.lt.logicalreasoning.function.social

import com.lt.logicalreasoning.R
import com.lt.logicalreasoning.common.utils.MySharePreference
import com.lt.logicalreasoning.function.social.changepass.ChangePassFragment
import com.lt.logicalreasoning.function.social.forget.ForgetPassFragment
import com.lt.logicalreasoning.function.social.home.FeatureFragment
import com.lt.logicalreasoning.function.social.login.LoginFragment
import com.lt.logicalreasoning.function.social.models.UserManager
import com.lt.logicalreasoning.function.social.profile.ProfileFragment
import com.lt.logicalreasoning.function.social.register.RegisterFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/** Sign in, register, forgot password, change password. */
@RunWith(RobolectricTestRunner::class)
class AccountTest : SocialTestBase() {
    /**
     * Gives the text of the most recent toast, so each check sees only the message from the last
     * tap that showed one.
     */
    private fun toast() = ShadowToast.getTextOfLatestToast()

    /**
     * Fills both fields of the sign-in screen on top and taps sign in, then calls idle() so work
     * posted by the tap can run before the caller asserts.
     */
    private fun login(activity: MainSocialActivity, email: String, password: String) {
        val view = activity.top<LoginFragment>().requireView()
        view.type(R.id.edt_email, email)
        view.type(R.id.edt_password, password)
        view.click(R.id.btn_login_account)
        idle()
    }

    @Test
    fun signInChecksThenKeepsTheUser() {
        register("bob@example.com")
        val activity = open()
        // An email of a single space with no password must give the missing-input message, not the
        // format message.
        login(activity, " ", "")
        assertEquals(activity.getString(R.string.msg_not_input_email_pass), toast())
        login(activity, "bob-at-example", "secret1")
        assertEquals(activity.getString(R.string.msg_email_not_correct_format), toast())
        // A well-formed email with a wrong password is only rejected by the server, so the toast
        // is awaited instead of read at once.
        login(activity, "bob@example.com", "wrong1")
        waitUntil { toast() == "Email or password is not correct!" }

        // The Facebook button is tapped only to show that the sign-in screen stays on top
        // afterwards.
        activity.top<LoginFragment>().requireView().click(R.id.btn_login_facebook)
        idle()
        assertTrue(activity.screen() is LoginFragment)

        login(activity, "bob@example.com", "secret1")
        // A good sign-in moves to the hub, saves the user in preferences and gives it a non-empty
        // token, so a second open() with no user starts straight on the hub.
        waitUntil { activity.screen() is FeatureFragment }
        assertEquals("bob@example.com", MySharePreference(activity).getMasterUser()!!.account)
        assertTrue(UserManager.master!!.token.isNotEmpty())
        assertTrue(open().screen() is FeatureFragment)
    }

    @Test
    fun registerChecksThenSignsIn() {
        register("taken@example.com")
        val activity = open()
        activity.top<LoginFragment>().requireView().click(R.id.btn_register)
        idle()
        val view = activity.top<RegisterFragment>().requireView()
        // With every field empty, the account check is the first to fail.
        view.click(R.id.btn_register)
        assertEquals("Please input Account!", toast())
        view.type(R.id.edt_email, "new-user")
        view.click(R.id.btn_register)
        assertEquals(activity.getString(R.string.msg_email_not_correct_format), toast())
        view.type(R.id.edt_email, "new@example.com")
        view.click(R.id.btn_register)
        // A well-formed email with no password gives the missing-input message.
        assertEquals(activity.getString(R.string.msg_not_input_email_pass), toast())
        view.type(R.id.edt_email, "taken@example.com")
        view.type(R.id.edt_password, "secret1")
        view.click(R.id.btn_register)
        // A taken email passes the local checks and is only refused by the server.
        waitUntil { toast() == "This email is already registered!" }

        view.type(R.id.edt_email, "new@example.com")
        view.click(R.id.btn_register)
        waitUntil { activity.screen() is FeatureFragment }
        assertEquals("new", MySharePreference(activity).getMasterUser()!!.nickName)
        assertEquals(0, activity.supportFragmentManager.backStackEntryCount)
    }

    @Test
    fun forgotPasswordSetsANewOne() {
        register("cat@example.com")
        val activity = open()
        activity.top<LoginFragment>().requireView().click(R.id.txtForgotPassword)
        idle()
        val view = activity.top<ForgetPassFragment>().requireView()
        view.type(R.id.edt_email, "cat")
        view.click(R.id.btn_request_pass)
        assertEquals(activity.getString(R.string.msg_email_not_correct_format), toast())
        view.type(R.id.edt_email, "nobody@example.com")
        view.click(R.id.btn_request_pass)
        // An unknown but well-formed email is refused by the server, not by the local check.
        waitUntil { toast() == "No account with this email!" }
        view.type(R.id.edt_email, "cat@example.com")
        view.click(R.id.btn_request_pass)
        waitUntil { toast() == activity.getString(R.string.msg_forget_pass_success) }
        // After success the flow goes back to sign-in, and the old password secret1 no longer gets
        // a token, so the request replaced it.
        waitUntil { activity.screen() is LoginFragment }
        assertFalse(api("POST", "api/users/login", mapOf("account" to "cat@example.com", "password" to "secret1")).has("token"))
    }

    @Test
    fun changePasswordChecksThenTheNewOneSignsIn() {
        // Opening with the registered user starts on the hub already signed in, and the profile
        // screen leads to change password.
        val activity = open(register("dan@example.com"))
        activity.top<FeatureFragment>().requireView().click(R.id.profile_user)
        idle()
        activity.top<ProfileFragment>().requireView().click(R.id.btn_change_pass)
        idle()
        val view = activity.top<ChangePassFragment>().requireView()
        // Fills the old, new and confirm fields and taps send without idling, so local refusals
        // can be read at once while server replies are awaited.
        fun change(old: String, new: String, confirm: String) {
            view.type(R.id.edt_old_pass, old)
            view.type(R.id.edt_new_pass, new)
            view.type(R.id.edt_comfirm_pass, confirm)
            view.click(R.id.btn_request_pass)
        }
        // The checks go in the order empty, too short, mismatch, then wrong old password, and each
        // call breaks only one rule; for example abc12 has 5 characters, below the minimum of 6.
        change("secret1", "", "")
        assertEquals("Please input value!", toast())
        change("secret1", "abc12", "abc12")
        assertEquals("Password min length = 6 character!", toast())
        change("secret1", "abcdef", "abcdeg")
        assertEquals("New password and confirm not match!", toast())
        change("wrong1", "abcdef", "abcdef")
        waitUntil { toast() == "The old password is not correct!" }
        change("secret1", "abcdef", "abcdef")
        // After the update the app goes back to the profile, and the server now signs in with
        // abcdef.
        waitUntil { toast() == "Your password updated!" }
        waitUntil { activity.screen() is ProfileFragment }
        assertTrue(api("POST", "api/users/login", mapOf("account" to "dan@example.com", "password" to "abcdef")).has("token"))
    }
}
