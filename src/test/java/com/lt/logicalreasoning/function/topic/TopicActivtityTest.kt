/*
 * Tests TopicActivtity, which lists the topics of the category passed under "CATEGORY". open()
 * builds the activity with that extra and drains the main looper. rows() reads arrTopic, and
 * rowText() lays the list out tall enough to read a row's text. setOnline decides whether banner
 * rows with Id -1 are mixed in, and a saved premium flag removes them.
 */
package com.lt.logicalreasoning.function.topic

import android.content.Intent
import android.os.Looper
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lt.logicalreasoning.R
import com.lt.logicalreasoning.common.constant.Configs
import com.lt.logicalreasoning.common.helper.DBQuery
import com.lt.logicalreasoning.common.utils.MySharePreference
import com.lt.logicalreasoning.function.question.QuestionActivity
import com.lt.logicalreasoning.model.Topic
import com.lt.logicalreasoning.setOnline
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/** The topic lists. */
@RunWith(RobolectricTestRunner::class)
class TopicActivtityTest {
    private fun open(category: String): ActivityController<TopicActivtity> {
        val intent = Intent(RuntimeEnvironment.getApplication(), TopicActivtity::class.java).putExtra("CATEGORY", category)
        val controller = Robolectric.buildActivity(TopicActivtity::class.java, intent).setup()
        shadowOf(Looper.getMainLooper()).idle()
        return controller
    }

    private fun rows(activity: TopicActivtity): List<Topic> = activity.arrTopic

    private fun rowText(activity: TopicActivtity, position: Int, id: Int): String {
        val list = activity.findViewById<RecyclerView>(R.id.rcv_topic)
        // measure(0, 0) passes UNSPECIFIED specs, and the 20000-pixel layout is tall enough for
        // the rows these tests read to be bound.
        list.measure(0, 0); list.layout(0, 0, 1080, 20000)
        return list.findViewHolderForAdapterPosition(position)!!.itemView.findViewById<TextView>(id).text.toString()
    }

    @Test
    fun listsEachCategoryWithItsProgressAndNoBannersOffline() {
        setOnline(false)
        // Each category must set its own table in Configs.TABLE_SELECTED and show its own title.
        // It must list 15 topics sorted by name, with the first row showing progress 0/3.
        for ((category, table, title) in listOf(
            Triple("LOGICAL", "Topics", "Logical Topics"),
            Triple("VERBAL", "verb_topics", "Verbal Topics"),
            Triple("APTITUDE", "aptitude_topics", "Aptitude Topics"))) {
            val activity = open(category).get()
            assertEquals(title, activity.findViewById<TextView>(R.id.tv_title_name).text.toString())
            assertEquals(table, Configs.TABLE_SELECTED)
            val topics = rows(activity)
            assertEquals(15, topics.size)
            assertEquals(topics.map { it.name }.sorted(), topics.map { it.name })
            assertEquals(topics[0].name, rowText(activity, 0, R.id.tv_topic))
            assertEquals("0/3", rowText(activity, 0, R.id.tv_number_correct))
        }
    }

    @Test
    fun bannerRowsOnlineUnlessPremium() {
        setOnline(true)
        // Online, banner rows sit at indices 0, 8 and 16. After savePremium(true) none remain.
        assertEquals(listOf(0, 8, 16), rows(open("LOGICAL").get()).withIndex().filter { it.value.Id == -1 }.map { it.index })
        MySharePreference(RuntimeEnvironment.getApplication()).savePremium(true)
        assertEquals(0, rows(open("LOGICAL").get()).count { it.Id == -1 })
    }

    @Test
    fun returningFromATopicRefreshesItsRow() {
        setOnline(false)
        val controller = open("VERBAL")
        val activity = controller.get()
        val list = activity.findViewById<RecyclerView>(R.id.rcv_topic)
        list.measure(0, 0); list.layout(0, 0, 1080, 20000)
        // Tapping the third row starts QuestionActivity with that Topic passed under
        // Configs.TOPIC.
        list.findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(QuestionActivity::class.java.name, started.component!!.className)
        val topic = started.getSerializableExtra(Configs.TOPIC) as Topic
        assertEquals(rows(activity)[2], topic)

        val db = DBQuery(activity)
        // Two of the topic's questions are marked correct directly in the database. The activity
        // is then walked through pause, stop, restart, start and resume, and the row must now read
        // 2/3.
        db.getListQuestionByTopic("verb_topics", topic.name).take(2).forEach { db.updateQuestionCorrect("verb_topics", it.Id) }
        controller.pause().stop().restart().start().resume()
        assertEquals(2, rows(activity)[2].numberCorrect)
        assertEquals("2/3", rowText(activity, 2, R.id.tv_number_correct))
    }
}
