/*
 * Drives the social section's profile screens against the server that SocialTestBase starts for
 * each test. Users, questions, favorites and follows are set up through direct API calls, and then
 * the activity is opened signed in. Each test reaches the profile by tapping the profile tile on
 * the FeatureFragment hub. From there it follows links to favorites, follow lists, another user's
 * page, avatar pick and crop, feedback mail and logout. The assertions check what the screen shows
 * and also the server's and the saved user's copies.
 */
package com.lt.logicalreasoning.function.social

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.provider.MediaStore
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lt.logicalreasoning.R
import com.lt.logicalreasoning.common.utils.MySharePreference
import com.lt.logicalreasoning.function.social.home.FeatureFragment
import com.lt.logicalreasoning.function.social.home.answer.AnswerQuestionFragment
import com.lt.logicalreasoning.function.social.home.follow.FollowFragment
import com.lt.logicalreasoning.function.social.home.question_favorite.MyFavoriteFragment
import com.lt.logicalreasoning.function.social.login.LoginFragment
import com.lt.logicalreasoning.function.social.models.UserManager
import com.lt.logicalreasoning.function.social.profile.CropImageFragment
import com.lt.logicalreasoning.function.social.profile.ProfileFragment
import com.lt.logicalreasoning.function.social.profile.UserProfileFragment
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Favorites and the profile. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ProfileTest : SocialTestBase() {
    @Before
    fun grant() = allowPictures()

    /**
     * Lays the list out at the default 1200-pixel height so that view holders exist. The !! throws
     * if that adapter position is not currently laid out, which is why callers scroll back to the
     * top first.
     */
    private fun row(list: RecyclerView, position: Int): View = rows(list).findViewHolderForAdapterPosition(position)!!.itemView

    /**
     * Idling after the click lets the fragment transaction commit, so top() returns the newly
     * added ProfileFragment rather than failing on an empty match.
     */
    private fun profile(activity: MainSocialActivity): ProfileFragment {
        activity.top<FeatureFragment>().requireView().click(R.id.profile_user)
        idle()
        return activity.top()
    }

    @Test
    fun favoritesOpenAndRemove() {
        val author = register("tia@example.com")
        val reader = register("uma@example.com")
        // The ids keep creation order, and later asserts expect the favorites screen to list them
        // in exactly this order.
        val ids = (1..6).map { createQuestion(author, "Favorite question number $it?")["_id"].asString }
        // The reader favorites each question through the API before the app opens, so the screen
        // must load all six from the server.
        ids.forEach { api("POST", "api/favorites/$it", token = reader.token) }
        val activity = open(reader)
        profile(activity).requireView().click(R.id.btn_view_favorite)
        waitUntil { activity.screen() is MyFavoriteFragment && activity.top<MyFavoriteFragment>().arrQuestion.size == 6 }
        val favorites = activity.top<MyFavoriteFragment>()
        val list = favorites.requireView().findViewById<RecyclerView>(R.id.rcv_my_question)
        // With only 300 pixels of height, a far scroll reaches the end of the list. Waiting for
        // skip to reach 6 and the ids to still match shows that a further load ran without
        // duplicating rows.
        rows(list, 300).scrollBy(0, 100_000)
        waitUntil { favorites.skip == 6 }
        waitUntil { favorites.arrQuestion.map { it._id } == ids }
        // Rows 0 and 1 must be laid out again before row() can find their holders.
        list.scrollToPosition(0)

        // Answering the second row must open AnswerQuestionFragment holding that same question.
        row(list, 1).click(R.id.btn_answer_question)
        waitUntil { activity.screen() is AnswerQuestionFragment }
        assertEquals(favorites.arrQuestion[1]._id, activity.top<AnswerQuestionFragment>().question._id)
        // Idling lets the back-stack pop finish, so the favorites view is on top again before its
        // rows are clicked.
        activity.onBackPressed()
        idle()

        // The id is read before the click because removal shifts every later row up by one.
        val removed = favorites.arrQuestion[0]._id
        row(list, 0).click(R.id.btn_remove_question)
        waitUntil { favorites.arrQuestion.size == 5 }
        assertEquals(ids.filter { it != removed }, favorites.arrQuestion.map { it._id })
        // The removal has to reach three places: the adapter's list, the in-memory master user and
        // the server, which then reports 5 of the original 6.
        assertEquals(ids.filter { it != removed }, UserManager.master!!.question_favorites.toList())
        assertEquals(5, api("GET", "api/users/me", token = reader.token)["question_favorites"].asJsonArray.size())
    }

    @Test
    fun profileCountsNicknameAvatarAndLogOut() {
        val me = register("vic@example.com", nickName = "vic")
        val other = register("wes@example.com", nickName = "Wes the other")
        createQuestion(me, "My first question here?")
        createQuestion(me, "My second question here?")
        // Only this user follows the other one, so the profile must read 0 followers and 1
        // following.
        api("POST", "api/follows/${other._id}", token = me.token)
        val activity = open(me)
        val profile = profile(activity)
        val view = profile.requireView()
        // The counts arrive asynchronously; once the question count shows 2, the follow counts
        // have been filled in as well.
        waitUntil { view.findViewById<TextView>(R.id.tv_number_question).text.toString() == "2" }
        assertEquals("0", view.findViewById<TextView>(R.id.tv_number_follower).text.toString())
        assertEquals("1", view.findViewById<TextView>(R.id.tv_number_following).text.toString())

        // "Vicky" has 5 characters, one short of the 6 the toast names, so the update is refused
        // at once. "Victoria" with 8 characters passes and is stored both in preferences and on
        // the server.
        view.type(R.id.tv_full_name, "Vicky")
        view.click(R.id.btn_update_profile)
        assertEquals("Nick name min length 6 character!", ShadowToast.getTextOfLatestToast())
        view.type(R.id.tv_full_name, "Victoria")
        view.click(R.id.btn_update_profile)
        waitUntil { ShadowToast.getTextOfLatestToast() == "Update Profile Success!" }
        assertEquals("Victoria", MySharePreference(activity).getMasterUser()!!.nickName)
        assertEquals("Victoria", api("GET", "api/users/${me._id}")["nickName"].asString)

        // The avatar tap opens a dialog, and its gallery button starts an activity for result. The
        // test answers that request itself with an 800x600 fake media URI.
        view.click(R.id.img_avatar_user)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_open_gallery).performClick()
        idle()
        val pick = shadowOf(activity).nextStartedActivityForResult
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(FakeMediaStore.picture(800, 600)))
        waitUntil { activity.screen() is CropImageFragment }
        // The crop is confirmed only after the image has been decoded into the crop view.
        waitUntil { activity.screen().requireView().findViewById<android.widget.ImageView>(R.id.cropImageView).drawable != null }
        activity.screen().requireView().click(R.id.btn_action_right)
        waitUntil { UserManager.master!!.avatar != null }
        assertEquals(UserManager.master!!.avatar, api("GET", "api/users/me", token = me.token)["avatar"].asString)
        // The uploaded avatar is downloaded from its URL. It must decode as 350x350, so the
        // 800x600 pick comes back square at that size.
        val bytes = OkHttpClient().newCall(Request.Builder().url(UserManager.master!!.avatar!!).build()).execute().body()!!.bytes()
        assertEquals(350 to 350, BitmapFactory.decodeByteArray(bytes, 0, bytes.size).let { it.width to it.height })

        // A camera app writes the photo into the output file and returns no data Intent.
        val galleryAvatar = UserManager.master!!.avatar
        view.click(R.id.img_avatar_user)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_open_camera).performClick()
        idle()
        val capture = shadowOf(activity).nextStartedActivityForResult
        // The camera request carries its output URI. The test writes a 640x480 blue JPEG there
        // before returning RESULT_OK.
        val output = capture.intent.getParcelableExtra<android.net.Uri>(MediaStore.EXTRA_OUTPUT)!!
        activity.contentResolver.openOutputStream(output)!!.use {
            Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.BLUE) }.compress(Bitmap.CompressFormat.JPEG, 90, it)
        }
        shadowOf(activity).receiveResult(capture.intent, Activity.RESULT_OK, null)
        waitUntil { activity.screen() is CropImageFragment }
        waitUntil { activity.screen().requireView().findViewById<android.widget.ImageView>(R.id.cropImageView).drawable != null }
        activity.screen().requireView().click(R.id.btn_action_right)
        // Waiting for the avatar to differ from the gallery one confirms that the camera photo was
        // uploaded as a new avatar.
        waitUntil { UserManager.master!!.avatar != galleryAvatar }
        assertEquals(UserManager.master!!.avatar, api("GET", "api/users/me", token = me.token)["avatar"].asString)

        view.click(R.id.btn_send_feed_back)
        // The started activity wraps the mail Intent under EXTRA_INTENT, and that wrapped Intent
        // must be a SENDTO to a mailto URI.
        val mail = shadowOf(activity).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SENDTO, mail.action)
        assertEquals("mailto", mail.data!!.scheme)

        // Logging out returns to the login screen and removes the saved master user.
        view.click(R.id.btn_logout)
        waitUntil { activity.screen() is LoginFragment }
        assertNull(MySharePreference(activity).getMasterUser())
    }

    @Test
    fun followListsAndAnotherUsersProfile() {
        // The two users follow each other, and 20 freshly registered users also follow this one,
        // so the follower count is 1 + 20 = 21.
        val me = register("xan@example.com")
        val other = register("yas@example.com", nickName = "Yas the other")
        createQuestion(other, "A question by the other user?")
        api("POST", "api/follows/${other._id}", token = me.token)
        api("POST", "api/follows/${me._id}", token = other.token)
        (1..20).forEach { api("POST", "api/follows/${me._id}", token = register("fan$it@example.com").token) }
        val activity = open(me)
        val view = profile(activity).requireView()
        waitUntil { view.findViewById<TextView>(R.id.tv_number_follower).text.toString() == "21" }

        view.click(R.id.tv_number_follower)
        // Followers load 10 at a time; each scroll to the end adds a page, so the list grows 10 →
        // 20 → 21.
        waitUntil { activity.screen() is FollowFragment && activity.top<FollowFragment>().arrUserFollow.size == 10 }
        val followers = activity.top<FollowFragment>()
        assertEquals(activity.getString(R.string.lable_followed), followers.requireView().findViewById<TextView>(R.id.tv_title_name).text.toString())
        val list = followers.requireView().findViewById<RecyclerView>(R.id.rcv_follow_user)
        rows(list, 300).scrollBy(0, 100_000)
        waitUntil { followers.arrUserFollow.size == 20 }
        rows(list, 300).scrollBy(0, 100_000)
        waitUntil { followers.arrUserFollow.size == 21 }
        list.scrollToPosition(0)
        // The first follower row shows the other user, who followed before the 20 later
        // registrations.
        assertEquals("Yas the other", row(list, 0).findViewById<TextView>(R.id.tv_nick_name).text.toString())
        activity.onBackPressed()
        idle()

        // The following list holds only the other user. Tapping that row's btnFollow opens their
        // UserProfileFragment.
        view.click(R.id.tv_number_following)
        waitUntil { activity.screen() is FollowFragment && activity.top<FollowFragment>().arrUserFollow.size == 1 }
        row(activity.top<FollowFragment>().requireView().findViewById(R.id.rcv_follow_user), 0).click(R.id.btnFollow)
        waitUntil { activity.screen() is UserProfileFragment }
        val user = activity.top<UserProfileFragment>()
        val page = user.requireView()
        // The other user's profile shows their one question and a following count of 1, because
        // they follow this user.
        waitUntil { user.arrQuestion.size == 1 && page.findViewById<TextView>(R.id.tv_number_following).text.toString() == "1" }
        assertEquals("Yas the other", page.findViewById<TextView>(R.id.tv_nick_name).text.toString())
        assertEquals("1", page.findViewById<TextView>(R.id.tv_number_question).text.toString())
        val follow = page.findViewById<Button>(R.id.btnFollow)
        // The button label alternates between the lable_follow string and the literal "Follow".
        // The other user's follower count on the server goes 1 → 0 → 1 as the button is clicked
        // twice.
        waitUntil { follow.text.toString() == activity.getString(R.string.lable_follow) }
        follow.performClick()
        waitUntil { follow.text.toString() == "Follow" }
        assertEquals(0, api("GET", "api/users/${other._id}/summary")["followers"].asInt)
        follow.performClick()
        waitUntil { follow.text.toString() == activity.getString(R.string.lable_follow) }
        assertEquals(1, api("GET", "api/users/${other._id}/summary")["followers"].asInt)
    }
}
