/*
 * Shows a paged list of questions loaded through MyQuestionPresenter and lets the user open a
 * question for editing or delete it. Each page arrives in onListQuestion and is written into
 * arrQuestion, the same list the adapter displays. Scrolling near the end requests the next page,
 * using the current list size as the skip offset. Edit and delete first record the row index in
 * tempPosition, and the later callbacks updateQuestionEdit and onDeleteQuestion act on that index.
 * onViewCreated must run first, because it creates the presenter and the views that every callback
 * uses.
 */
package com.lt.logicalreasoning.function.social.home.question_manager

import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.lt.logicalreasoning.R
import com.lt.logicalreasoning.common.baseclass.BaseFragment
import com.lt.logicalreasoning.common.customview.CustomTextView
import com.lt.logicalreasoning.common.customview.EndlessRecyclerViewScrollListener
import com.lt.logicalreasoning.function.social.models.Question

class MyQuestionFragment : BaseFragment(), IMyQuestionView,
    MyQuestionAdapter.IOpenQuestion,
    CallBackUpdateQuestion {

    /**
     * The adapter holds this same list object, so it is only changed in place (clear, addAll, set,
     * removeAt) and never reassigned.
     */
    var arrQuestion = ArrayList<Question>()

    var position: Int = 0

    /**
     * Index of the row most recently chosen for editing or deletion. The edit and delete callbacks
     * read it when they arrive.
     */
    var tempPosition: Int = 0

    var scrollListener: EndlessRecyclerViewScrollListener? = null

    /**
     * Offset of the page being requested; 0 means the list is reloaded from the start.
     */
    var skip = 0

    lateinit var myQuestionPresenter: MyQuestionPresenter

    override fun getLayoutId(): Int {
        return R.layout.fragment_my_question
    }

    override fun onViewCreated(savedInstanceState: Bundle?) {
        requireView().findViewById<CustomTextView>(R.id.tv_title_name).text =
            getStr(R.string.lable_my_question)

        requireView().findViewById<ImageButton>(R.id.btn_action_left).setOnClickListener {
            parentActivity!!.onBackPressed()
        }

        myQuestionPresenter = MyQuestionPresenter(this, compositeDisposable)

        requireView().findViewById<RecyclerView>(R.id.rcv_my_question).layoutManager =
            LinearLayoutManager(parentActivity)

        scrollListener = object : EndlessRecyclerViewScrollListener() {
            override fun onLoadMore() {
                // This flag stays set until onListQuestion clears it after the page arrives.
                scrollListener!!.setLoading(true)
                // The next page starts after the questions already loaded
                skip = arrQuestion.size

                myQuestionPresenter.getMyQuestion(skip)
            }
        }

        requireView().findViewById<RecyclerView>(R.id.rcv_my_question).adapter =
            MyQuestionAdapter(arrQuestion, this)

        requireView().findViewById<RecyclerView>(R.id.rcv_my_question)
            .addOnScrollListener(scrollListener!!)

        // Requests the first page with skip still 0, but only when position is 0.
        if (position == 0) {
            myQuestionPresenter.getMyQuestion(skip)
        }
    }

    override fun onListQuestion(arrQuestion: List<Question>, total: Int) {
        // A skip of 0 marks a fresh first page, so old rows are dropped. Otherwise the page is
        // appended: 20 rows plus a page of 10 gives 30.
        if (skip == 0) {
            this.arrQuestion.clear()
        }
        this.arrQuestion.addAll(arrQuestion)

        requireView().findViewById<RecyclerView>(R.id.rcv_my_question).adapter?.notifyDataSetChanged()

        // The empty image is shown only when no questions are loaded after a response.
        if (this.arrQuestion.isEmpty()) {
            requireView().findViewById<ImageView>(R.id.empty_image).visibility = View.VISIBLE
        }
        // Clears the loading flag that onLoadMore set.
        scrollListener?.setLoading(false)
    }

    override fun editQuestion(pos: Int) {
        tempPosition = pos
        val fragment = EditQuestionFragment.newInstance(arrQuestion[tempPosition])
        // The edit screen reports back through updateQuestionEdit on this fragment.
        fragment.callBack = this

        parentActivity!!.addFragment(fragment)
    }

    override fun updateQuestionEdit(question: Question) {
        // Replaces the row at the index saved by editQuestion, so only that item is rebound.
        arrQuestion[tempPosition] = question
        requireView().findViewById<RecyclerView>(R.id.rcv_my_question).adapter?.notifyItemChanged(
            tempPosition
        )
    }

    override fun removeQuestion(pos: Int) {
        tempPosition = pos
        // The row stays in the list until the server confirms the delete and onDeleteQuestion
        // removes it.
        myQuestionPresenter.deleteQuestion(arrQuestion[tempPosition]._id)
    }

    override fun onDeleteQuestion() {
        Toast.makeText(parentActivity, "Delete myQuestion success!", Toast.LENGTH_SHORT)
            .show()
        // Removes the item and then notifies the same index, so the rows below move up by one.
        arrQuestion.removeAt(tempPosition)
        requireView().findViewById<RecyclerView>(R.id.rcv_my_question).adapter?.notifyItemRemoved(tempPosition)
    }
}
