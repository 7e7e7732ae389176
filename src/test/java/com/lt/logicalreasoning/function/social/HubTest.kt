/*
 * Opens MainSocialActivity on the feature hub and checks the hub's own behaviour. This covers
 * categories cached in preferences, the beta notice shown once, the version dialog driven by
 * server.setVersion, the random question, and sign-out when the server rejects the token.
 * shownWith tells dialogs apart by a view id in their layout. Tests that open the activity more
 * than once depend on state that UserManager and the preferences keep between openings.
 */
package com.lt.logicalreasoning.function.social

import android.app.Dialog
import android.view.View
import android.widget.TextView
import com.lt.logicalreasoning.R
import com.lt.logicalreasoning.common.utils.MySharePreference
import com.lt.logicalreasoning.function.social.home.FeatureFragment
import com.lt.logicalreasoning.function.social.home.answer.AboutQuestionFragment
import com.lt.logicalreasoning.function.social.home.answer.AnswerQuestionFragment
import com.lt.logicalreasoning.function.social.home.question_manager.CreateQuestionFragment
import com.lt.logicalreasoning.function.social.login.LoginFragment
import com.lt.logicalreasoning.function.social.models.UserManager
import com.lt.logicalreasoning.setOnline
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** The hub: categories, the beta notice, the version check and a random question; and a 401. */
@RunWith(RobolectricTestRunner::class)
class HubTest : SocialTestBase() {
    /**
     * Only dialogs still showing count, so one closed earlier never matches a later lookup.
     */
    private fun shownWith(id: Int): List<Dialog> =
        ShadowDialog.getShownDialogs().filter { it.isShowing && it.findViewById<View>(id) != null }

    @Test
    fun categoriesAreCachedAndTheBetaNoticeShowsOnce() {
        setOnline(true)
        val user = register("eve@example.com")
        val first = open(user)
        waitUntil { UserManager.categories != null }
        // The four categories are saved to preferences in this order.
        assertEquals(listOf("Logical", "Math", "Verbal", "Image"), MySharePreference(first).categoryLocal!!.map { it.title })
        val notice = shownWith(R.id.btn_close).single()
        // The notice's message is the first child of the layout that holds the close button.
        assertEquals(first.getString(R.string.msg_beta), (notice.findViewById<View>(R.id.btn_close).parent as android.view.ViewGroup)
            .let { (it.getChildAt(0) as TextView).text.toString() })
        notice.findViewById<View>(R.id.btn_close).performClick()

        // Clearing the in-memory categories makes the second opening load them again, and this
        // time no beta notice may appear.
        UserManager.categories = null
        open()
        waitUntil { UserManager.categories != null }
        assertTrue(shownWith(R.id.btn_close).isEmpty())
    }

    @Test
    fun versionCheckShowsTheUpdateDialog() {
        MySharePreference(org.robolectric.RuntimeEnvironment.getApplication()).checkBetaVersion()
        // Version 300 without the force flag shows the update dialog with its close button
        // visible.
        server.setVersion(300, "Version 3 is out", false)
        open(register("fay@example.com"))
        waitUntil { shownWith(R.id.btn_update).isNotEmpty() }
        val dialog = shownWith(R.id.btn_update).single()
        assertEquals("Version 3 is out", dialog.findViewById<TextView>(R.id.tv_message).text.toString())
        assertEquals(View.VISIBLE, dialog.findViewById<View>(R.id.btn_close).visibility)
        dialog.findViewById<View>(R.id.btn_close).performClick()

        // With the force flag, close is GONE and Back leaves the dialog showing.
        server.setVersion(301, "You must update", true)
        open()
        waitUntil { shownWith(R.id.btn_update).isNotEmpty() }
        val forced = shownWith(R.id.btn_update).single()
        assertEquals(View.GONE, forced.findViewById<View>(R.id.btn_close).visibility)
        forced.onBackPressed()
        assertTrue(forced.isShowing)
    }

    @Test
    fun randomQuestionOpensTheAnswerScreen() {
        val user = register("gus@example.com")
        val activity = open(user)
        // With no questions on the server, the random pick reports that there are none.
        activity.top<FeatureFragment>().requireView().click(R.id.random_question)
        waitUntil { ShadowToast.getTextOfLatestToast() == "There is no question yet!" }

        val id = createQuestion(user, "Which number comes next: 2, 4, 6?")["_id"].asString
        activity.top<FeatureFragment>().requireView().click(R.id.random_question)
        waitUntil { activity.screen() is AnswerQuestionFragment }
        // The one question created is the one opened. In its details the follow button is
        // invisible, because the signed-in user is its author.
        assertEquals(id, activity.top<AnswerQuestionFragment>().question._id)
        activity.screen().requireView().click(R.id.view_detail)
        waitUntil { activity.screen() is AboutQuestionFragment }
        assertEquals(View.INVISIBLE, activity.screen().requireView().findViewById<View>(R.id.btn_follow_user).visibility)
    }

    @Test
    fun anExpiredSessionEndsOnA401() {
        // The copy keeps the user's id but carries a token the server refuses.
        val user = register("hal@example.com").copy(token = "expired")
        val favorites = open(user)
        favorites.top<FeatureFragment>().requireView().click(R.id.profile_user)
        idle()
        // Three routes are tried in turn: favorites, the my-questions count and posting a
        // question. Each must drop the saved user and land on sign-in.
        favorites.screen().requireView().click(R.id.btn_view_favorite)
        waitUntil { favorites.screen() is LoginFragment }
        assertEquals("The session expired, please login again.", ShadowToast.getTextOfLatestToast())
        assertNull(MySharePreference(favorites).getMasterUser())

        val mine = open(user)
        mine.top<FeatureFragment>().requireView().click(R.id.profile_user)
        idle()
        val count = mine.screen().requireView().findViewById<TextView>(R.id.tv_number_question)
        // The count only gets a click listener after it has loaded, so the tap waits for the
        // listener.
        waitUntil { count.hasOnClickListeners() }
        count.performClick()
        waitUntil { mine.screen() is LoginFragment }
        assertNull(MySharePreference(mine).getMasterUser())

        val activity = open(user)
        activity.top<FeatureFragment>().requireView().click(R.id.create_question)
        waitUntil { activity.screen() is CreateQuestionFragment }
        val view = activity.screen().requireView()
        view.type(R.id.edt_question, "Which number comes next: 3, 6, 9?")
        // Every option and the explanation are set to 12, and the question is long enough, so only
        // the server call can fail.
        for (id in listOf(R.id.edt_option_a, R.id.edt_option_b, R.id.edt_option_c, R.id.edt_option_d, R.id.edt_explanation)) view.type(id, "12")
        view.click(R.id.option_a_correct)
        view.click(R.id.btn_post_question)
        waitUntil { activity.screen() is LoginFragment }
        // This route shows its own message, not the session-expired text, and it also empties the
        // back stack.
        assertEquals("Please sign in again", ShadowToast.getTextOfLatestToast())
        assertNull(MySharePreference(activity).getMasterUser())
        assertEquals(0, activity.supportFragmentManager.backStackEntryCount)
    }
}
