/*
 * Tests the answer screen a reader reaches from the first page of the top-question list, along
 * with the question details behind it. openQuestion is the shared entry. It waits for the
 * categories, opens the top questions, finds the list page at position 0 and taps the first row's
 * try button. It returns both the activity and that page, so a test can check that an answer given
 * on the answer screen shows up again in the list. Server state is set up and read back directly
 * with createQuestion and api, so each assertion compares what the screens show with what the
 * server stores.
 */
package com.lt.logicalreasoning.function.social

import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lt.logicalreasoning.R
import com.lt.logicalreasoning.common.utils.MySharePreference
import com.lt.logicalreasoning.function.social.home.FeatureFragment
import com.lt.logicalreasoning.function.social.home.HomeFragment
import com.lt.logicalreasoning.function.social.home.answer.AboutQuestionFragment
import com.lt.logicalreasoning.function.social.home.answer.AnswerQuestionFragment
import com.lt.logicalreasoning.function.social.home.comment.EditCommentFragment
import com.lt.logicalreasoning.function.social.home.question_list_home.ListQuestionFragment
import com.lt.logicalreasoning.function.social.models.UserManager
import com.lt.logicalreasoning.setOnline
import com.lt.logicalreasoning.translate.LangDialogFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Answering a question and its details: comments and following the author. */
@RunWith(RobolectricTestRunner::class)
class AnswerTest : SocialTestBase() {
    /** Signs in as the reader and opens the author's question from the top list. */
    private fun openQuestion(reader: com.lt.logicalreasoning.function.social.models.User): Pair<MainSocialActivity, ListQuestionFragment> {
        val activity = open(reader)
        // The top list is opened only after the categories held by UserManager have arrived.
        waitUntil { UserManager.categories != null }
        activity.top<FeatureFragment>().requireView().click(R.id.top_question)
        waitUntil { activity.screen() is HomeFragment }
        // The home screen holds several list pages as child fragments, and only the page with
        // position 0 is used.
        val page = activity.top<HomeFragment>().childFragmentManager.fragments.filterIsInstance<ListQuestionFragment>().first { it.position == 0 }
        // The first row is tapped only after this page has loaded its questions, since until then
        // no view holder exists at position 0.
        waitUntil { page.arrQuestion.isNotEmpty() }
        rows(page.requireView().findViewById(R.id.rcv_list_question)).findViewHolderForAdapterPosition(0)!!.itemView.click(R.id.btn_try_answer)
        waitUntil { activity.screen() is AnswerQuestionFragment }
        return activity to page
    }

    @Test
    fun answeringCountsFavoritesAndTranslates() {
        setOnline(true)
        val author = register("kim@example.com")
        // The right answer is B, which the reader reaches through option 2 on the answer screen.
        createQuestion(author, "Which option is the second one?", answer = "B")
        val (activity, list) = openQuestion(register("lee@example.com"))
        val view = activity.screen().requireView()
        val button = view.findViewById<Button>(R.id.btn_next_question)

        // A wrong pick (option 1) followed by next leaves the button disabled until another option
        // is chosen; picking option 2 enables it again.
        view.click(R.id.ll_option_1)
        button.performClick()
        assertFalse(button.isEnabled)
        view.click(R.id.ll_option_2)
        assertTrue(button.isEnabled)
        button.performClick()
        // The right pick shows the explanation and turns the button into Done!.
        assertEquals("Because B.", view.findViewById<TextView>(R.id.tv_result).text.toString())
        assertEquals("Done!", button.text.toString())
        // The answer count rises to 1 both on the list page the reader came from and on the
        // server.
        waitUntil { list.arrQuestion[0].numberUserAnswer == 1 }
        assertEquals(1, api("GET", "api/questions?category=$LOGICAL&skip=0")["data"].asJsonArray[0].asJsonObject["numberUserAnswer"].asInt)

        // The star toggles the question in the master user's favorites. One tap adds it in memory
        // and in saved preferences and shows the filled icon; a second tap empties the list and
        // shows the outline.
        val star = view.findViewById<ImageView>(R.id.btn_action_right)
        star.performClick()
        waitUntil { UserManager.master!!.question_favorites.size == 1 }
        assertEquals(R.drawable.ic_favorite, shadowOf(star.drawable).createdFromResId)
        assertEquals(1, MySharePreference(activity).getMasterUser()!!.question_favorites.size)
        star.performClick()
        waitUntil { UserManager.master!!.question_favorites.isEmpty() }
        assertEquals(R.drawable.ic_favorite_border, shadowOf(star.drawable).createdFromResId)

        // Row 2 of the language picker is chosen, and the translated question is expected to carry
        // the pair [en→es] before its text.
        view.click(R.id.btn_choose_language)
        idle()
        val picker = activity.screen().childFragmentManager.fragments.filterIsInstance<LangDialogFragment>().single()
        rows(picker.requireView().findViewById(R.id.rcv_lang)).findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        idle()
        view.click(R.id.btn_translate_question)
        waitUntil { view.findViewById<View>(R.id.tv_question_translate).visibility == View.VISIBLE }
        assertEquals("[en→es] Which option is the second one?", view.findViewById<TextView>(R.id.tv_question_translate).text.toString())

        // Going into the details and back with Back leaves the answer screen in place. Done! then
        // returns to the home list, whose first row now shows 1 answer.
        view.click(R.id.view_detail)
        waitUntil { activity.screen() is AboutQuestionFragment }
        activity.onBackPressed()
        button.performClick()
        idle()
        assertTrue(activity.screen() is HomeFragment)
        assertEquals("1", rows(list.requireView().findViewById(R.id.rcv_list_question)).findViewHolderForAdapterPosition(0)!!
            .itemView.findViewById<TextView>(R.id.tv_number_answer).text.toString())
    }

    @Test
    fun aQuestionDeletedMeanwhileIsReported() {
        // The author deletes the question after the reader has opened it, so the answer screen
        // still holds a question the server no longer has.
        val author = register("ora@example.com")
        val id = createQuestion(author, "Which option is the first one?", answer = "A")["_id"].asString
        val (activity, _) = openQuestion(register("pia@example.com"))
        api("DELETE", "api/questions/$id", token = author.token)
        val view = activity.screen().requireView()
        view.click(R.id.ll_option_1)
        view.click(R.id.btn_next_question)
        // Sending an answer gets Question not found back from the server.
        waitUntil { ShadowToast.getTextOfLatestToast() == "Question not found" }
        // Toasts are reset so that the count of two below covers only the details screen.
        ShadowToast.reset()
        view.click(R.id.view_detail)
        // My answer and the comment list each report the missing question.
        waitUntil { activity.screen() is AboutQuestionFragment && ShadowToast.shownToastCount() == 2 }
        assertEquals("Question not found", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun detailsCommentsAndFollow() {
        val author = register("max@example.com", nickName = "Max the author")
        // The 21 comments added next fill pages of 10, so the list grows 10, 20, then 21 as it is
        // scrolled.
        val id = createQuestion(author, "Which option is the third one?", answer = "C")["_id"].asString
        (1..21).forEach { api("POST", "api/comments", mapOf("id_question" to id, "comment" to "Older comment number $it"), author.token) }
        val reader = register("ned@example.com")
        // The reader's answer A is posted before the screen opens, so the details show A as my
        // answer and an answer count of 1.
        api("POST", "api/answers", mapOf("id_question" to id, "option_answer" to "A", "comment_answer" to ""), reader.token)
        val (activity, _) = openQuestion(reader)
        activity.screen().requireView().click(R.id.view_detail)
        waitUntil { activity.screen() is AboutQuestionFragment }
        val about = activity.top<AboutQuestionFragment>()
        val view = about.requireView()
        waitUntil { about.arrComment.size == 10 && view.findViewById<TextView>(R.id.tv_my_answer).text.toString() == "A" }
        assertEquals("Max the author", view.findViewById<TextView>(R.id.tv_full_name).text.toString())
        assertEquals("max@example.com", view.findViewById<TextView>(R.id.tv_email).text.toString())
        assertEquals("1", view.findViewById<TextView>(R.id.tv_number_answer).text.toString())
        val comments = view.findViewById<RecyclerView>(R.id.rcv_list_user_comment)
        // Scrolling far past the end asks for the next page; the second scroll brings in the last
        // single comment.
        rows(comments, 300).scrollBy(0, 100_000)
        waitUntil { about.arrComment.size == 20 }
        rows(comments, 300).scrollBy(0, 100_000)
        waitUntil { about.arrComment.size == 21 }
        comments.scrollToPosition(0)

        // A short text is refused locally with a toast. An accepted comment goes to index 0, so
        // the newest comment is first.
        view.type(R.id.edt_input_comment, "too short")
        view.click(R.id.btn_post_comment)
        assertEquals(activity.getString(R.string.msg_comment_not_correct), ShadowToast.getTextOfLatestToast())
        view.type(R.id.edt_input_comment, "My own comment here")
        view.click(R.id.btn_post_comment)
        waitUntil { about.arrComment.size == 22 }
        assertEquals("My own comment here", about.arrComment[0].comment)
        comments.scrollToPosition(0)

        // Posting the edit dialog with its text unchanged leaves the dialog open; after the text
        // changes, the edit reaches both the list and the server.
        rows(comments).findViewHolderForAdapterPosition(0)!!.itemView.click(R.id.btn_edit_comment)
        idle()
        val edit = about.childFragmentManager.fragments.filterIsInstance<EditCommentFragment>().single().requireView()
        edit.click(R.id.btn_post_comment)
        idle()
        assertTrue(about.childFragmentManager.fragments.any { it is EditCommentFragment })
        edit.type(R.id.edt_input_comment, "My edited comment here")
        edit.click(R.id.btn_post_comment)
        waitUntil { about.arrComment[0].comment == "My edited comment here" }
        assertEquals("My edited comment here", api("GET", "api/questions/$id/comments?skip=0")["data"].asJsonArray[0].asJsonObject["comment"].asString)

        // Only the reader's own comment at row 0 shows a delete button, while the author's comment
        // at row 1 keeps it invisible; deleting leaves 21 on both sides.
        assertEquals(View.INVISIBLE, rows(comments).findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.btn_delete_comment).visibility)
        rows(comments).findViewHolderForAdapterPosition(0)!!.itemView.click(R.id.btn_delete_comment)
        waitUntil { about.arrComment.size == 21 }
        assertEquals(21, api("GET", "api/questions/$id/comments?skip=0")["total"].asInt)

        // The button reads Follow once the relation has loaded. Each tap flips its label and moves
        // the author's follower count on the server between 1 and 0.
        val follow = view.findViewById<Button>(R.id.btn_follow_user)
        waitUntil { follow.text.toString() == activity.getString(R.string.follow) }
        follow.performClick()
        waitUntil { follow.text.toString() == activity.getString(R.string.lable_un_follow) }
        assertEquals(1, api("GET", "api/users/${author._id}/summary")["followers"].asInt)
        follow.performClick()
        waitUntil { follow.text.toString() == activity.getString(R.string.follow) }
        assertEquals(0, api("GET", "api/users/${author._id}/summary")["followers"].asInt)
    }
}
