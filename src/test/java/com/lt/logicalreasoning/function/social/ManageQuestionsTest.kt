/*
 * Covers creating a question, including one in the image category with a picture picked from the
 * gallery and cropped, and managing the user's own questions: paging, deleting and editing. Native
 * graphics mode lets bitmaps really be encoded and decoded, which the size check on the uploaded
 * image depends on. pickAndCrop walks through the source dialog, the gallery result and the crop
 * screen. compressed reads the private imgAvatarFile field by reflection, and the tests wait on it
 * before posting.
 */
package com.lt.logicalreasoning.function.social

import android.app.Activity
import android.content.Intent
import android.graphics.BitmapFactory
import android.view.View
import android.widget.EditText
import android.widget.RadioButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.isseiaoki.simplecropview.CropImageView
import com.lt.logicalreasoning.R
import com.lt.logicalreasoning.function.social.home.FeatureFragment
import com.lt.logicalreasoning.function.social.home.question_manager.CreateQuestionFragment
import com.lt.logicalreasoning.function.social.home.question_manager.EditQuestionFragment
import com.lt.logicalreasoning.function.social.home.question_manager.MyQuestionFragment
import com.lt.logicalreasoning.function.social.models.UserManager
import com.lt.logicalreasoning.function.social.profile.CropImageFragment
import com.lt.logicalreasoning.function.social.profile.ProfileFragment
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import socialserver.SocialServer
import java.io.File

/** Create a question (with an image from the gallery) and my questions. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ManageQuestionsTest : SocialTestBase() {
    @Before
    fun grant() = allowPictures()

    /** Taps the image, picks the gallery, returns this picture from it and confirms the crop. */
    private fun pickAndCrop(activity: MainSocialActivity, image: View, picture: android.net.Uri) {
        image.performClick()
        // The latest dialog is the image-source chooser opened by the tap.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_open_gallery).performClick()
        idle()
        // The started intent must be a GET_CONTENT pick, and its result is fed back with the
        // picture as its data.
        val pick = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.action)
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(picture))
        waitUntil { activity.screen() is CropImageFragment }
        val crop = activity.screen().requireView()
        // Confirming waits until the crop view shows the picture.
        waitUntil { crop.findViewById<CropImageView>(R.id.cropImageView).drawable != null }
        crop.click(R.id.btn_action_right)
    }

    /**
     * Gives null until the fragment has a picture file ready, which is why the tests wait for a
     * non-null value before posting.
     */
    private fun compressed(fragment: Any): File? =
        fragment.javaClass.getDeclaredField("imgAvatarFile").apply { isAccessible = true }.get(fragment) as File?

    @Test
    fun createChecksThenAnImageQuestionIsSent() {
        val user = register("oli@example.com")
        val activity = open(user)
        waitUntil { UserManager.categories != null }
        activity.top<FeatureFragment>().requireView().click(R.id.create_question)
        waitUntil { activity.screen() is CreateQuestionFragment }
        val create = activity.top<CreateQuestionFragment>()
        val view = create.requireView()
        // An empty form fails the required-field check first.
        view.click(R.id.btn_post_question)
        assertEquals("Please input field require!", ShadowToast.getTextOfLatestToast())
        for (id in listOf(R.id.edt_option_a, R.id.edt_option_b, R.id.edt_option_c, R.id.edt_option_d)) view.type(id, "Option")
        view.type(R.id.edt_explanation, "The picture is red.")
        view.click(R.id.option_c_correct)
        // Colour? is shorter than 15 characters, so once the other fields are filled only the
        // length message remains.
        view.type(R.id.edt_question, "Colour?")
        view.click(R.id.btn_post_question)
        assertEquals(activity.getString(R.string.min_length_15_character), ShadowToast.getTextOfLatestToast())
        view.type(R.id.edt_question, "What colour is the picture?")

        // The image slot stays hidden until the chip at position 3, the image category, is chosen.
        // That chip becomes selected and position 0 is deselected.
        assertEquals(View.GONE, view.findViewById<View>(R.id.img_question).visibility)
        val chips = rows(view.findViewById(R.id.rcv_category))
        chips.findViewHolderForAdapterPosition(3)!!.itemView.performClick()
        assertEquals(SocialServer.IMAGE_CATEGORY, create.category!!._id)
        assertTrue(create.arrCat[3].isSelected && !create.arrCat[0].isSelected)
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.img_question).visibility)
        // An image-category question with no picture is refused.
        view.click(R.id.btn_post_question)
        assertEquals(activity.getString(R.string.msg_add_image_question), ShadowToast.getTextOfLatestToast())
        // A photo that is cancelled gives the question no image either.
        view.click(R.id.img_question)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_open_camera).performClick()
        idle()
        // The camera returns RESULT_CANCELED with no data. The toast is reset so the next message
        // can only come from the following post.
        shadowOf(activity).receiveResult(shadowOf(activity).nextStartedActivityForResult.intent, Activity.RESULT_CANCELED, null)
        ShadowToast.reset()
        view.click(R.id.btn_post_question)
        assertEquals(activity.getString(R.string.msg_add_image_question), ShadowToast.getTextOfLatestToast())

        // A 400x300 picture is picked and cropped, and the image fetched back from the server is
        // still 400 by 300.
        pickAndCrop(activity, view.findViewById(R.id.img_question), FakeMediaStore.picture(400, 300))
        waitUntil { activity.screen() is CreateQuestionFragment && compressed(create) != null }
        view.click(R.id.btn_post_question)
        waitUntil { activity.screen() is FeatureFragment }

        // Exactly one question exists for the user, with answer C from the option_c_correct pick.
        val mine = api("GET", "api/questions/mine?skip=0", token = user.token)["data"].asJsonArray.single().asJsonObject
        assertEquals("What colour is the picture?", mine["question"].asString)
        assertEquals("C", mine["answer"].asString)
        val bytes = OkHttpClient().newCall(Request.Builder().url(mine["image"].asString).build()).execute().body()!!.bytes()
        val sent = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
        assertEquals(400 to 300, sent.width to sent.height)

        activity.top<FeatureFragment>().requireView().click(R.id.profile_user)
        idle()
        // The profile count reads 1 once loaded, and tapping it lists that single question.
        waitUntil { activity.screen().requireView().findViewById<TextView>(R.id.tv_number_question).text.toString() == "1" }
        activity.screen().requireView().click(R.id.tv_number_question)
        waitUntil { activity.screen() is MyQuestionFragment && activity.top<MyQuestionFragment>().arrQuestion.size == 1 }
    }

    @Test
    fun createOpensAndClosesWithNoCategories() {
        val user = register("ria@example.com")
        // A server started on port 0 and stopped at once leaves social.api.url pointing at an
        // address that no longer answers, so no categories load. The create screen must still
        // open, stay with null categories, and close with Back.
        val gone = SocialServer(0).start()
        System.setProperty("social.api.url", gone.url())
        gone.stop()
        val activity = open(user)
        activity.top<FeatureFragment>().requireView().click(R.id.create_question)
        waitUntil { activity.screen() is CreateQuestionFragment }
        assertNull(UserManager.categories)
        activity.onBackPressed()
        idle()
        assertTrue(activity.screen() is FeatureFragment)
    }

    @Test
    fun myQuestionsPageDeleteAndEdit() {
        val user = register("pat@example.com")
        (1..11).forEach { createQuestion(user, "My question number $it, which?") }
        // The 11 questions made above fill a first page of 10 and a second page of 1, which
        // scrolling far past the end brings in.
        val activity = open(user)
        waitUntil { UserManager.categories != null }
        activity.top<FeatureFragment>().requireView().click(R.id.profile_user)
        idle()
        activity.top<ProfileFragment>().requireView().click(R.id.tv_number_question)
        waitUntil { activity.screen() is MyQuestionFragment }
        val mine = activity.top<MyQuestionFragment>()
        waitUntil { mine.arrQuestion.size == 10 }
        val list = rows(mine.requireView().findViewById(R.id.rcv_my_question), 400)
        list.scrollBy(0, 100_000)
        waitUntil { mine.arrQuestion.size == 11 }
        list.scrollToPosition(0)

        // Deleting row 0 removes it from the list and from the server, leaving 10.
        val first = mine.arrQuestion[0]
        rows(list).findViewHolderForAdapterPosition(0)!!.itemView.click(R.id.btn_remove_question)
        waitUntil { mine.arrQuestion.size == 10 }
        assertTrue(mine.arrQuestion.none { it._id == first._id })
        assertEquals(10, api("GET", "api/questions/mine?skip=0", token = user.token)["total"].asInt)

        // The editor is filled from the question, with option B checked for it. Saving returns to
        // my questions with row 0 changed in memory, on screen and on the server, where the answer
        // is D.
        rows(list).findViewHolderForAdapterPosition(0)!!.itemView.click(R.id.btn_edit_question)
        waitUntil { activity.screen() is EditQuestionFragment }
        val edit = activity.screen().requireView()
        assertEquals(mine.arrQuestion[0].question, edit.findViewById<EditText>(R.id.edt_question).text.toString())
        assertTrue(edit.findViewById<RadioButton>(R.id.option_b_correct).isChecked)
        edit.type(R.id.edt_question, "An edited question, which one?")
        edit.click(R.id.option_d_correct)
        edit.click(R.id.btn_post_question)
        waitUntil { activity.screen() is MyQuestionFragment }
        assertEquals("An edited question, which one?", mine.arrQuestion[0].question)
        assertEquals("An edited question, which one?", rows(list).findViewHolderForAdapterPosition(0)!!.itemView
            .findViewById<TextView>(R.id.tv_question).text.toString())
        assertEquals("D", api("GET", "api/questions/mine?skip=0", token = user.token)["data"].asJsonArray[0].asJsonObject["answer"].asString)
    }

    @Test
    fun anImageQuestionKeepsItsCategoryWhenEdited() {
        val user = register("quinn@example.com")
        // The question is moved to the image category (chip position 3) and given a 64x64 picture,
        // and both the category and the image survive the save.
        createQuestion(user, "A question to be given an image?")
        val activity = open(user)
        waitUntil { UserManager.categories != null }
        activity.top<FeatureFragment>().requireView().click(R.id.profile_user)
        idle()
        activity.top<ProfileFragment>().requireView().click(R.id.tv_number_question)
        waitUntil { activity.screen() is MyQuestionFragment && activity.top<MyQuestionFragment>().arrQuestion.size == 1 }
        val mine = activity.top<MyQuestionFragment>()
        rows(mine.requireView().findViewById(R.id.rcv_my_question)).findViewHolderForAdapterPosition(0)!!.itemView.click(R.id.btn_edit_question)
        waitUntil { activity.screen() is EditQuestionFragment }
        val editor = activity.top<EditQuestionFragment>()
        val chips = rows(editor.requireView().findViewById(R.id.rcv_category))
        chips.findViewHolderForAdapterPosition(3)!!.itemView.performClick()
        assertEquals(SocialServer.IMAGE_CATEGORY, editor.category!!._id)
        pickAndCrop(activity, editor.requireView().findViewById(R.id.img_question), FakeMediaStore.picture(64, 64))
        waitUntil { activity.screen() is EditQuestionFragment && compressed(editor) != null }
        editor.requireView().click(R.id.btn_post_question)
        waitUntil { activity.screen() is MyQuestionFragment }
        val saved = mine.arrQuestion[0]
        assertEquals(SocialServer.IMAGE_CATEGORY, saved.category)
        assertNotNull(saved.image)

        // On a second edit, a question already in the image category refuses a move to chip 0 with
        // a toast and keeps its category.
        rows(mine.requireView().findViewById(R.id.rcv_my_question)).findViewHolderForAdapterPosition(0)!!.itemView.click(R.id.btn_edit_question)
        waitUntil { activity.screen() is EditQuestionFragment }
        val again = activity.top<EditQuestionFragment>()
        rows(again.requireView().findViewById(R.id.rcv_category)).findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        assertEquals("Sorry you can't change Category for \"ImageQuestion\" ", ShadowToast.getTextOfLatestToast())
        assertEquals(SocialServer.IMAGE_CATEGORY, again.category!!._id)
    }
}
