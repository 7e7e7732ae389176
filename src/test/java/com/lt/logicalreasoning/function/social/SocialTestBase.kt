package com.lt.logicalreasoning.function.social

import android.Manifest
import android.os.Looper
import android.view.View
import android.widget.EditText
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.lt.logicalreasoning.common.baseclass.BaseFragment
import com.lt.logicalreasoning.common.utils.MySharePreference
import com.lt.logicalreasoning.function.social.models.User
import com.lt.logicalreasoning.function.social.models.UserManager
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import org.junit.After
import org.junit.Before
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import socialserver.SocialServer

/** Test helper: a social server on a free port, the app pointed at it, and ways to drive the screens. */
abstract class SocialTestBase {
    lateinit var server: SocialServer
    private val http = OkHttpClient()

    @Before
    fun startServer() {
        server = SocialServer(0).start()
        System.setProperty("social.api.url", server.url())
        UserManager.master = null
        UserManager.categories = null
    }

    @After
    fun stopServer() = server.stop()

    /** Calls the server directly, as another client would; returns the JSON answer (an array under "list"). */
    fun api(method: String, path: String, body: Any? = null, token: String = ""): JsonObject {
        val request = Request.Builder().url(server.url() + path).header("Authorization", token)
            .method(method, if (method == "GET") null else RequestBody.create(MediaType.parse("application/json"), Gson().toJson(body ?: emptyMap<String, String>())))
            .build()
        val answer = http.newCall(request).execute().use { Gson().fromJson(it.body()!!.string(), JsonElement::class.java) }
        return if (answer.isJsonObject) answer.asJsonObject else JsonObject().apply { add("list", answer) }
    }

    fun register(email: String, password: String = "secret1", nickName: String = email.substringBefore("@")): User =
        Gson().fromJson(api("POST", "api/users/register", mapOf("nickName" to nickName, "account" to email, "password" to password)), User::class.java)

    fun createQuestion(user: User, text: String, category: String = LOGICAL, answer: String = "B"): JsonObject =
        api("POST", "api/questions", mapOf("category" to category, "question" to text, "option_a" to "One", "option_b" to "Two",
            "option_c" to "Three", "option_d" to "Four", "answer" to answer, "explanation" to "Because $answer."), user.token)

    /** Opens the social section with this user signed in (or none). */
    fun open(user: User? = null): MainSocialActivity {
        if (user != null) MySharePreference(RuntimeEnvironment.getApplication()).saveUserMaster(user)
        val activity = Robolectric.buildActivity(MainSocialActivity::class.java).setup().get()
        idle()
        return activity
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Runs the main looper until the condition holds: the server answers on other threads. */
    fun waitUntil(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (true) {
            idle()
            if (condition()) return
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(10)
        }
    }

    inline fun <reified T : Fragment> MainSocialActivity.top(): T =
        supportFragmentManager.fragments.filterIsInstance<T>().last()

    /** The screen on top (Glide keeps a headless fragment of its own beside them). */
    fun MainSocialActivity.screen(): BaseFragment = top()

    /** Lays a list out at a fixed size, so its rows exist and it can scroll. */
    fun rows(list: RecyclerView, height: Int = 1200): RecyclerView {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, height)
        return list
    }

    /** The gallery and the media store, as a picture pick and a crop need them. */
    fun allowPictures() {
        FakeMediaStore.install()
        // FileProvider keeps the storage roots of the first test that used it; each test has its own.
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
    }

    fun View.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)

    fun View.click(id: Int) = findViewById<View>(id).performClick()

    companion object {
        const val LOGICAL = "5ceb5c46daa77414a78e1c01"
    }
}
