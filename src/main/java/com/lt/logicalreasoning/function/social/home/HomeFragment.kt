/*
 * Lists questions of one kind, top or daily as set by typeView, in a tabbed pager with one
 * ListQuestionFragment per category held in UserManager.categories. newInstance is the way to pick
 * daily questions, since typeView is a plain property that defaults to top. View setup turns the
 * toolbar's profile button into a create-question shortcut, shows an ad, then builds the pages;
 * selecting a page asks its fragment to load questions and reapplies tab spacing.
 */
package com.lt.logicalreasoning.function.social.home

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.lt.logicalreasoning.R
import com.lt.logicalreasoning.common.baseclass.BaseFragment
import com.lt.logicalreasoning.common.baseclass.ReloadCallBack
import com.lt.logicalreasoning.common.customview.CustomTextView
import com.lt.logicalreasoning.common.utils.Utils
import com.lt.logicalreasoning.function.social.home.question_list_home.ListQuestionFragment
import com.lt.logicalreasoning.function.social.home.question_manager.CreateQuestionFragment
import com.lt.logicalreasoning.function.social.models.UserManager

class HomeFragment : BaseFragment(), ReloadCallBack {

    var typeView: TypeView = TypeView.TOP_QUESTION

    override fun getLayoutId(): Int {
        return R.layout.fragment_home_social
    }

    companion object {
        fun newInstance(typeView: TypeView): HomeFragment {
            val fragment = HomeFragment()
            fragment.typeView = typeView
            return fragment
        }
    }

    override fun onViewCreated(savedInstanceState: Bundle?) {
        setUpToolbar()
        // activity!! and view!! throw if this runs while the fragment has no activity or view.
        Utils.showAds(activity!!, view!!.findViewById(R.id.adView))
        setUpTabLayout()
    }

    private fun setUpToolbar() {
        view?.findViewById<ImageView>(R.id.btn_my_profile)?.visibility = View.VISIBLE
        // The profile button is reused as an add button; reloadUI later swaps its image for the
        // master user's avatar while the click still opens CreateQuestionFragment.
        view?.findViewById<ImageView>(R.id.btn_my_profile)?.setImageResource(R.drawable.ic_add_white)
        view?.findViewById<ImageView>(R.id.btn_my_profile)?.setOnClickListener {
            parentActivity?.addFragment(CreateQuestionFragment())
        }

        // Any value other than TOP_QUESTION, currently only DAILY_QUESTION, gets the daily title.
        if (typeView == TypeView.TOP_QUESTION) {
            view?.findViewById<CustomTextView>(R.id.tv_title_name)?.text = getStr(R.string.top_question)
        } else {
            view?.findViewById<CustomTextView>(R.id.tv_title_name)?.text = getStr(R.string.daily_question)
        }

        view?.findViewById<ImageButton>(R.id.btn_action_left)?.setOnClickListener {
            parentActivity?.onBackPressed()
        }
    }

    override fun reloadUI() {
        UserManager.master?.let {
            Utils.loadAvatar(it.avatar, view!!.findViewById<ImageView>(R.id.btn_my_profile))
        }
    }

    private fun setUpTabLayout() {
        // With no categories loaded nothing is attached to the pager, so the screen shows no tabs.
        UserManager.categories?.let { arrCat ->
            val arrFragment = ArrayList<ListQuestionFragment>()
            var count = 0
            for (category in arrCat) {
                // count is the category's index, so the third category is created with 2.
                arrFragment.add(ListQuestionFragment.newInstance(category, count, typeView))
                count++
            }

            val adapter = HomePagerAdapter(childFragmentManager, arrCat, arrFragment)
            view?.findViewById<ViewPager>(R.id.view_pager)?.adapter = adapter
            view?.findViewById<TabLayout>(R.id.tabLayout)?.setupWithViewPager(view?.findViewById(R.id.view_pager))
            // A limit equal to the page count, say 5 for five categories, keeps every page's
            // fragment alive while swiping.
            view?.findViewById<ViewPager>(R.id.view_pager)?.offscreenPageLimit = arrCat.size

            view?.findViewById<ViewPager>(R.id.view_pager)?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrollStateChanged(state: Int) {

                }

                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

                }

                override fun onPageSelected(position: Int) {
                    setUpMargin()
                    // The adapter's getItem returns the list entry at that position, so the
                    // selected tab's fragment is told to fetch its questions.
                    val fragment = (view?.findViewById<ViewPager>(R.id.view_pager)?.adapter as HomePagerAdapter).getItem(position) as ListQuestionFragment
                    fragment.getListQuestion()
                }
            })

            setUpMargin()
        }
    }

    // Adds horizontal spacing between the tabs
    private fun setUpMargin() {
        for (i in 0 until (view?.findViewById<TabLayout>(R.id.tabLayout)?.tabCount ?: 0)) {
            // Relies on the TabLayout's first child being the ViewGroup holding the tab views; the
            // cast throws otherwise. 4 dp on each side puts 8 dp between neighbouring tabs.
            val tab = (view?.findViewById<TabLayout>(R.id.tabLayout)?.getChildAt(0) as ViewGroup).getChildAt(i)
            val layoutParams = tab.layoutParams as ViewGroup.MarginLayoutParams
            layoutParams.setMargins(Utils.dpToPx(4), 0, Utils.dpToPx(4), 0)
            tab.requestLayout()
        }
    }
}
