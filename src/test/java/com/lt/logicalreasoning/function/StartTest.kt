/*
 * Robolectric tests of the launch path. The splash copies the database file and hands over to
 * MainActivity, after a delay offline and soon after the app-open ad fails when online. The main
 * screen then schedules job 6666 and sends each tile to its screen.
 */
package com.lt.logicalreasoning.function

import android.app.job.JobScheduler
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import com.lt.logicalreasoning.R
import com.lt.logicalreasoning.function.formulae.FormulaeActivtity
import com.lt.logicalreasoning.function.main.MainActivity
import com.lt.logicalreasoning.function.notification.SettingActivity
import com.lt.logicalreasoning.function.splash.SplashActivity
import com.lt.logicalreasoning.function.topic.TopicActivtity
import com.lt.logicalreasoning.setOnline
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The splash screen and the main screen. */
@RunWith(RobolectricTestRunner::class)
class StartTest {
    private val app: Context get() = RuntimeEnvironment.getApplication()

    @Test
    fun splashCopiesTheDatabaseAndMovesOnToMain() {
        // Each test gets a fresh app, so the database file is absent until the splash is set up;
        // finding it right after setup shows the copy runs during creation.
        assertFalse(app.getDatabasePath("logicaldb.db").exists())
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        assertTrue(app.getDatabasePath("logicaldb.db").exists())
        // Advancing the main looper by six seconds lets the splash's delayed start fire.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6))
        val next = shadowOf(splash).nextStartedActivity
        assertEquals(MainActivity::class.java.name, next.component!!.className)
        assertTrue(splash.isFinishing)
    }

    @Test
    fun onlineTheSplashMovesOnWhenTheAppOpenAdFails() {
        setOnline(true)
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // With the network on, the hand-over is expected within 600 ms of looper time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        assertEquals(MainActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
    }

    @Test
    fun mainShowsTheTilesAndSchedulesTheDailyQuestion() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val jobs = (app.getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler).allPendingJobs
        // Exactly one pending job is expected, with id 6666.
        assertEquals(listOf(6666), jobs.map { it.id })

        // Clicks a view and returns the intent that the click started.
        fun click(id: Int): Intent {
            main.findViewById<View>(id).performClick()
            return shadowOf(main).nextStartedActivity
        }
        assertEquals("LOGICAL", click(R.id.logical).getStringExtra("CATEGORY"))
        assertEquals("VERBAL", click(R.id.verbal).getStringExtra("CATEGORY"))
        // Aptitude is checked for both its target and its extra, while logical and verbal are
        // checked only by their CATEGORY extra.
        val aptitude = click(R.id.aptitude)
        assertEquals(TopicActivtity::class.java.name, aptitude.component!!.className)
        assertEquals("APTITUDE", aptitude.getStringExtra("CATEGORY"))
        assertEquals(FormulaeActivtity::class.java.name, click(R.id.formulae).component!!.className)
        assertEquals(SettingActivity::class.java.name, click(R.id.btnSetting).component!!.className)
        // Rate opens the store page for this package through a market URI.
        assertEquals("market://details?id=com.lt.logicalreasoning", click(R.id.rate).data.toString())
        assertEquals("market", click(R.id.more_app).data!!.scheme)
    }
}
