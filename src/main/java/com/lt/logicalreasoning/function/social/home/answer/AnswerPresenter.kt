/*
 * Sends a user's answer to a question to the social API and reports the outcome to an IAnswerView.
 * answerQuestion wraps the three values in an AnswerReq and runs the request through
 * NetworkUtils.call, registered in compositeDisposable. The callback maps the reply to
 * onAnswerSuccess, onRequestError or onRequestFailure.
 */
package com.lt.logicalreasoning.function.social.home.answer

import com.google.gson.Gson
import com.jakewharton.retrofit2.adapter.rxjava2.HttpException
import com.lt.logicalreasoning.function.social.models.request.AnswerReq
import com.lt.logicalreasoning.network.BaseResponse
import com.lt.logicalreasoning.network.NetworkUtils
import com.lt.logicalreasoning.network.RetrofitCallback
import io.reactivex.disposables.CompositeDisposable
import okhttp3.ResponseBody
import org.json.JSONObject
import retrofit2.Response

class AnswerPresenter(val iAnswerView: IAnswerView, val compositeDisposable: CompositeDisposable) : NetworkUtils() {

    fun answerQuestion(idQuestion: String, option_answer: String, comment_answer: String) {
        val req = AnswerReq(
            idQuestion,
            option_answer,
            comment_answer
        )
        call(getApiServiceSocial().answerQuestion(req), compositeDisposable,
            object : RetrofitCallback<Response<ResponseBody>>() {
                override fun onSuccess(response: Response<ResponseBody>) {
                    if (response.isSuccessful) {
                        // The 2xx body is read once as text and parsed as JSON; it is assumed to
                        // be present.
                        val res = JSONObject(response.body()!!.string())
                        // Success is reported only for a 2xx reply whose message is exactly this
                        // text. Any other body goes to onRequestError, any other status to
                        // onRequestFailure.
                        if (res.has("message") && res.getString("message").equals("Add Answer Success!")) {
                            iAnswerView.onAnswerSuccess()
                        } else {
                            // The whole reply is parsed again as BaseResponse so the view gets the
                            // server's own error fields.
                            iAnswerView.onRequestError(Gson().fromJson(res.toString(), BaseResponse::class.java))
                        }
                    } else {
                        iAnswerView.onRequestFailure(HttpException(response))
                    }
                }

                // Errors raised while making the call take the same path as a non-2xx status.
                override fun onError(e: Throwable) {
                    iAnswerView.onRequestFailure(e)
                }
            })
    }
}
