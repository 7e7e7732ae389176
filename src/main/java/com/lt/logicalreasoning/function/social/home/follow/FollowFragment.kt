/*
 * A paged list of follow relations in one of two modes, chosen by the type given to newInstance.
 * onViewCreated sets the title and back button, creates the presenter, wires the list and requests
 * the first page. Scrolling asks for further pages, offset by the rows already held. Each result
 * lands in onListFollow, and tapping a row opens that user's profile.
 */
package com.lt.logicalreasoning.function.social.home.follow

import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lt.logicalreasoning.R
import com.lt.logicalreasoning.common.baseclass.BaseFragment
import com.lt.logicalreasoning.common.customview.CustomTextView
import com.lt.logicalreasoning.common.customview.EndlessRecyclerViewScrollListener
import com.lt.logicalreasoning.function.social.profile.UserProfileFragment
import com.lt.logicalreasoning.model.FollowModel

class FollowFragment : BaseFragment(), IFollowView, UserFollowAdapter.IFollowCallBack {
    lateinit var followPresenter: FollowPresenter
    var skip: Int = 0
    /**
     * A value of 0 loads through getMyFollower, titles the screen lable_follow and opens
     * user_following on tap. Any other value uses getFollowingMe and user_follow_me.
     */
    var isFollowing = 0
    var arrUserFollow = arrayListOf<FollowModel>()
    var tempPosition = 0
    var scrollListener: EndlessRecyclerViewScrollListener? = null
    override fun getLayoutId(): Int = R.layout.fragment_follow

    override fun onViewCreated(savedInstanceState: Bundle?) {
        if(isFollowing == 0){
            requireView().findViewById<CustomTextView>(R.id.tv_title_name).text = getStr(R.string.lable_follow)
        }else{
            requireView().findViewById<CustomTextView>(R.id.tv_title_name).text = getStr(R.string.lable_followed)
        }

        requireView().findViewById<ImageButton>(R.id.btn_action_left).setOnClickListener {
            parentActivity!!.onBackPressed()
        }

        followPresenter = FollowPresenter(this, compositeDisposable)
        setUpList()
        fetchData()
    }

    private fun setUpList(){
        requireView().findViewById<RecyclerView>(R.id.rcv_follow_user).layoutManager = LinearLayoutManager(parentActivity)
        scrollListener =   object : EndlessRecyclerViewScrollListener() {
            override fun onLoadMore(
            ) {
                setLoading(true)
                // skip is set to the number of rows already held, so with 20 rows the next request
                // starts at offset 20.
                skip = arrUserFollow.size
                fetchData()
            }
        }
        // The adapter shares arrUserFollow, so the in-place clear and addAll in onListFollow need
        // only notifyDataSetChanged.
        requireView().findViewById<RecyclerView>(R.id.rcv_follow_user).adapter = UserFollowAdapter(arrUserFollow,this,isFollowing)
        requireView().findViewById<RecyclerView>(R.id.rcv_follow_user).addOnScrollListener(scrollListener!!)

    }

    private fun fetchData() {
        if(isFollowing == 0) {
            followPresenter.getMyFollower(skip)
        }else followPresenter.getFollowingMe(skip)
    }



    override fun onListFollow(arrFolow: MutableList<FollowModel>, total: Int) {
        // Only a page fetched with skip 0 replaces the rows. Later pages are appended. The loading
        // flag is then cleared so the next scroll can fetch again.
        if(skip == 0)
        arrUserFollow.clear()
        arrUserFollow.addAll(arrFolow)
        scrollListener?.setLoading(false)
        requireView().findViewById<RecyclerView>(R.id.rcv_follow_user).adapter?.notifyDataSetChanged()
        // The empty image is shown when no rows are held after a page arrives.
        if(arrUserFollow.isEmpty()) requireView().findViewById<ImageView>(R.id.empty_image).visibility = View.VISIBLE

    }

    override fun viewDetail(pos: Int) {
        tempPosition = pos
        if(isFollowing == 0){
            arrUserFollow[tempPosition].let {
                // In mode 0, a row without user_following opens nothing.
                if(it.user_following != null){
                    parentActivity!!.addFragment(UserProfileFragment().newInstance(it.user_following!!))
                }
            }

        }else{
            arrUserFollow[tempPosition].let {
                parentActivity!!.addFragment(UserProfileFragment().newInstance(it.user_follow_me!!))
            }
        }
    }

    companion object{
        /**
         * The type is stored as isFollowing and must be set before the view is created, because
         * onViewCreated reads it to choose the title and the first request.
         */
        fun newInstance(type: Int) : FollowFragment{
            val instance = FollowFragment()
            instance.isFollowing = type
            return instance
        }
    }
}
