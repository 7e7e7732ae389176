/*
 * Runs the comment screen's network requests for a question: loading comments, adding, editing and
 * removing a comment, and fetching an Answers object. Every method except getMyAnswer first calls
 * onShowLoading. Each then starts its request through the inherited call helper with the shared
 * CompositeDisposable and routes the result to ICommentView. The view receives parsed data or a
 * bare success signal, a BaseResponse parsed from the error body when an edit or removal does not
 * return 200, or the Throwable from onError.
 */
package com.lt.logicalreasoning.function.social.home.comment

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.jakewharton.retrofit2.adapter.rxjava2.HttpException
import com.lt.logicalreasoning.function.social.models.Answers
import com.lt.logicalreasoning.function.social.models.Comment
import com.lt.logicalreasoning.function.social.models.request.CommentReq
import com.lt.logicalreasoning.network.BaseResponse
import com.lt.logicalreasoning.network.NetworkUtils
import com.lt.logicalreasoning.network.RetrofitCallback
import io.reactivex.disposables.CompositeDisposable
import okhttp3.ResponseBody
import org.json.JSONObject
import retrofit2.Response

class CommentPresenter(
    var iCommentView: ICommentView,
    var compositeDisposable: CompositeDisposable
) : NetworkUtils() {

    /**
     * skip is forwarded unchanged to the API's getListComment, so paging is controlled entirely by
     * the caller.
     */
    fun getListComment(idQuestion: String, skip: Int) {
        iCommentView.onShowLoading()
        call(
            getApiServiceSocial().getListComment(idQuestion, skip),
            compositeDisposable,
            object : RetrofitCallback<Response<ResponseBody>>() {
                override fun onSuccess(response: Response<ResponseBody>) {
                    iCommentView.onHideLoading()
                    // Retrofit gives a null body for non-2xx responses, so those are reported as
                    // an HttpException instead.
                    if (!response.isSuccessful) {
                        iCommentView.onRequestFailure(HttpException(response))
                        return
                    }
                    // The body is read as a JSON object with a total count and a data array, and
                    // only data is handed to Gson as List<Comment>. For example, total 3 leads to
                    // the data array being parsed and passed to onGetListComment, while total 0
                    // leads to onEmptyComment. If total is missing, the view gets no call beyond
                    // onHideLoading.
                    val jsonObject = JSONObject(response.body()!!.string())
                    if (jsonObject.has("total")) {
                        if (jsonObject.getInt("total") > 0) {
                            val type = object : TypeToken<List<Comment>>() {}.type
                            iCommentView.onGetListComment(
                                Gson().fromJson(
                                    jsonObject.getJSONArray("data").toString(),
                                    type
                                )
                            )
                        } else {
                            iCommentView.onEmptyComment()
                        }
                    }
                }

                override fun onError(e: Throwable) {
                    iCommentView.onRequestFailure(e)
                }
            })
    }

    fun addComment(idQuestion: String, comment: String) {
        iCommentView.onShowLoading()
        // There is no status-code branch here because the request is typed to yield a Comment
        // directly. Failures reach the view only through onError.
        call(getApiServiceSocial().addNewComment(CommentReq(idQuestion, comment)),
            compositeDisposable,
            object : RetrofitCallback<Comment>() {
                override fun onSuccess(response: Comment) {
                    iCommentView.onHideLoading()
                    iCommentView.onAddComment(response)
                }

                override fun onError(e: Throwable) {
                    iCommentView.onRequestFailure(e)
                }
            })
    }

    /**
     * The comment id is passed separately, while the question id and new text travel together in a
     * CommentReq. onEditComment carries no data, so the reply body is not read on success.
     */
    fun edtComment(idComment: String, idQuestion: String, comment: String) {
        iCommentView.onShowLoading()
        call(getApiServiceSocial().ediComment(idComment, CommentReq(idQuestion, comment)),
            compositeDisposable,
            object : RetrofitCallback<Response<ResponseBody>>() {
                override fun onSuccess(response: Response<ResponseBody>) {
                    iCommentView.onHideLoading()
                    // Only exactly 200 counts as success. Any other code is reported through
                    // onRequestError, with the error body parsed as BaseResponse.
                    if (response.code() == 200) {
                        iCommentView.onEditComment()
                    } else {
                        iCommentView.onRequestError(
                            Gson().fromJson(
                                response.errorBody()!!.string(),
                                BaseResponse::class.java
                            )
                        )
                    }
                }

                override fun onError(e: Throwable) {
                    iCommentView.onRequestFailure(e)
                }
            })
    }

    /**
     * Uses the same 200-or-BaseResponse split as edtComment, signalling success through
     * onRemoveComment without data.
     */
    fun removeComment(idComment: String) {
        iCommentView.onShowLoading()
        call(getApiServiceSocial().removeComment(idComment), compositeDisposable,
            object : RetrofitCallback<Response<ResponseBody>>() {
                override fun onSuccess(response: Response<ResponseBody>) {
                    iCommentView.onHideLoading()
                    if (response.code() == 200) {
                        iCommentView.onRemoveComment()
                    } else {
                        iCommentView.onRequestError(
                            Gson().fromJson(
                                response.errorBody()!!.string(),
                                BaseResponse::class.java
                            )
                        )
                    }
                }

                override fun onError(e: Throwable) {
                    iCommentView.onRequestFailure(e)
                }
            })
    }

    /**
     * Unlike the other requests, this one neither shows nor hides the loading indicator, and its
     * result goes straight to onMyAnswer.
     */
    fun getMyAnswer(idQuestion: String) {
        call(getApiServiceSocial().getMyAnswer(idQuestion), compositeDisposable,
            object : RetrofitCallback<Answers>() {
                override fun onSuccess(response: Answers) {
                    iCommentView.onMyAnswer(response)
                }

                override fun onError(e: Throwable) {
                    iCommentView.onRequestFailure(e)
                }
            }
        )
    }
}
