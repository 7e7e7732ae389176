/*
 * Runs the two network calls behind the question list, one fetching a page of questions and one
 * deleting a question. Each call shows loading on the view first and is registered in the shared
 * CompositeDisposable. The results go back through the IMyQuestionView callbacks. A page response
 * is read as a JSON object whose "data" array Gson turns into Question objects.
 */
package com.lt.logicalreasoning.function.social.home.question_manager

import com.google.gson.Gson
import com.jakewharton.retrofit2.adapter.rxjava2.HttpException
import com.lt.logicalreasoning.common.utils.AppLog
import com.lt.logicalreasoning.function.social.models.Question
import com.lt.logicalreasoning.network.BaseResponse
import com.lt.logicalreasoning.network.NetworkUtils
import com.lt.logicalreasoning.network.RetrofitCallback

import io.reactivex.disposables.CompositeDisposable

import okhttp3.ResponseBody

import org.json.JSONObject

import retrofit2.Response

class MyQuestionPresenter(
    private var iMyQuestionView: IMyQuestionView,
    var compositeDisposable: CompositeDisposable
) :
    NetworkUtils() {

    fun getMyQuestion(skip: Int) {
        // Loading is shown before the request. On success it is hidden before the response is
        // checked.
        iMyQuestionView.onShowLoading()
        call(getApiServiceSocial().getMyQuestion(skip),
            compositeDisposable,
            object : RetrofitCallback<Response<ResponseBody>>() {
                override fun onSuccess(response: Response<ResponseBody>) {
                    iMyQuestionView.onHideLoading()
                    // Non-2xx responses have no body, so they are reported as an HttpException.
                    if (!response.isSuccessful) {
                        iMyQuestionView.onRequestFailure(HttpException(response))
                        return
                    }
                    // The body is read as one JSON object, which should carry the fields "total"
                    // and "data".
                    val json = JSONObject(response.body()!!.string())
                    // If the body has no "total" field, the view gets no list callback for that
                    // response.
                    if (json.has("total")) {
                        // The type token keeps the List<Question> element type, so Gson builds
                        // Question objects and not generic maps.
                        val type = QuestionListType().type

                        iMyQuestionView.onListQuestion(
                            Gson().fromJson<List<Question>>(
                                json.getJSONArray("data").toString(),
                                type
                            ),
                            json.getInt("total")
                        )
                    }

                    AppLog.log(response.toString())
                }

                override fun onError(e: Throwable) {
                    // Transport and conversion errors reach the view unchanged.
                    iMyQuestionView.onRequestFailure(e)
                }
            })
    }

    fun deleteQuestion(idQuestion: String) {
        iMyQuestionView.onShowLoading()
        call(getApiServiceSocial().deleteQuestion(idQuestion),
            compositeDisposable,
            object : RetrofitCallback<BaseResponse>() {
                override fun onSuccess(response: BaseResponse) {
                    iMyQuestionView.onHideLoading()
                    // Any successful response counts as a completed delete; the BaseResponse
                    // fields are not checked.
                    iMyQuestionView.onDeleteQuestion()
                    AppLog.log(response.toString())
                }

                override fun onError(e: Throwable) {
                    iMyQuestionView.onRequestFailure(e)
                }
            })
    }
}
