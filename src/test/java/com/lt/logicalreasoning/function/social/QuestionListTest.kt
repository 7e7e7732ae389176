/*
 * Exercises the top-question and daily-question screens, each reached by a tile on the hub and
 * shown as a HomeFragment. That fragment's ViewPager holds one ListQuestionFragment per category
 * tab. The questions are created through the API, and each page's arrQuestion and views are then
 * watched as it pages, refreshes or stays empty.
 */
package com.lt.logicalreasoning.function.social

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.lt.logicalreasoning.R
import com.lt.logicalreasoning.function.social.home.FeatureFragment
import com.lt.logicalreasoning.function.social.home.HomeFragment
import com.lt.logicalreasoning.function.social.home.question_list_home.ListQuestionFragment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Top and daily questions: a tab per category, paging, pull to refresh and the empty state. */
@RunWith(RobolectricTestRunner::class)
class QuestionListTest : SocialTestBase() {
    /**
     * The tile is tapped only once UserManager.categories has been loaded.
     */
    private fun home(activity: MainSocialActivity, tile: Int): HomeFragment {
        waitUntil { com.lt.logicalreasoning.function.social.models.UserManager.categories != null }
        activity.top<FeatureFragment>().requireView().click(tile)
        waitUntil { activity.screen() is HomeFragment }
        return activity.top()
    }

    /**
     * The ViewPager creates pages lazily, so first() throws if the page for that tab index has not
     * been built yet.
     */
    private fun page(home: HomeFragment, index: Int): ListQuestionFragment =
        home.childFragmentManager.fragments.filterIsInstance<ListQuestionFragment>().first { it.position == index }

    private fun list(page: ListQuestionFragment) = page.requireView().findViewById<RecyclerView>(R.id.rcv_list_question)

    @Test
    fun topQuestionsPageScrollAndRefresh() {
        val author = register("ivy@example.com")
        (1..25).forEach { createQuestion(author, "Logical question number $it?") }
        val activity = open(author)
        val home = home(activity, R.id.top_question)
        assertEquals(activity.getString(R.string.top_question), home.requireView().findViewById<TextView>(R.id.tv_title_name).text.toString())
        val tabs = home.requireView().findViewById<TabLayout>(R.id.tabLayout)
        assertEquals(listOf("Logical", "Math", "Verbal", "Image"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })

        val logical = page(home, 0)
        waitUntil { logical.arrQuestion.size == 10 }
        // A finger drags to the end in small steps, before any answer can arrive: each page is asked for once.
        val drag = { rows(list(logical), 300).let { list -> repeat(60) { list.scrollBy(0, 40) } } }
        drag()
        waitUntil { logical.arrQuestion.size >= 20 }
        drag()
        waitUntil { logical.arrQuestion.size >= 25 }
        // The short sleep and idle let any extra request land. Exactly 25 distinct ids then prove
        // that no page was fetched twice.
        Thread.sleep(300)
        idle()
        assertEquals(25, logical.arrQuestion.size)
        assertEquals(25, logical.arrQuestion.map { it._id }.distinct().size)

        createQuestion(author, "A newer logical question?")
        val refresh = logical.requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh)
        (SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }.get(refresh) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        waitUntil { logical.arrQuestion.size == 10 && logical.arrQuestion.any { it.question == "A newer logical question?" } }

        // No question was created in the second category, so its page must show the empty image
        // with no rows.
        home.requireView().findViewById<ViewPager>(R.id.view_pager).currentItem = 1
        val math = page(home, 1)
        waitUntil { math.requireView().findViewById<View>(R.id.empty_image).visibility == View.VISIBLE }
        assertEquals(0, math.arrQuestion.size)
    }

    @Test
    fun dailyQuestionsListTodaysQuestions() {
        val author = register("jay@example.com")
        createQuestion(author, "Asked today, which comes next?")
        val home = home(open(author), R.id.daily_question)
        assertEquals(home.getString(R.string.daily_question), home.requireView().findViewById<TextView>(R.id.tv_title_name).text.toString())
        val logical = page(home, 0)
        // A question created today must be the only entry on the daily list's first tab.
        waitUntil { logical.arrQuestion.map { it.question } == listOf("Asked today, which comes next?") }
    }
}
