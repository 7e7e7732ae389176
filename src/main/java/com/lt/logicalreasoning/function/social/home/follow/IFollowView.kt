/*
 * Callbacks the follow screen receives. Both have empty default bodies, so implementers override
 * only the ones they need.
 */
package com.lt.logicalreasoning.function.social.home.follow

import com.lt.logicalreasoning.model.FollowModel
import com.lt.logicalreasoning.network.IBaseView

interface IFollowView : IBaseView {
    fun onFollowed(isFollowed: Boolean) {}

    fun onListFollow(arrFolow: MutableList<FollowModel>, total : Int) {}

}
