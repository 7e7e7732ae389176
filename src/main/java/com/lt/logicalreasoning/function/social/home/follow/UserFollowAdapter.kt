/*
 * Shows FollowModel rows in a RecyclerView using the item_user_follow layout. The isFollowing flag
 * chooses which side of each relation is displayed. Every row's button reads "View Detail" and
 * reports the row's position back through IFollowCallBack.
 */
package com.lt.logicalreasoning.function.social.home.follow

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.lt.logicalreasoning.R
import com.lt.logicalreasoning.common.customview.CustomButton
import com.lt.logicalreasoning.common.customview.CustomTextView
import com.lt.logicalreasoning.common.utils.Utils
import com.lt.logicalreasoning.model.FollowModel

class UserFollowAdapter(
    var arrUserFollow: MutableList<FollowModel>, var callBack: IFollowCallBack,
    var isFollowing : Int //0: following, 1: follower
): RecyclerView.Adapter<UserFollowAdapter.UserHolder>() {

    interface IFollowCallBack {
        fun viewDetail(pos : Int)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): UserHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_user_follow, parent, false)
        return UserHolder(view)
    }

    override fun getItemCount() = arrUserFollow.size

    /**
     * isFollowing 0 reads user_following, and any other value reads user_follow_me. Either one may
     * be null, in which case a null nickname and a null avatar are passed on.
     */
    override fun onBindViewHolder(holder: UserHolder, position: Int) {
        val userFollowModel = arrUserFollow[position]
        if (isFollowing == 0) {
            userFollowModel.user_following
            holder.tvNickName.text = userFollowModel.user_following?.nickName
            Utils.loadAvatar(userFollowModel.user_following?.avatar, holder.imgAvatar)
        } else {
            userFollowModel.user_follow_me
            holder.tvNickName.text = userFollowModel.user_follow_me?.nickName
            Utils.loadAvatar(userFollowModel.user_follow_me?.avatar, holder.imgAvatar)
        }
        // The button's text and background are set on every bind because holders are reused for
        // other rows.
        holder.btnFollow.text = "View Detail"
        holder.btnFollow.background = ContextCompat.getDrawable(holder.btnFollow.context, R.drawable.bg_button_green)
        holder.btnFollow.setOnClickListener {
            // The position is read when the click happens rather than captured at bind time, so it
            // reflects where the holder sits after the list shifts.
            callBack.viewDetail(holder.adapterPosition)
        }
    }

    class UserHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tvNickName: CustomTextView = itemView.findViewById(R.id.tv_nick_name)
        var imgAvatar: ImageView = itemView.findViewById(R.id.img_avatar_user)
        var btnFollow: CustomButton = itemView.findViewById(R.id.btnFollow)
    }
}
