/*
 * Fetches the social category list and reports the outcome to an ICategoryView. A 200 reply has
 * its body parsed by Gson into a list of Category, any other code has its error body parsed into a
 * BaseResponse, and a thrown error is passed on as a failure. The request is started through the
 * inherited call helper together with the shared CompositeDisposable.
 */
package com.lt.logicalreasoning.function.social.home.category

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.lt.logicalreasoning.common.utils.AppLog
import com.lt.logicalreasoning.function.social.models.Category
import com.lt.logicalreasoning.network.BaseResponse
import com.lt.logicalreasoning.network.NetworkUtils
import com.lt.logicalreasoning.network.RetrofitCallback
import io.reactivex.disposables.CompositeDisposable
import okhttp3.ResponseBody
import retrofit2.Response

class CategoryPresenter(var iCategoryView: ICategoryView, var compositeDisposable: CompositeDisposable) :
    NetworkUtils() {

    fun getCategory(){
        call(getApiServiceSocial().getCategories(), compositeDisposable ,object : RetrofitCallback<Response<ResponseBody>>(){
            override fun onSuccess(response: Response<ResponseBody>) {
                iCategoryView.onHideLoading()
                if (response.code() == 200){
                    // TypeToken captures the generic List<Category> type, which a plain class
                    // literal cannot express because of type erasure.
                    val type = object : TypeToken<List<Category>>() {}.type
                    iCategoryView.onListCategory(Gson().fromJson(response.body()!!.string(), type))
                }else{
                  iCategoryView.onRequestError(Gson().fromJson(
                      response.errorBody()!!.string(), BaseResponse::class.java))
                }
                AppLog.log(response.toString())
            }

            override fun onError(e: Throwable) {
                iCategoryView.onRequestFailure(e)
            }

        })
    }
}
