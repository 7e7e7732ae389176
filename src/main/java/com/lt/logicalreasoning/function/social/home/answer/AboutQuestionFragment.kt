/*
 * Shows a question's author, its answer count, the current user's own answer and a paged list of
 * comments, and lets the user follow or unfollow the author and add, edit or remove comments.
 * onViewCreated creates both presenters and runs the setup steps, which send requests whose
 * results come back through the view callbacks further down. Those callbacks update the views and
 * arrComment, followed by a matching adapter notify call. question must be assigned, as
 * newInstance does, before onViewCreated runs, because every setup step reads it.
 */
package com.lt.logicalreasoning.function.social.home.answer

import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lt.logicalreasoning.R
import com.lt.logicalreasoning.common.baseclass.BaseFragment
import com.lt.logicalreasoning.common.customview.CustomButton
import com.lt.logicalreasoning.common.customview.CustomEditText
import com.lt.logicalreasoning.common.customview.CustomTextView
import com.lt.logicalreasoning.common.customview.EndlessRecyclerViewScrollListener
import com.lt.logicalreasoning.common.utils.Utils
import com.lt.logicalreasoning.function.social.home.comment.CommentAdapter
import com.lt.logicalreasoning.function.social.home.comment.CommentCallBack
import com.lt.logicalreasoning.function.social.home.comment.CommentPresenter
import com.lt.logicalreasoning.function.social.home.comment.EditCommentFragment
import com.lt.logicalreasoning.function.social.home.comment.ICommentView
import com.lt.logicalreasoning.function.social.home.follow.FollowPresenter
import com.lt.logicalreasoning.function.social.home.follow.IFollowView
import com.lt.logicalreasoning.function.social.models.Answers
import com.lt.logicalreasoning.function.social.models.Comment
import com.lt.logicalreasoning.function.social.models.Question
import com.lt.logicalreasoning.function.social.models.UserManager

class AboutQuestionFragment : BaseFragment(), ICommentView, CommentAdapter.ICommentCallBack,
    IFollowView, CommentCallBack {

    lateinit var question: Question
    lateinit var commentPresenter: CommentPresenter
    lateinit var followPresenter: FollowPresenter
    /**
     * Created in setUpListComment; its loading flag is set true before each next-page request and
     * set false once a page arrives in onGetListComment.
     */
    var scrollListener: EndlessRecyclerViewScrollListener? = null
    /**
     * Offset sent to getListComment: 0 for the first page, then the comment count at the time of
     * each load-more.
     */
    var skip: Int = 0
    /**
     * Backing list handed to CommentAdapter, so the adapter shows exactly what this list holds.
     */
    var arrComment: ArrayList<Comment> = arrayListOf()
    /**
     * Remove and edit are two-step: the tapped row is stored here, and the later callback with no
     * position argument reads it back.
     */
    var posCommentRemove: Int = -1
    var posCommentEdit: Int = -1

    override fun onEmptyComment() {

    }

    override fun getLayoutId(): Int {
        return R.layout.layout_about_question
    }

    override fun onViewCreated(savedInstanceState: Bundle?) {
        // Both presenters register their requests in the fragment's compositeDisposable and must
        // exist before the setup calls below use them.
        commentPresenter = CommentPresenter(this, compositeDisposable)
        followPresenter = FollowPresenter(this, compositeDisposable)
        // When the viewer wrote the question, the follow button is hidden and no follow state is
        // fetched; otherwise onFollowed later sets up the button.
        if (question.created_by._id == UserManager.master!!._id) {
            view!!.findViewById<CustomButton>(R.id.btn_follow_user).visibility = View.INVISIBLE
        } else {
            followPresenter.checkFollow(question.created_by._id)
        }
        setUpAction()
        setUpSectionAuthor()
        setUpAboutQuestion()
        setUpMyAnswer()
        setUpListComment()
    }

    private fun setUpMyAnswer() {
        var myAvatar = UserManager.master!!.avatar
        Utils.loadAvatar(myAvatar, view!!.findViewById(R.id.img_my_avatar))
        // The reply arrives in onMyAnswer.
        commentPresenter.getMyAnswer(question._id)
    }

    private fun setUpSectionAuthor() {
        Utils.loadAvatar(question.created_by.avatar, view!!.findViewById(R.id.img_avatar_user))
        view!!.findViewById<CustomTextView>(R.id.tv_email).text = question.created_by.account
        view!!.findViewById<CustomTextView>(R.id.tv_full_name).text = question.created_by.nickName
    }

    private fun setUpAboutQuestion() {
        view!!.findViewById<CustomTextView>(R.id.tv_number_answer).text = question.numberUserAnswer.toString()
    }

    private fun setUpListComment() {
        view!!.findViewById<RecyclerView>(R.id.rcv_list_user_comment).layoutManager = LinearLayoutManager(activity)
        view!!.findViewById<RecyclerView>(R.id.rcv_list_user_comment).adapter =
            CommentAdapter(this, arrComment)

        // Each time the scroll listener asks for more, it is marked as loading first and then the
        // next page is requested.
        scrollListener = object : EndlessRecyclerViewScrollListener() {
            override fun onLoadMore() {
                this.setLoading(true)
                loadMore()
            }
        }

        view!!.findViewById<RecyclerView>(R.id.rcv_list_user_comment).addOnScrollListener(scrollListener!!)

        commentPresenter.getListComment(question._id, skip)
    }

    private fun loadMore() {
        // The offset equals the number of comments held, e.g. with 20 loaded the next request
        // starts at 20; comments added locally by onAddComment count too.
        skip = arrComment.size
        commentPresenter.getListComment(question._id, skip)
    }

    private fun setUpAction() {
        view!!.findViewById<ImageButton>(R.id.btn_action_left).setOnClickListener {
            parentActivity!!.onBackPressed()
        }
        view!!.findViewById<CustomTextView>(R.id.tv_title_name).text = "About Question"
        view!!.findViewById<CustomTextView>(R.id.btn_post_comment).setOnClickListener {
            var part = view!!.findViewById<CustomEditText>(R.id.edt_input_comment).text.toString()
            // Text under 10 characters, including empty, shows a toast and sends nothing.
            if (part.isNullOrEmpty() || part.length < 10) {
                Toast.makeText(parentActivity, getString(R.string.msg_comment_not_correct), Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            commentPresenter.addComment(question._id, part)
        }
    }

    override fun onGetListComment(arrComment: MutableList<Comment>) {
        // Pages are appended, never replacing earlier ones; the next page may then load.
        this.arrComment.addAll(arrComment)
        scrollListener?.setLoading(false)
        view!!.findViewById<RecyclerView>(R.id.rcv_list_user_comment).adapter?.notifyDataSetChanged()
    }

    override fun onAddComment(comment: Comment) {
        // Input is cleared only after the presenter reports the add, so a failed add keeps the
        // typed text; the new comment goes to the top of the list.
        view!!.findViewById<CustomEditText>(R.id.edt_input_comment).text?.clear()
        arrComment.add(0, comment)
        view!!.findViewById<RecyclerView>(R.id.rcv_list_user_comment).adapter?.notifyItemInserted(0)
    }

    override fun onMyAnswer(answers: Answers?) {
        // A null answer leaves tv_my_answer as it already was.
        if (answers != null) {
            view!!.findViewById<CustomTextView>(R.id.tv_my_answer).text = answers.option_answer
        }
    }

    /**
     * Each call rebuilds label, background and click action: followed gives the unfollow label,
     * red background and removeFollow; not followed gives the follow label, the other background
     * and followUser.
     */
    override fun onFollowed(isFollowed: Boolean) {
        if (isFollowed) {
            view!!.findViewById<CustomButton>(R.id.btn_follow_user).text = getString(R.string.lable_un_follow)
            view!!.findViewById<CustomButton>(R.id.btn_follow_user).background =
                ContextCompat.getDrawable(parentActivity!!, R.drawable.bg_button_red)
            view!!.findViewById<CustomButton>(R.id.btn_follow_user).setOnClickListener {
                followPresenter.removeFollow(question.created_by._id)
            }
        } else {
            view!!.findViewById<CustomButton>(R.id.btn_follow_user).background =
                ContextCompat.getDrawable(parentActivity!!, R.drawable.bg_button_org)
            view!!.findViewById<CustomButton>(R.id.btn_follow_user).text = getString(R.string.follow)
            view!!.findViewById<CustomButton>(R.id.btn_follow_user).setOnClickListener {
                followPresenter.followUser(question.created_by._id)
            }
        }
    }

    override fun onRemoveComment() {
        // Uses the position stored by removeComment, which must have run first.
        arrComment.removeAt(posCommentRemove)
        view!!.findViewById<RecyclerView>(R.id.rcv_list_user_comment).adapter?.notifyItemRemoved(posCommentRemove)
    }

    override fun removeComment(pos: Int) {
        posCommentRemove = pos
        commentPresenter.removeComment(arrComment[posCommentRemove]._id)
    }

    override fun editComment(pos: Int) {
        posCommentEdit = pos
        // The dialog gets this fragment as its CommentCallBack, and its result lands in
        // onEditComment at the stored position.
        EditCommentFragment.newInstance(question._id, arrComment[pos], this).show(childFragmentManager, "")
    }

    override fun onEditComment(comment: Comment) {
        arrComment[posCommentEdit] = comment
        view!!.findViewById<RecyclerView>(R.id.rcv_list_user_comment).adapter?.notifyItemChanged(posCommentEdit)
    }

    /**
     * Declared on the instance rather than a companion, so it is called on an existing fragment
     * and returns a new one with question set.
     */
    fun newInstance(question: Question): AboutQuestionFragment {
        var f = AboutQuestionFragment()
        f.question = question
        return f
    }
}
