/*
 * Robolectric tests of MainActivity's extras: donate without payment, a completed purchase that
 * turns on premium and hides ads, the share chooser, a rate tap with no store app, and the
 * two-press Back exit.
 */
package com.lt.logicalreasoning.function.main

import android.content.Intent
import android.os.Looper
import android.view.View
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.lt.logicalreasoning.R
import com.lt.logicalreasoning.common.utils.MySharePreference
import com.lt.logicalreasoning.function.splash.SplashActivity
import com.lt.logicalreasoning.setOnline
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** Premium and donate, store links and sharing, and Back twice on the main screen. */
@RunWith(RobolectricTestRunner::class)
class MainScreenTest {
    /**
     * Builds the activity and drains the main looper, so work that setup posted has run.
     */
    private fun open(): MainActivity {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        return main
    }

    /**
     * single throws unless exactly one CategoryFragment is attached.
     */
    private fun category(main: MainActivity) =
        main.supportFragmentManager.fragments.filterIsInstance<CategoryFragment>().single()

    @Test
    fun unpaidDonateBuysNothingAndAdsStay() {
        setOnline(true)
        val main = open()
        main.findViewById<View>(R.id.donate).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(MySharePreference(main).getPremium())
        assertNull(ShadowToast.getLatestToast())
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.adView).visibility)
    }

    @Test
    fun aCompletedPurchaseMakesItPremiumAndHidesAds() {
        setOnline(true)
        val main = open()
        // The billing callback is fed directly with an OK result and one purchase of the premium
        // product.
        category(main).onPurchasesUpdated(
            BillingResult(BillingClient.BillingResponseCode.OK),
            mutableListOf(Purchase("logical_premium_version", "token", false))
        )
        assertTrue(MySharePreference(main).getPremium())

        // A second MainActivity must read premium from the saved preferences: its ad view is gone
        // and donate shows a congratulation toast.
        val again = open()
        assertEquals(View.GONE, again.findViewById<View>(R.id.adView).visibility)
        again.findViewById<View>(R.id.donate).performClick()
        assertEquals("You are Premium! Congratulations!", ShadowToast.getTextOfLatestToast())

        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // As premium, the splash is expected to move on within 2.1 s of looper time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100))
        assertEquals(MainActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
    }

    @Test
    fun storeLinksAndShareAndNoStoreApp() {
        val main = open()
        shadowOf(main).clickMenuItem(R.id.action_share)
        val chooser = shadowOf(main).nextStartedActivity
        // The chooser wraps the share intent in EXTRA_INTENT, and its text is the store link
        // followed by the package name.
        val share = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(main.getString(R.string.link_app) + main.packageName, share.getStringExtra(Intent.EXTRA_TEXT))

        // With activity checking on, starting an intent that no activity resolves throws, so rate
        // must fall back to a toast and start nothing.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true)
        main.findViewById<View>(R.id.rate).performClick()
        assertTrue(ShadowToast.getTextOfLatestToast().isNotEmpty())
        assertNull(shadowOf(main).nextStartedActivity)
    }

    @Test
    fun backTwiceExits() {
        val main = open()
        // The first Back only warns with a toast, and a second press right after finishes the
        // activity.
        main.onBackPressed()
        assertFalse(main.isFinishing)
        assertEquals(main.getString(R.string.msg_double_click_close_app), ShadowToast.getTextOfLatestToast())
        main.onBackPressed()
        assertTrue(main.isFinishing)

        val later = open()
        later.onBackPressed()
        // Three seconds between presses let the window lapse, so the second press counts as a
        // first one again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        later.onBackPressed()
        assertFalse(later.isFinishing)
    }
}
