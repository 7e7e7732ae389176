/*
 * Robolectric tests of the bundled database queries and of MySharePreference: each table's topic
 * and question rules, correct marks that count once, and preference defaults that survive a new
 * instance.
 */
package com.lt.logicalreasoning.common

import com.lt.logicalreasoning.common.helper.DBQuery
import com.lt.logicalreasoning.common.utils.MySharePreference
import com.lt.logicalreasoning.model.Language
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The rules the jobs rest on: the bundled database's queries and the saved preferences. */
@RunWith(RobolectricTestRunner::class)
class StoredDataTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @Test
    fun databaseCountsCorrectAnswersPerTopicAndTable() {
        val db = DBQuery(app)
        // Each pair is a table name and whether its questions are expected to carry explanations.
        for ((topics, hasExplanation) in listOf("Topics" to true, "verb_topics" to false, "aptitude_topics" to true)) {
            val topic = db.getListTopic(topics)[0]
            val questions = db.getListQuestionByTopic(topics, topic.name)
            assertEquals(topic.question_count, questions.size)
            assertEquals(hasExplanation, questions.all { it.explanation.isNotEmpty() })
            assertTrue(questions.all { it.answer in listOf("A", "B", "C", "D") })
            // Marking the same question twice must still count once for the topic and leave the
            // next topic at zero.
            db.updateQuestionCorrect(topics, questions[1].Id)
            db.updateQuestionCorrect(topics, questions[1].Id)
            assertEquals(1, db.getTopicUpdate(topics, topic.name)!!.numberCorrect)
            assertEquals(0, db.getListTopic(topics)[1].numberCorrect)
        }
        // An unknown table name yields an empty list rather than an error.
        assertTrue(db.getListQuestionByTopic("unknown", "Numbers").isEmpty())
        assertNotNull(db.getRandomQuestion())
    }

    @Test
    fun preferencesDefaultsAndOneTimeFlags() {
        val preference = MySharePreference(app).getInstance()
        // The click counter starts at 1, so one save gives 2 and a reset gives 0.
        assertEquals(1, preference.getNumberClick())
        preference.saveNumberClick()
        assertEquals(2, preference.getNumberClick())
        preference.resetNumberClick()
        assertEquals(0, preference.getNumberClick())

        // checkBetaVersion reports false on the first call and true on the second.
        assertFalse(preference.checkBetaVersion())
        assertTrue(preference.checkBetaVersion())

        assertEquals(Language("vi", "Vietnamese", "vn"), preference.getLanguageTarget())
        preference.saveLanguageTarget(Language("fr", "French", "fr"))
        // A fresh MySharePreference reads the saved language, so the value is stored rather than
        // held by the instance.
        assertEquals("fr", MySharePreference(app).getLanguageTarget().language)
        assertEquals(4, preference.getPushTime())
    }
}
