/*
 * Robolectric tests of the daily question. The settings screen saves the push interval and
 * reschedules or cancels job 6666. The job and the alarm receiver post notification 2018 carrying
 * a question, and boot reschedules unless pushes are off. A pushed question is answered,
 * translated and closed.
 */
package com.lt.logicalreasoning.function.notification

import android.app.AlarmManager
import android.app.NotificationManager
import android.app.job.JobScheduler
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.RadioButton
import android.widget.TextView
import com.lt.logicalreasoning.R
import com.lt.logicalreasoning.common.utils.MySharePreference
import com.lt.logicalreasoning.function.main.MainActivity
import com.lt.logicalreasoning.function.question.QuestionPushActivity
import com.lt.logicalreasoning.model.Question
import com.lt.logicalreasoning.setOnline
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The settings and the daily question. */
@RunWith(RobolectricTestRunner::class)
class DailyQuestionTest {
    /**
     * These are getters, so each use asks the current test application for its system services and
     * their shadows.
     */
    private val app: Context get() = RuntimeEnvironment.getApplication()
    private val jobs get() = app.getSystemService(JobScheduler::class.java)
    private val alarms get() = shadowOf(app.getSystemService(AlarmManager::class.java))
    private val notifications get() = shadowOf(app.getSystemService(NotificationManager::class.java))

    @Test
    fun settingsRestoreSaveAndTurnOff() {
        // The interval is saved before the screen opens, so its radio button must come up checked
        // and nothing is scheduled yet.
        MySharePreference(app).savePushTime(7)
        val settings = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        assertTrue(settings.findViewById<RadioButton>(R.id.push_7h).isChecked)
        assertTrue(jobs.allPendingJobs.isEmpty())

        settings.findViewById<RadioButton>(R.id.push_2h).performClick()
        assertEquals(2, MySharePreference(app).getPushTime())
        // Two hours in milliseconds: 2 × 3,600,000 = 7,200,000.
        assertEquals(2 * 3600_000L, jobs.getPendingJob(6666)!!.minLatencyMillis)

        settings.findViewById<RadioButton>(R.id.push_turnOff).performClick()
        assertEquals(0, MySharePreference(app).getPushTime())
        assertNull(jobs.getPendingJob(6666))
        // With the interval at 0, the boot receiver must leave the job unscheduled.
        BootReceiver().onReceive(app, Intent(Intent.ACTION_BOOT_COMPLETED))
        assertNull(jobs.getPendingJob(6666))
    }

    @Test
    fun jobPostsAQuestionAndBootReschedules() {
        // The job is run by hand with null parameters instead of through the scheduler.
        Robolectric.buildService(MyJobService::class.java).create().get().onStartJob(null)
        val notification = notifications.getNotification(2018)
        assertNotNull(notification)
        // With no saved interval the job reschedules itself at the default 4 hours, 4 × 3,600,000
        // = 14,400,000 ms.
        assertEquals(4 * 3600_000L, jobs.getPendingJob(6666)!!.minLatencyMillis)
        // The notification's content intent carries the question, which is used below to check the
        // hand-over.
        val question = shadowOf(notification.contentIntent).savedIntent.getSerializableExtra("QUESTION") as Question
        assertTrue(shadowOf(notification).bigText.isNotEmpty())

        jobs.cancelAll()
        // After cancelAll, a boot must schedule job 6666 again, since pushes are on.
        BootReceiver().onReceive(app, Intent(Intent.ACTION_BOOT_COMPLETED))
        assertNotNull(jobs.getPendingJob(6666))

        // Tapping the notification: MainActivity forwards the question to QuestionPushActivity.
        val main = Robolectric.buildActivity(MainActivity::class.java, shadowOf(notification.contentIntent).savedIntent).setup().get()
        // The same question must arrive under the key QUESTION_PUSH, renamed from QUESTION.
        val push = shadowOf(main).nextStartedActivity
        assertEquals(QuestionPushActivity::class.java.name, push.component!!.className)
        assertEquals(question, push.getSerializableExtra("QUESTION_PUSH"))
    }

    @Test
    fun alarmPostsAndReschedulesAndTurnsOff() {
        val receiver = MyBroadcastReceiver()
        // An unrelated action posts nothing.
        receiver.onReceive(app, Intent("OTHER"))
        assertNull(notifications.getNotification(2018))
        receiver.onReceive(app, Intent(receiver.ACTION_PUSH))
        assertNotNull(notifications.getNotification(2018))
        // Posting also schedules the next alarm, which turnOffAlarm then removes.
        assertNotNull(alarms.nextScheduledAlarm)
        receiver.turnOffAlarm(app)
        assertNull(alarms.nextScheduledAlarm)
    }

    @Test
    fun pushedQuestionIsAnsweredAndTranslated() {
        setOnline(true)
        // Answer C is the third option, 8, and the question has a short explanation.
        val question = Question(7, "Which is even?", "3", "5", "8", "9", "C", "8 divides by 2.", "Numbers", 0)
        val intent = Intent(app, QuestionPushActivity::class.java).putExtra("QUESTION_PUSH", question)
        val activity = Robolectric.buildActivity(QuestionPushActivity::class.java, intent).setup().get()
        val result = activity.findViewById<TextView>(R.id.tv_result)
        val button = activity.findViewById<Button>(R.id.btn_next_question)
        // Option 1 is wrong, so pressing Next shows the incorrect text.
        activity.findViewById<View>(R.id.ll_option_1).performClick()
        button.performClick()
        assertEquals(activity.getString(R.string.incorrect), result.text.toString())
        // Option 3 is right: the explanation shows and the button turns into Finish!.
        activity.findViewById<View>(R.id.ll_option_3).performClick()
        button.performClick()
        assertEquals("8 divides by 2.", result.text.toString())
        assertEquals("Finish!", button.text.toString())
        activity.findViewById<View>(R.id.btn_translate_question).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The default target language is vi, so the translation comes back prefixed with [en→vi].
        assertEquals("[en→vi] Which is even?", activity.findViewById<TextView>(R.id.tv_question_translate).text.toString())
        button.performClick()
        assertTrue(activity.isFinishing)
    }
}
