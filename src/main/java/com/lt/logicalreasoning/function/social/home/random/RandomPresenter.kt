/*
 * Fetches a random question from the social API and reports the outcome to an IRandomView, tying
 * the request to the supplied CompositeDisposable. Loading is shown before the call and hidden on
 * any server reply; successful bodies become a Question, error bodies a BaseResponse.
 */
package com.lt.logicalreasoning.function.social.home.random

import com.google.gson.Gson
import com.lt.logicalreasoning.function.social.models.Question
import com.lt.logicalreasoning.network.BaseResponse
import com.lt.logicalreasoning.network.NetworkUtils
import com.lt.logicalreasoning.network.RetrofitCallback
import io.reactivex.disposables.CompositeDisposable
import okhttp3.ResponseBody
import org.json.JSONObject
import retrofit2.Response

class RandomPresenter(private var iRandomView: IRandomView, var compositeDisposable: CompositeDisposable) : NetworkUtils() {
    fun getRandomQuestion() {
        iRandomView.onShowLoading()
        call(getApiServiceSocial().getRandomQuestion(), compositeDisposable, object : RetrofitCallback<Response<ResponseBody>>() {
            override fun onSuccess(response: Response<ResponseBody>) {
                iRandomView.onHideLoading()
                if (response.isSuccessful) {
                    // The body stream can be read only once, and parsing it into a JSONObject
                    // first means a body that is not a JSON object throws here.
                    val jsonObject = JSONObject(response.body()!!.string())
                    iRandomView.onQuestionRandom(Gson().fromJson(jsonObject.toString(), Question::class.java))
                } else
                    iRandomView.onRequestError(Gson().fromJson<BaseResponse>(response.errorBody()!!.string(), BaseResponse::class.java))
            }

            override fun onError(e: Throwable) {
                iRandomView.onRequestFailure(e)
            }
        })
    }
}
