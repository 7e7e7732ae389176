/*
 * Runs two requests and reports their results to a TranslateView. getLanguage sends a proxied
 * language-list request through the inherited call helper with the caller's CompositeDisposable,
 * then parses the body into Language objects. translateLanguage uses TranslateAPI and passes
 * either a Translation or an error back.
 */
package com.lt.logicalreasoning.translate

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.lt.logicalreasoning.model.Language
import com.lt.logicalreasoning.model.Translation
import com.lt.logicalreasoning.network.NetworkUtils
import com.lt.logicalreasoning.network.RetrofitCallback
import com.mannan.translateapi.TranslateAPI
import io.reactivex.disposables.CompositeDisposable
import okhttp3.ResponseBody
import org.json.JSONObject
import retrofit2.Response

class TranslatePresenter (var translateView: TranslateView) : NetworkUtils() {
    fun getLanguage(compositeDisposable: CompositeDisposable, target: String) {
        val service = "proxy?url=https://translation.googleapis.com/language/translate/v2/languages/?target=$target"
        call(
            getApiService().getListLanguage(service),
            compositeDisposable,
            object : RetrofitCallback<Response<ResponseBody>>() {
                override fun onSuccess(response: Response<ResponseBody>) {
                    // Only status 200 is parsed. Any other code is reported as a plain Throwable
                    // with no message.
                    if (response.code() == 200) {
                        val jsonResult:String = response.body()!!.string()
                        val jsonObject = JSONObject(jsonResult)
                        // The expected body looks like {"data":{"languages":[...]}}. If either key
                        // is missing, org.json throws JSONException.
                        val jsArrData = jsonObject.getJSONObject("data").getJSONArray("languages")
                        // The anonymous TypeToken keeps the List<Language> element type, so Gson
                        // builds Language objects instead of maps.
                        translateView.showListLanguage(Gson().fromJson(
                            jsArrData.toString(),
                            object : TypeToken<List<Language>>() {}.type
                        ))
                    } else {
                        translateView.showErrorRequest(Throwable())
                    }
                }

                override fun onError(throwable: Throwable) {
                    translateView.showErrorRequest(throwable)
                }

            })
    }

    fun translateLanguage(q:String, source: String, target: String) {
        // The arguments are source, target, and then the text. The listener is attached right
        // after construction.
        val translateApi = TranslateAPI(
            source,
            target,
            q
        )
        translateApi.setTranslateListener(object : TranslateAPI.TranslateListener {
            override fun onSuccess(translatedText: String) {
                translateView.showResultTranslate(Translation(translatedText))
            }

            // The library's error text is dropped, so the view gets a Throwable with no message.
            override fun onFailure(ErrorText: String) {
                translateView.showErrorRequest(Throwable())
            }
        })
    }
}
