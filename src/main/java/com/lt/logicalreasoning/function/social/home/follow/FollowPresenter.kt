/*
 * Sends follow-related requests for one user id or one page offset and reports the outcome to an
 * IFollowView. Each method builds a request from getApiServiceSocial() and passes it to the
 * inherited call together with the shared CompositeDisposable. An anonymous RetrofitCallback then
 * maps the reply onto view callbacks. Follow-state requests turn the server's message text into
 * onFollowed. The two list requests parse a raw JSON body into FollowModel items plus a total.
 * Every method except checkFollow calls onShowLoading before the request and onHideLoading on
 * success.
 */
package com.lt.logicalreasoning.function.social.home.follow

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.lt.logicalreasoning.common.utils.AppLog
import com.lt.logicalreasoning.model.FollowModel
import com.lt.logicalreasoning.network.BaseResponse
import com.lt.logicalreasoning.network.NetworkUtils
import com.lt.logicalreasoning.network.RetrofitCallback
import io.reactivex.disposables.CompositeDisposable
import okhttp3.ResponseBody
import org.json.JSONObject
import retrofit2.Response

class FollowPresenter(
    var iFollowView: IFollowView,
    var compositeDisposable: CompositeDisposable
) : NetworkUtils() {

    /**
     * Runs without a loading indicator, so it can run quietly when a profile opens. Only the
     * message "Followed" gives true; any other message, including a null one, gives false.
     */
    fun checkFollow(idUser: String) {
        call(getApiServiceSocial().checkFollow(idUser), compositeDisposable, object : RetrofitCallback<BaseResponse>() {
            override fun onSuccess(response: BaseResponse) {
                if (response.message == "Followed") {
                    iFollowView.onFollowed(true)
                } else {
                    iFollowView.onFollowed(false)
                }
            }
            override fun onError(e: Throwable) {
                iFollowView.onRequestFailure(e)
            }
        })
    }

    /**
     * Uses the same message rule as checkFollow, so the view learns the resulting state from the
     * server's reply.
     */
    fun followUser(idUser: String) {
        iFollowView.onShowLoading()
        call(getApiServiceSocial().followUser(idUser), compositeDisposable, object : RetrofitCallback<BaseResponse>() {
            override fun onSuccess(response: BaseResponse) {
                iFollowView.onHideLoading()
                if (response.message == "Followed") {
                    iFollowView.onFollowed(true)
                } else {
                    iFollowView.onFollowed(false)
                }
            }
            override fun onError(e: Throwable) {
                iFollowView.onRequestFailure(e)
            }
        })
    }

    /**
     * Only the message "Unfollow" reaches the view, as onFollowed(false); any other message on
     * success only hides the loading indicator.
     */
    fun removeFollow(idUser: String) {
        iFollowView.onShowLoading()
        call(getApiServiceSocial().removeFollowUser(idUser), compositeDisposable, object : RetrofitCallback<BaseResponse>() {
            override fun onSuccess(response: BaseResponse) {
                iFollowView.onHideLoading()
                if (response.message == "Unfollow") {
                    iFollowView.onFollowed(false)
                }
            }
            override fun onError(e: Throwable) {
                iFollowView.onRequestFailure(e)
            }
        })
    }

    /**
     * skip is passed unchanged to getListFollow as the paging offset. The reply is taken as a raw
     * ResponseBody so that both the list and the total can be read from one JSON object.
     */
    fun getMyFollower(skip: Int) {
        iFollowView.onShowLoading()
        call(getApiServiceSocial().getListFollow(skip), compositeDisposable, object : RetrofitCallback<Response<ResponseBody>>() {
            override fun onSuccess(response: Response<ResponseBody>) {
                iFollowView.onHideLoading()
                // Reads the whole body as a string and parses it as one JSON object; an empty body
                // or non-object JSON throws inside onSuccess.
                val jObject = JSONObject(response.body()!!.string())
                // Without a "total" key, the view gets no list callback and only the log line
                // below runs.
                if (jObject.has("total")) {
                    val total = jObject.getInt("total")
                    // The anonymous TypeToken subclass keeps the generic element type at runtime,
                    // so Gson builds FollowModel objects instead of untyped maps.
                    val type = object : TypeToken<List<FollowModel>>() {}.type
                    // The "data" array is turned back into JSON text for Gson, and the total is
                    // read again from "total". For example, {"total":3,"data":[…]} gives the
                    // decoded list and 3.
                    iFollowView.onListFollow(
                        Gson().fromJson(
                            jObject.getJSONArray("data").toString(),
                            type
                        ), jObject.getInt("total")
                    )
                }
                AppLog.log(response.toString())
            }

            override fun onError(e: Throwable) {
                iFollowView.onRequestFailure(e)
            }
        })
    }

    /**
     * Uses the same parsing as getMyFollower but requests getFollowMe, so the list and total
     * delivered through onListFollow come from that endpoint instead.
     */
    fun getFollowingMe(skip: Int) {
        iFollowView.onShowLoading()
        call(getApiServiceSocial().getFollowMe(skip), compositeDisposable, object : RetrofitCallback<Response<ResponseBody>>() {
            override fun onSuccess(response: Response<ResponseBody>) {
                iFollowView.onHideLoading()
                val jObject = JSONObject(response.body()!!.string())
                if (jObject.has("total")) {
                    val total = jObject.getInt("total")
                    val type = object : TypeToken<List<FollowModel>>() {}.type
                    iFollowView.onListFollow(
                        Gson().fromJson(
                            jObject.getJSONArray("data").toString(),
                            type
                        ), jObject.getInt("total")
                    )
                }
                AppLog.log(response.toString())
            }

            override fun onError(e: Throwable) {
                iFollowView.onRequestFailure(e)
            }
        })
    }

}
