/*
 * Binds a list of Comment objects into item_comment rows of a RecyclerView, showing the author's
 * nickname, the comment text and the avatar. Edit and delete buttons are shown only on rows whose
 * author id matches UserManager.master. Taps on those buttons report the row's adapter position to
 * an ICommentCallBack, so the host decides what to do with that comment.
 */
package com.lt.logicalreasoning.function.social.home.comment

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.lt.logicalreasoning.R
import com.lt.logicalreasoning.common.customview.CustomTextView
import com.lt.logicalreasoning.common.utils.Utils
import com.lt.logicalreasoning.function.social.models.Comment
import com.lt.logicalreasoning.function.social.models.UserManager

class CommentAdapter(
        var callBack: ICommentCallBack,
        var arrComment: List<Comment>) : RecyclerView.Adapter<CommentAdapter.CommentHolder>() {

    class CommentHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tvUserName = itemView.findViewById<CustomTextView>(R.id.tv_user_name)
        var tvComment = itemView.findViewById<CustomTextView>(R.id.tv_comment)
        var imgAvatar = itemView.findViewById<ImageView>(R.id.img_avatar_user)
        var btnDelete = itemView.findViewById<ImageView  >(R.id.btn_delete_comment)
        var btnEdit = itemView.findViewById<ImageView  >(R.id.btn_edit_comment)
    }

    /**
     * Each method receives the adapter position of the row whose delete or edit button was tapped.
     */
    interface ICommentCallBack {
        fun removeComment(pos: Int)
        fun editComment(pos: Int)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CommentHolder {
       return CommentHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_comment, parent, false))
    }

    override fun getItemCount(): Int {
        return arrComment.size
    }

    override fun onBindViewHolder(holder: CommentHolder, position: Int) {
        val comment = arrComment[position]
        holder.tvUserName.text = comment.created_by.nickName
        holder.tvComment.text = comment.comment
        // holder.adapterPosition is read when the click happens, not when the row is bound, so the
        // index stays current if rows shift afterwards. It can be RecyclerView.NO_POSITION (-1)
        // while a layout change is pending.
        holder.btnDelete.setOnClickListener {
            callBack.removeComment(holder.adapterPosition)
        }
        holder.btnEdit.setOnClickListener {
            callBack.editComment(holder.adapterPosition)
        }

        // Visibility is set in both branches because holders are recycled: setting it only for the
        // author's rows would leave the buttons visible on a reused row. INVISIBLE keeps the
        // buttons' space, so every row keeps the same layout.
        if (comment.created_by._id == UserManager.master!!._id) {
            holder.btnEdit.visibility = View.VISIBLE
            holder.btnDelete.visibility = View.VISIBLE
        } else {
            holder.btnEdit.visibility = View.INVISIBLE
            holder.btnDelete.visibility = View.INVISIBLE
        }

        Utils.loadAvatar(comment.created_by.avatar, holder.imgAvatar)
    }
}
