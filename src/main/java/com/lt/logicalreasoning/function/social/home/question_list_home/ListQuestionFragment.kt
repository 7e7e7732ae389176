/*
 * Shows a paged list of questions for one category, fetched through a presenter as either top or
 * today's questions depending on typeView. skip holds the offset of the next request: 0 for the
 * first load and for pull-to-refresh, and the current list size for a load-more from the endless
 * scroll listener. Results arrive in onListQuestion or onEmptyQuestion, which replace the list
 * when skip is 0 and append to it otherwise. Tapping a row opens an answer screen and remembers
 * the row's index, so onQuestionChange can write the updated question back into that row.
 */
package com.lt.logicalreasoning.function.social.home.question_list_home

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.lt.logicalreasoning.R
import com.lt.logicalreasoning.common.baseclass.BaseFragment
import com.lt.logicalreasoning.common.customview.EndlessRecyclerViewScrollListener
import com.lt.logicalreasoning.function.social.home.TypeView
import com.lt.logicalreasoning.function.social.home.answer.AnswerCallBack
import com.lt.logicalreasoning.function.social.home.answer.AnswerQuestionFragment
import com.lt.logicalreasoning.function.social.models.Category
import com.lt.logicalreasoning.function.social.models.Question
import com.lt.logicalreasoning.function.social.models.User
import com.lt.logicalreasoning.function.social.profile.UserProfileFragment

import kotlinx.android.synthetic.main.fragment_list_question_social.view.*

class ListQuestionFragment : BaseFragment(), ListQuestionAdapter.IOpenQuestion, IListQuestionView, AnswerCallBack {

    var category: Category? = null

    lateinit var listQuestionPresenter: ListQuestionPresenter

    companion object{
        /**
         * Only the fragment at position 0 fetches when its view is created; any other must call
         * getListQuestion later.
         */
        fun newInstance(category: Category,position:Int,typeView: TypeView):ListQuestionFragment{
            val fragment = ListQuestionFragment()
            fragment.category = category
            fragment.position = position
            fragment.typeView = typeView
            return fragment
        }
    }

    var position = 0

    override fun getLayoutId(): Int {
        return R.layout.fragment_list_question_social
    }

    var scrollListener : EndlessRecyclerViewScrollListener? = null

    var skip = 0
    var arrQuestion = ArrayList<Question>()
    var itemSelected = -1

    var typeView = TypeView.TOP_QUESTION

    override fun onViewCreated(savedInstanceState: Bundle?) {
        listQuestionPresenter = ListQuestionPresenter(this,compositeDisposable)

        requireView().rcv_list_question.layoutManager = LinearLayoutManager(parentActivity)
        scrollListener = object : EndlessRecyclerViewScrollListener(){
            override fun onLoadMore() {
                // setLoading(true) here is paired with setLoading(false) in onListQuestion once a
                // page arrives.
                setLoading(true)
                loadMore()
            }
        }

        requireView().rcv_list_question.adapter = ListQuestionAdapter(arrQuestion,this)
        requireView().rcv_list_question.addOnScrollListener(scrollListener!!)

        requireView().swipe_refresh.setOnRefreshListener {
            // Refresh restarts at offset 0, so the reply replaces the list instead of extending
            // it.
            if (category != null){
                skip = 0
                requireView().empty_image.visibility = View.GONE
                callApiFetch()
            }
        }

        if (position == 0){
            getListQuestion()
        }

    }

    private fun loadMore() {
        // The next page starts after the rows already held; for example, 20 loaded rows give skip
        // 20.
        skip = arrQuestion.size
        callApiFetch()
    }


    fun getListQuestion(){
        requireView().empty_image.visibility = View.GONE
        // Fetches only when nothing is loaded yet, so calling this again on a filled list just
        // hides the empty image.
        if (arrQuestion.isEmpty() && category != null){
            requireView().progress_circular.visibility = View.VISIBLE
            callApiFetch()
        }
    }

    private fun callApiFetch() {
        if (typeView == TypeView.TOP_QUESTION){
            listQuestionPresenter.getListQuestion(category!!._id,skip)
        }else{
            listQuestionPresenter.getListQuestionToday(category!!._id,skip)
        }
    }

    override fun onListQuestion(arrQuestion: List<Question>,total:Int) {
        scrollListener?.setLoading(false)
        hideAllProgress()

        // Offset 0 means a first load or a refresh, so the old rows are dropped; with skip 20 the
        // page is appended after row 20.
        if (skip == 0){
            this.arrQuestion.clear()
        }

        this.arrQuestion.addAll(arrQuestion)


        // Notifies the whole list because rows may have been cleared as well as added.
        requireView().rcv_list_question.adapter?.notifyDataSetChanged()

    }

    private fun hideAllProgress(){
        requireView().swipe_refresh.isRefreshing = false
        requireView().progress_circular.visibility = View.GONE
        requireView().empty_image.visibility = View.GONE
    }

    override fun onEmptyQuestion() {
        hideAllProgress()
        // A first load or a refresh (skip 0) drops the old rows; an empty later page keeps them.
        // The empty image shows only when the list holds nothing.
        if (skip == 0){
            arrQuestion.clear()
            requireView().rcv_list_question.adapter?.notifyDataSetChanged()
        }
        if (arrQuestion.isEmpty()){
            requireView().empty_image.visibility = View.VISIBLE
        }
    }

    override fun openDetailUser(user: User) {
        parentActivity!!.addFragment(UserProfileFragment().newInstance(user))
    }

    override fun openQuestion(pos: Int) {
        // Kept so onQuestionChange knows which row the answer screen was opened from; -1 means no
        // row.
        itemSelected = pos
        val fragment = AnswerQuestionFragment.newInstance(arrQuestion[pos])
        // Registers this fragment so the answer screen can send the changed question back.
        fragment.setCallBackAnswer(this)
        parentActivity?.addFragment(fragment)
    }

    override fun onQuestionChange(question: Question) {
        if (itemSelected != -1){
            // Replaces the entry in the list the adapter shares and redraws only that item.
            arrQuestion[itemSelected] = question
            requireView().rcv_list_question.adapter?.notifyItemChanged(itemSelected)
        }

    }

}
