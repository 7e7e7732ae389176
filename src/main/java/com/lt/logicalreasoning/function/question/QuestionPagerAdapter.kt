/*
 * Supplies one QuestionFragment per question to the pager. It attaches the shared callback to each
 * fragment so answers reach the activity.
 */
package com.lt.logicalreasoning.function.question

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.PagerAdapter

import com.lt.logicalreasoning.function.main.MainCallBack
import com.lt.logicalreasoning.model.Question

class QuestionPagerAdapter(fm: FragmentManager, private val arrQuestion: ArrayList<Question>, private val callback: MainCallBack) : FragmentPagerAdapter(fm) {

    override fun getItem(position: Int): Fragment {

        // The page index and question are passed to the fragment, and the callback is assigned
        // afterwards.
        val fragment = QuestionFragment().newInstance(position, arrQuestion[position])
        fragment.callBack = callback
        return fragment

    }

    override fun getCount(): Int {
        return arrQuestion.size
    }

    /**
     * POSITION_NONE marks every existing page as changed, so the pager rebuilds its pages whenever
     * it is told the data changed.
     */
    override fun getItemPosition(obj: Any): Int = PagerAdapter.POSITION_NONE
}
