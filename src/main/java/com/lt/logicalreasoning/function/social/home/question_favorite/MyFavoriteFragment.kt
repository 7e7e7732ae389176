/*
 * Shows the user's favorite questions and lets the user open or remove each one. The presenter
 * answers through the IFavoriteView callbacks, which rewrite the list the adapter shares and then
 * notify it. Removal takes two steps: removeFavorite stores tempPosition and sends the request,
 * and onFavoriteQuestion later drops that row and saves the returned favorite ids to the stored
 * user.
 */
package com.lt.logicalreasoning.function.social.home.question_favorite

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.lt.logicalreasoning.R
import com.lt.logicalreasoning.common.baseclass.BaseFragment
import com.lt.logicalreasoning.common.customview.EndlessRecyclerViewScrollListener
import com.lt.logicalreasoning.function.social.home.answer.AnswerQuestionFragment
import com.lt.logicalreasoning.function.social.models.Question
import com.lt.logicalreasoning.function.social.models.UserManager

import kotlinx.android.synthetic.main.fragment_my_question.view.*

import java.util.ArrayList

class MyFavoriteFragment : BaseFragment(), IFavoriteView, FavoriteQuestionAdapter.IOpenQuestion {
    lateinit var favoritePresenter: FavoritePresenter
    var arrQuestion = ArrayList<Question>()
    var scrollListener: EndlessRecyclerViewScrollListener? = null
    var skip: Int = 0
    /**
     * Holds the index from the latest open or remove tap. onFavoriteQuestion removes whatever
     * index it holds when the reply arrives.
     */
    var tempPosition = 0

    override fun getLayoutId() = R.layout.fragment_my_question

    override fun onViewCreated(savedInstanceState: Bundle?) {
        // The presenter uses the compositeDisposable from BaseFragment and must exist before
        // setupList, which starts the first load.
        favoritePresenter = FavoritePresenter(compositeDisposable, this)
        setupToolbar()
        setupList()
    }

    private fun setupList() {
        requireView().rcv_my_question.layoutManager = LinearLayoutManager(parentActivity)

        scrollListener = object : EndlessRecyclerViewScrollListener() {
            override fun onLoadMore() {
                setLoading(true)
                // Skip is the number of rows already loaded; onFavoriteList replaces the rows
                // with the whole list that arrives.
                skip = arrQuestion.size
                favoritePresenter.getMyFavorite(skip)
            }
        }

        // The adapter gets this same ArrayList instance, so later changes here alter what it
        // shows.
        requireView().rcv_my_question.adapter = FavoriteQuestionAdapter(arrQuestion, this)
        requireView().rcv_my_question.addOnScrollListener(scrollListener!!)

        // The first load runs with skip 0 when the list is set up.
        favoritePresenter.getMyFavorite(skip)
    }

    private fun setupToolbar() {
        requireView().tv_title_name.text = getStr(R.string.lable_my_favorite)

        requireView().btn_action_left.setOnClickListener {
            parentActivity!!.onBackPressed()
        }
    }

    override fun openDetail(pos: Int) {
        tempPosition = pos
        parentActivity!!.addFragment(AnswerQuestionFragment.newInstance(arrQuestion[pos]))
    }

    override fun removeFavorite(pos: Int) {
        // Remembered so the item can be dropped once the server confirms
        tempPosition = pos
        favoritePresenter.setFavoriteQuestion(arrQuestion[pos]._id)
    }

    override fun onFavoriteQuestion(arrFavorite: Array<String>) {
        // removeAt runs before notifyItemRemoved so the adapter's count already matches. For
        // example, with 3 rows and tempPosition 1, the list drops to 2 and the row below moves up
        // to index 1.
        arrQuestion.removeAt(tempPosition)
        requireView().rcv_my_question.adapter?.notifyItemRemoved(tempPosition)
        // Assumes a logged-in user is held in UserManager.master. Saving it to preferences keeps
        // the stored copy matching the new favorite ids.
        UserManager.master!!.question_favorites = arrFavorite
        mySharePreference.saveUserMaster(UserManager.master)
    }

    override fun onFavoriteList(arrQuestion: List<Question>) {
        // The call answers the whole favorite list, so it replaces the rows held.
        this.arrQuestion.clear()

        this.arrQuestion.addAll(arrQuestion)
        requireView().rcv_my_question.adapter?.notifyDataSetChanged()
        // The empty image is shown only when the reply leaves the list empty.
        if (this.arrQuestion.isEmpty()) {
            requireView().empty_image.visibility = View.VISIBLE
        }
    }
}
