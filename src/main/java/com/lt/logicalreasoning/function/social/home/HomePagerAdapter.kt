/*
 * Backs the home pager with prebuilt fragments, titling each page with the category at the same
 * index.
 */
package com.lt.logicalreasoning.function.social.home

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.PagerAdapter
import com.lt.logicalreasoning.function.social.home.question_list_home.ListQuestionFragment
import com.lt.logicalreasoning.function.social.models.Category

class HomePagerAdapter(fm: FragmentManager, private val arrCategory: List<Category>, private val arrFragment: ArrayList<ListQuestionFragment>) : FragmentPagerAdapter(fm) {
    override fun getItem(position: Int): Fragment {
        return arrFragment[position]
    }

    override fun getCount(): Int {
        // The page count follows the category list, so arrFragment needs at least as many entries
        // for getItem to stay in range.
        return arrCategory.size
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return arrCategory[position].title
    }

    // Lets pages be recreated when the data set changes
    override fun getItemPosition(`object`: Any): Int {
        return PagerAdapter.POSITION_NONE
    }
}
