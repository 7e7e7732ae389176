/*
 * Robolectric tests of QuestionActivity on the Topics table. Answering moves through the pages and
 * saves marks and position, and both the saved position and the drawer list steer the pager. The
 * menu toggles sound and shares, one early page asks for an interstitial, and a chosen language
 * drives translation online and a toast offline. Helpers open the first topic, find the page the
 * pager shows and pick options by letter.
 */
package com.lt.logicalreasoning.function.question

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.lt.logicalreasoning.R
import com.lt.logicalreasoning.common.constant.Configs
import com.lt.logicalreasoning.common.helper.DBQuery
import com.lt.logicalreasoning.common.utils.MySharePreference
import com.lt.logicalreasoning.function.main.MainCallBack
import com.lt.logicalreasoning.model.Question
import com.lt.logicalreasoning.setOnline
import com.lt.logicalreasoning.translate.LangDialogFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast

/** Practice, and translating with a chosen language. */
@RunWith(RobolectricTestRunner::class)
class QuestionActivityTest {
    private val table = "Topics"
    private lateinit var db: DBQuery
    private lateinit var controller: ActivityController<QuestionActivity>

    @Before
    fun setUp() {
        db = DBQuery(RuntimeEnvironment.getApplication())
        // TABLE_SELECTED is a shared static, set before each test so the activity reads the same
        // table as db.
        Configs.TABLE_SELECTED = table
    }

    private fun open(): QuestionActivity {
        val topic = db.getListTopic(table)[0]
        // The first topic of the table goes in as the TOPIC extra.
        val intent = Intent(RuntimeEnvironment.getApplication(), QuestionActivity::class.java).putExtra(Configs.TOPIC, topic)
        // The controller is kept so a test can take the activity through pause, stop and destroy.
        controller = Robolectric.buildActivity(QuestionActivity::class.java, intent).setup()
        idle()
        return controller.get()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun pager(activity: QuestionActivity) = activity.findViewById<ViewPager>(R.id.view_pager_question)

    /** The view of the page that the pager shows. */
    private fun page(activity: QuestionActivity): View {
        // The pager keeps neighbouring pages alive, so the page is matched by the current
        // question's Id instead of being taken as the only fragment.
        val current = activity.arrQuestion[pager(activity).currentItem]
        return activity.supportFragmentManager.fragments.filterIsInstance<QuestionFragment>()
            .first { it.question.Id == current.Id }.requireView()
    }

    /**
     * A letter picks an option by its place in ABCD: C gives index 2, which is ll_option_3, and a
     * letter outside ABCD gives -1 and throws.
     */
    private fun choose(page: View, letter: String) =
        page.findViewById<View>(listOf(R.id.ll_option_1, R.id.ll_option_2, R.id.ll_option_3, R.id.ll_option_4)["ABCD".indexOf(letter)]).performClick()

    /**
     * Chooses the option, presses the page's button, then drains the looper so the work the page
     * posted runs.
     */
    private fun pick(page: View, letter: String) {
        choose(page, letter)
        page.findViewById<Button>(R.id.btn_next_question).performClick()
        idle()
    }

    /**
     * Returns the first letter that isn't the answer: an answer of A gives B, and any other answer
     * gives A.
     */
    private fun wrong(question: Question) = "ABCD".first { it.toString() != question.answer }.toString()

    @Test
    fun answeringMarksTheQuestionAndMovesOn() {
        val activity = open()
        val questions = activity.arrQuestion
        assertEquals(3, questions.size)
        val first = page(activity)
        val button = first.findViewById<Button>(R.id.btn_next_question)

        // A wrong pick disables the button until another option is chosen.
        pick(first, wrong(questions[0]))
        assertFalse(button.isEnabled)
        first.findViewById<View>(R.id.ll_option_1).performClick()
        assertTrue(button.isEnabled)

        // A right pick shows the explanation, turns the button into Continue and marks the
        // question correct both in the database and in arrQuestion.
        pick(first, questions[0].answer)
        assertEquals(questions[0].explanation, first.findViewById<TextView>(R.id.tv_result).text.toString())
        assertEquals("Continue", button.text.toString())
        assertEquals(1, db.getListQuestionByTopic(table, questions[0].topic)[0].is_correct)
        assertEquals(1, activity.arrQuestion[0].is_correct)
        button.performClick()
        assertEquals(1, pager(activity).currentItem)

        pick(page(activity), questions[1].answer)
        // Answering page 1 saves 1 as the topic's position_current.
        assertEquals(1, db.getListTopic(table)[0].position_current)
        page(activity).findViewById<Button>(R.id.btn_next_question).performClick()
        val last = page(activity)
        choose(last, questions[2].answer)
        last.findViewById<Button>(R.id.btn_next_question).performClick()
        // On the last page the button turns into Lasted Question!, and one more press finishes the
        // activity.
        assertEquals("Lasted Question!", last.findViewById<Button>(R.id.btn_next_question).text.toString())
        last.findViewById<Button>(R.id.btn_next_question).performClick()
        assertTrue(activity.isFinishing)
        // Left at once: the mark's fade-out is still due when the page is gone.
        controller.pause().stop().destroy()
        idle()
    }

    @Test
    fun opensAtTheSavedPositionAndTheDrawerListJumps() {
        // A saved position of 2 makes the activity open on the third page.
        db.updateQuestionCurrent(table, db.getListTopic(table)[0].name, 2)
        val activity = open()
        assertEquals(2, pager(activity).currentItem)
        val drawer = activity.findViewById<RecyclerView>(R.id.rcv_list_question)
        drawer.measure(0, 0); drawer.layout(0, 0, 600, 4000)
        // Tapping row 0 in the drawer list must jump the pager back to the first page.
        drawer.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        idle()
        assertEquals(0, pager(activity).currentItem)
    }

    @Test
    fun soundAndShareMenu() {
        val activity = open()
        shadowOf(activity).clickMenuItem(R.id.action_sound)
        // One tap turns sound off both in the preferences and in the activity's own check.
        assertFalse(MySharePreference(activity).checkSound())
        assertTrue(activity.checkSound().not())
        shadowOf(activity).clickMenuItem(R.id.action_share)
        val chooser = shadowOf(activity).nextStartedActivity
        val text = (chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT))!!.getStringExtra(Intent.EXTRA_TEXT)!!
        // The shared text lists the first question's options, starting with A:.
        assertTrue(text.contains("A: " + activity.arrQuestion[0].option1))
    }

    @Test
    fun theSixteenthPageAsksForAnInterstitial() {
        val asked = mutableListOf<Boolean>()
        val callBack = object : MainCallBack {
            override fun nextQuestion() {}
            override fun updatePositionCurrent() {}
            override fun updateCorrectPosition(question: Question) {}
            override fun showAds() { asked.add(true) }
        }
        val activity = open()
        val question = activity.arrQuestion[0]
        // Pages at positions 14 and 15, the fifteenth and sixteenth counted from one, are attached
        // without a container; exactly one showAds call means only one of them asks.
        for (position in listOf(14, 15)) {
            val fragment = QuestionFragment().newInstance(position, question)
            fragment.callBack = callBack
            // commitNow runs each fragment's lifecycle at once, so the count is final when it is
            // checked.
            activity.supportFragmentManager.beginTransaction().add(fragment, "page$position").commitNow()
        }
        assertEquals(1, asked.size)
    }

    @Test
    fun pickingALanguageAndTranslating() {
        setOnline(true)
        val activity = open()
        activity.findViewById<View>(R.id.btn_choose_language).performClick()
        idle()
        val dialog = activity.supportFragmentManager.fragments.filterIsInstance<LangDialogFragment>().single()
        val list = dialog.requireView().findViewById<RecyclerView>(R.id.rcv_lang)
        list.measure(0, 0); list.layout(0, 0, 1000, 4000)
        // Row 1 of the language list is expected to be French.
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        idle()
        assertEquals("fr", MySharePreference(activity).getLanguageTarget().language)
        assertEquals(R.drawable.flag_fr, shadowOf((activity.findViewById<android.widget.ImageButton>(R.id.btn_choose_language)).drawable).createdFromResId)

        val page = page(activity)
        page.findViewById<View>(R.id.btn_translate_question).performClick()
        idle()
        val translated = page.findViewById<TextView>(R.id.tv_question_translate)
        assertEquals(View.VISIBLE, translated.visibility)
        assertEquals("[en→fr] " + page.findViewById<TextView>(R.id.tv_question).text, translated.text.toString())

        // Offline, tapping the result for its translation only shows the no-internet toast and
        // leaves the translation hidden.
        setOnline(false)
        pick(page, activity.arrQuestion[pager(activity).currentItem].answer)
        page.findViewById<View>(R.id.tv_result).performClick()
        idle()
        assertEquals(activity.getString(R.string.msg_no_internet), ShadowToast.getTextOfLatestToast())
        assertEquals(View.GONE, page.findViewById<View>(R.id.tv_result_translate).visibility)
    }
}
