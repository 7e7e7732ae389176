/*
 * Shows a user's profile: nickname, avatar, summary counters, a follow button and a paged list of
 * that user's questions. When the view is created it wires the back button and ads, builds three
 * presenters that share the fragment's compositeDisposable, sets up the list, and then asks for
 * follow state, the first page of questions and the summary. Results come back through the view
 * callbacks. The skip counter and arrQuestion are shared by the scroll listener and
 * onListQuestion: the listener sets skip to the list size before loading more, and onListQuestion
 * clears the list only when skip is zero.
 */
package com.lt.logicalreasoning.function.social.profile

import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lt.logicalreasoning.R
import com.lt.logicalreasoning.common.baseclass.BaseFragment
import com.lt.logicalreasoning.common.customview.CustomButton
import com.lt.logicalreasoning.common.customview.CustomTextView
import com.lt.logicalreasoning.common.customview.EndlessRecyclerViewScrollListener
import com.lt.logicalreasoning.common.utils.Utils
import com.lt.logicalreasoning.function.social.home.answer.AnswerQuestionFragment
import com.lt.logicalreasoning.function.social.home.follow.FollowPresenter
import com.lt.logicalreasoning.function.social.home.follow.IFollowView
import com.lt.logicalreasoning.function.social.home.question_list_home.IListQuestionView
import com.lt.logicalreasoning.function.social.home.question_list_home.ListQuestionAdapter
import com.lt.logicalreasoning.function.social.home.question_list_home.ListQuestionPresenter
import com.lt.logicalreasoning.function.social.models.Question
import com.lt.logicalreasoning.function.social.models.SummaryModel
import com.lt.logicalreasoning.function.social.models.User
import com.lt.logicalreasoning.function.social.models.UserManager

class UserProfileFragment : BaseFragment(), IFollowView, IListQuestionView,
    ListQuestionAdapter.IOpenQuestion, IProfileView {

    private lateinit var profilePresenter: ProfilePresenter
    var scrollListener: EndlessRecyclerViewScrollListener? = null
    private lateinit var followPresenter: FollowPresenter
    private lateinit var questionPresenter: ListQuestionPresenter
    private lateinit var user: User
    var skip = 0
    var arrQuestion: ArrayList<Question> = ArrayList()
    override fun onEmptyQuestion() {

    }

    /**
     * Builds a fresh fragment and sets its user; the instance this is called on is not touched.
     * user is lateinit, so a fragment made without this call throws on first access in
     * onViewCreated.
     */
    fun newInstance(user: User): UserProfileFragment {
        val fragment = UserProfileFragment()
        fragment.user = user
        return fragment
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_user_profile;
    }

    /**
     * The order matters here: initPresenter must run before fetchData, which calls all three
     * presenters, and before any scroll can reach the listener built in setUpLayout.
     */
    override fun onViewCreated(savedInstanceState: Bundle?) {
        requireView().findViewById<ImageButton>(R.id.btn_action_left).setOnClickListener {
            parentActivity!!.onBackPressed()
        }
        Utils.showAds(activity!!, requireView().findViewById(R.id.adView))
        initPresenter()
        setUpLayout()
        fetchData()
    }


    /**
     * On the first call skip is still 0, so the first page is requested and onListQuestion
     * replaces the list rather than appending to it.
     */
    private fun fetchData() {
        // No follow button on the signed-in user's own profile
        if (user._id == UserManager.master!!._id) {
            requireView().findViewById<CustomButton>(R.id.btnFollow).visibility = View.INVISIBLE
        } else {
            followPresenter.checkFollow(user._id)
        }
        questionPresenter.getQuestionOfUser(user._id, skip)

        profilePresenter.getSummaryUser(user._id)
    }

    /**
     * Each counter in SummaryModel is turned into text and shown in its own label.
     */
    override fun onSummaryUser(summaryModel: SummaryModel) {
        requireView().findViewById<CustomTextView>(R.id.tv_number_question).text = summaryModel.questions.toString()
        requireView().findViewById<CustomTextView>(R.id.tv_number_follower).text = summaryModel.followers.toString()
        requireView().findViewById<CustomTextView>(R.id.tv_number_following).text = summaryModel.following.toString()
    }

    private fun setUpLayout() {
        requireView().findViewById<CustomTextView>(R.id.tv_nick_name).text = user.nickName
        Utils.loadAvatar(user.avatar, requireView().findViewById(R.id.img_avatar_user))
        requireView().findViewById<RecyclerView>(R.id.rcv_question).layoutManager = LinearLayoutManager(parentActivity)
        // The anonymous listener captures this fragment, so it reads and writes the fragment's
        // skip and arrQuestion directly.
        scrollListener = object : EndlessRecyclerViewScrollListener() {
            override fun onLoadMore() {
                // Triggered only when new data needs to be appended to the list
                isLoading = true
                // The offset is the number of questions already held. For example, with 20 loaded
                // the next request uses skip 20 and its results are appended after them.
                skip = arrQuestion!!.size
                questionPresenter.getQuestionOfUser(user._id, skip)
            }
        }
        // The adapter gets the same ArrayList instance, so changes made in onListQuestion show up
        // once notifyDataSetChanged runs.
        requireView().findViewById<RecyclerView>(R.id.rcv_question).adapter = ListQuestionAdapter(arrQuestion, this)

        requireView().findViewById<RecyclerView>(R.id.rcv_question).addOnScrollListener(scrollListener!!)

    }

    private fun initPresenter() {
        // All three presenters receive the same compositeDisposable, which is used here but not
        // declared in this class.
        profilePresenter = ProfilePresenter(this, compositeDisposable)
        followPresenter = FollowPresenter(this, compositeDisposable)
        questionPresenter = ListQuestionPresenter(this, compositeDisposable)
    }

    override fun onListQuestion(arrQuestion: List<Question>, total: Int) {
        // Clearing the flag lets the scroll listener fire the next load.
        scrollListener?.isLoading = false
        // A zero skip means a first page, so old items are dropped; any other value means a later
        // page, which is appended.
        if (skip == 0)
            this.arrQuestion.clear()
        this.arrQuestion.addAll(arrQuestion)
        requireView().findViewById<RecyclerView>(R.id.rcv_question).adapter?.notifyDataSetChanged()
    }

    override fun openQuestion(pos: Int) {
        // pos indexes arrQuestion, the same list the adapter displays.
        parentActivity?.addFragment(AnswerQuestionFragment.newInstance(arrQuestion!![pos]))
    }

    /**
     * Every call replaces the button's click listener, so only one action is bound at a time:
     * remove follow when isFollowed is true, follow otherwise.
     */
    override fun onFollowed(isFollowed: Boolean) {
        if (isFollowed) {
            requireView().findViewById<CustomButton>(R.id.btnFollow).text = getString(R.string.lable_follow)
            requireView().findViewById<CustomButton>(R.id.btnFollow).background =
                ContextCompat.getDrawable(parentActivity!!, R.drawable.bg_button_green)
            requireView().findViewById<CustomButton>(R.id.btnFollow).setOnClickListener {
                followPresenter.removeFollow(user._id)
            }
        } else {
            requireView().findViewById<CustomButton>(R.id.btnFollow).background =
                ContextCompat.getDrawable(parentActivity!!, R.drawable.bg_button_org)
            requireView().findViewById<CustomButton>(R.id.btnFollow).text = "Follow"
            requireView().findViewById<CustomButton>(R.id.btnFollow).setOnClickListener {
                followPresenter.followUser(user._id)
            }
        }
    }

}
