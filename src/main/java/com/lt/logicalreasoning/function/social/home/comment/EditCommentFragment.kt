/*
 * A bottom sheet that edits an existing comment on a question. newInstance sets the comment,
 * question id and callback, and onViewCreated uses them to fill in the input and avatar; with no
 * comment, no click listener is attached. The post button sends valid changed text through
 * CommentPresenter, which reports back through onEditComment. That method copies the text into the
 * comment, passes it to the callback and closes the sheet.
 */
package com.lt.logicalreasoning.function.social.home.comment

import android.os.Bundle
import android.widget.Toast
import com.lt.logicalreasoning.R
import com.lt.logicalreasoning.common.baseclass.BaseBottomSheetFragment
import com.lt.logicalreasoning.common.customview.CustomEditText
import com.lt.logicalreasoning.common.customview.CustomTextView
import com.lt.logicalreasoning.common.utils.Utils
import com.lt.logicalreasoning.function.social.models.Comment

class EditCommentFragment()  : BaseBottomSheetFragment(), ICommentView {
    var idQuestion: String = ""
    var callBack: CommentCallBack? = null
    var comment: Comment ? = null

    override fun getLayoutId(): Int = R.layout.fragment_edit_comment

    override fun onViewCreated(savedInstanceState: Bundle?) {
        comment?.let { it ->
            requireView().findViewById<CustomEditText>(R.id.edt_input_comment).setText(it.comment)
            val avatar = it.created_by.avatar
            Utils.loadAvatar(avatar ,requireView().findViewById(R.id.img_my_avatar))

            requireView().findViewById<CustomTextView>(R.id.btn_post_comment).setOnClickListener {
                var commentText = requireView().findViewById<CustomEditText>(R.id.edt_input_comment).text.toString()
                // Text shorter than 10 characters only shows a toast and sends nothing. For
                // example, 9 characters is rejected and 10 passes.
                if(commentText.length == 0 || commentText.length < 10){
                    Toast.makeText(parentActivity,getString(R.string.msg_comment_not_correct),Toast.LENGTH_SHORT).show()
                }else{
                    // Text identical to the stored comment sends no request and leaves the sheet
                    // open.
                    if(commentText == comment!!.comment) { return@setOnClickListener}
                   // The presenter is created on every valid tap, tied to this sheet's
                   // compositeDisposable.
                   CommentPresenter(this,compositeDisposable).edtComment( comment!!._id, idQuestion,requireView().findViewById<CustomEditText>(R.id.edt_input_comment).text.toString())
                }
            }
        }
    }

    override fun onEditComment() {
        // The Comment object is changed in place, so any holder of the same reference sees the new
        // text before the callback runs.
        comment!!.comment = requireView().findViewById<CustomEditText>(R.id.edt_input_comment).text.toString()
        callBack!!.onEditComment(comment!!)
        dismiss()
    }

    companion object{
        fun newInstance(idQuestion: String, comment: Comment, callBack: CommentCallBack) : EditCommentFragment{
           val instance = EditCommentFragment()
            instance.comment = comment
            instance.idQuestion = idQuestion
            instance.callBack = callBack
            return  instance
        }
    }
}
