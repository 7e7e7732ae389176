/*
 * Requests a new password for an email and reports the outcome to IForgetView. It shows loading
 * first and hides it when a response arrives. A 200 code calls onForgetSuccess; otherwise the
 * error body is parsed as a BaseResponse for onRequestError, and a thrown error goes to
 * onRequestFailure.
 */
package com.lt.logicalreasoning.function.social.forget

import com.google.gson.Gson
import com.lt.logicalreasoning.function.social.models.request.ForgetReq
import com.lt.logicalreasoning.network.BaseResponse
import com.lt.logicalreasoning.network.NetworkUtils
import com.lt.logicalreasoning.network.RetrofitCallback

import io.reactivex.disposables.CompositeDisposable

import okhttp3.ResponseBody

import retrofit2.Response

class ForgetPresenter(
    var iForgetView: IForgetView,
    var compositeDisposable: CompositeDisposable
) : NetworkUtils() {

    fun getNewPassword(email: String) {
        iForgetView.onShowLoading()
        val forgetReq = ForgetReq(email)
        // The CompositeDisposable comes from the fragment, so this subscription is added to that
        // fragment's disposable set.
        call(getApiServiceSocial().forgetPassWord(forgetReq), compositeDisposable,
            object : RetrofitCallback<Response<ResponseBody>>() {
                override fun onSuccess(response: Response<ResponseBody>) {
                    iForgetView.onHideLoading()
                    if (response.code() == 200) {
                        iForgetView.onForgetSuccess()
                    } else {
                        iForgetView.onRequestError(
                            Gson().fromJson(
                                response.errorBody()!!.string(),
                                BaseResponse::class.java
                            )
                        )
                    }
                }

                override fun onError(e: Throwable) {
                    iForgetView.onRequestFailure(e)
                }
            }
        )
    }
}
