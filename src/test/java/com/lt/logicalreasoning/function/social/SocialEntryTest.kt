/*
 * Checks that the Social tile on MainActivity starts MainSocialActivity. With no saved user that
 * activity shows LoginFragment; when open() has first saved a registered user, it shows the
 * FeatureFragment hub instead.
 */
package com.lt.logicalreasoning.function.social

import android.view.View
import com.lt.logicalreasoning.R
import com.lt.logicalreasoning.function.main.MainActivity
import com.lt.logicalreasoning.function.social.home.FeatureFragment
import com.lt.logicalreasoning.function.social.login.LoginFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The Social tile opens the social section: the login screen, or the hub for a saved user. */
@RunWith(RobolectricTestRunner::class)
class SocialEntryTest : SocialTestBase() {
    @Test
    fun socialTileOpensLoginOrTheHubForASavedUser() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<View>(R.id.social).performClick()
        val intent = shadowOf(main).nextStartedActivity
        assertEquals(MainSocialActivity::class.java.name, intent.component!!.className)

        // The social activity is built from the Intent that was actually started, so it receives
        // the same extras.
        val social = Robolectric.buildActivity(MainSocialActivity::class.java, intent).setup().get()
        idle()
        assertTrue(social.screen() is LoginFragment)

        val hub = open(register("ann@example.com"))
        assertTrue(hub.screen() is FeatureFragment)
    }
}
