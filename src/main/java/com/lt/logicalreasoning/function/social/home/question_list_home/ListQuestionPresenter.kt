/*
 * Fetches pages of social questions from the server and routes each outcome to an
 * IListQuestionView. Each of the three public methods passes an API request, the shared
 * compositeDisposable and a RetrofitCallback to the inherited call helper. The success handler is
 * the same in all three and only the endpoint and its first argument differ. A successful HTTP
 * response is parsed as JSON and mapped to onListQuestion or onEmptyQuestion. An HTTP error goes
 * to onRequestError, and a thrown failure goes to onRequestFailure.
 */
package com.lt.logicalreasoning.function.social.home.question_list_home

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.lt.logicalreasoning.common.utils.AppLog
import com.lt.logicalreasoning.function.social.models.Question
import com.lt.logicalreasoning.network.BaseResponse
import com.lt.logicalreasoning.network.NetworkUtils
import com.lt.logicalreasoning.network.RetrofitCallback
import io.reactivex.disposables.CompositeDisposable
import okhttp3.ResponseBody
import org.json.JSONObject
import retrofit2.Response

/**
 * Each request hands the same compositeDisposable to call, and every result is reported to the
 * view given here.
 */
class ListQuestionPresenter(private var iListQuestionView: IListQuestionView, var compositeDisposable: CompositeDisposable) : NetworkUtils(){

    fun getListQuestion(idCategory: String, skip: Int){
        call(getApiServiceSocial().getListQuestion(idCategory, skip) , compositeDisposable, object : RetrofitCallback<Response<ResponseBody>>() {
            override fun onSuccess(response: Response<ResponseBody>) {
                if (response.isSuccessful) {
                    // OkHttp lets the body be read as text only once, and the non-null assertion
                    // throws if the body is absent.
                    val json = JSONObject(response.body()!!.string())
                    // A JSON object without a "total" key produces no view callback, only the log
                    // line below.
                    if (json.has("total")) {
                        // A total of 0 or less counts as empty, so the "data" array is not read.
                        if (json.getInt("total") > 0) {
                            // The anonymous TypeToken subclass keeps the generic List<Question>
                            // type, which erasure would otherwise hide from Gson.
                            val type = object : TypeToken<List<Question>>() {

                            }.type

                            // The total goes to the view separately, so it can differ from the
                            // size of the parsed list.
                            iListQuestionView.onListQuestion(Gson().fromJson<List<Question>>(json.getJSONArray("data").toString(), type), json.getInt("total"))
                        } else {
                            iListQuestionView.onEmptyQuestion()
                        }
                    }
                    // This runs for every successful HTTP status, whether or not the view was
                    // notified.
                    AppLog.log(response.toString())
                } else {

                    // For a non-success status, the error body is parsed as a BaseResponse, and
                    // the non-null assertion throws if there is no error body.
                    iListQuestionView.onRequestError(Gson().fromJson<BaseResponse>(response.errorBody()!!.string(), BaseResponse::class.java))

                }
            }

            override fun onError(e: Throwable) {
                // The Throwable is passed to the view unchanged.
                iListQuestionView.onRequestFailure(e)
            }

        })
    }


    /**
     * The JSON and error handling matches getListQuestion and only the API endpoint differs.
     */
    fun getListQuestionToday(idCategory: String, skip: Int){
        call(getApiServiceSocial().getListQuestionToday(idCategory, skip) , compositeDisposable, object : RetrofitCallback<Response<ResponseBody>>() {
            override fun onSuccess(response: Response<ResponseBody>) {
                if (response.isSuccessful) {
                    val json = JSONObject(response.body()!!.string())
                    if (json.has("total")) {
                        if (json.getInt("total") > 0) {
                            val type = object : TypeToken<List<Question>>() {

                            }.type

                            iListQuestionView.onListQuestion(Gson().fromJson<List<Question>>(json.getJSONArray("data").toString(), type), json.getInt("total"))
                        } else {
                            iListQuestionView.onEmptyQuestion()
                        }
                    }
                    AppLog.log(response.toString())
                } else {

                    iListQuestionView.onRequestError(Gson().fromJson<BaseResponse>(response.errorBody()!!.string(), BaseResponse::class.java))

                }
            }

            override fun onError(e: Throwable) {
                iListQuestionView.onRequestFailure(e)
            }

        })
    }

    /**
     * Queries by user id instead of category, with the same response handling.
     */
    fun getQuestionOfUser(idUser: String, skip: Int){
        call(getApiServiceSocial().getQuestionOfUser(idUser,skip), compositeDisposable, object : RetrofitCallback<Response<ResponseBody>>() {
            override fun onSuccess(response: Response<ResponseBody>) {
                if (response.isSuccessful) {
                    val json = JSONObject(response.body()!!.string())
                    if (json.has("total")) {
                        if (json.getInt("total") > 0) {
                            val type = object : TypeToken<List<Question>>() {

                            }.type

                            iListQuestionView.onListQuestion(Gson().fromJson<List<Question>>(json.getJSONArray("data").toString(), type), json.getInt("total"))
                        } else {
                            iListQuestionView.onEmptyQuestion()
                        }
                    }
                    AppLog.log(response.toString())
                } else {

                    iListQuestionView.onRequestError(Gson().fromJson<BaseResponse>(response.errorBody()!!.string(), BaseResponse::class.java))

                }
            }

            override fun onError(e: Throwable) {
                iListQuestionView.onRequestFailure(e)
            }
        })

    }

}
