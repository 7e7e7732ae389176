/*
 * Sends a change-password request and turns the HTTP outcome into calls on the view. Loading is
 * shown before the call and hidden when a response arrives. A 200 code means success; any other
 * code has its error body parsed as a BaseResponse for onRequestError, while a thrown error goes
 * to onRequestFailure instead.
 */
package com.lt.logicalreasoning.function.social.changepass

import com.google.gson.Gson
import com.lt.logicalreasoning.function.social.models.request.ChangePassReq
import com.lt.logicalreasoning.network.BaseResponse
import com.lt.logicalreasoning.network.NetworkUtils
import com.lt.logicalreasoning.network.RetrofitCallback

import io.reactivex.disposables.CompositeDisposable

import okhttp3.ResponseBody

import retrofit2.Response

class ChangePassPresenter(
    var iChangePass: IChangePassView,
    var compositeDisposable: CompositeDisposable
) : NetworkUtils() {

    fun requestChangePass(email: String, oldPass: String, newPass: String) {
        iChangePass.onShowLoading()
        val changePassReq = ChangePassReq(email, oldPass, newPass)
        call(getApiServiceSocial().changePassWord(changePassReq), compositeDisposable,
            object : RetrofitCallback<Response<ResponseBody>>() {
                override fun onSuccess(response: Response<ResponseBody>) {
                    iChangePass.onHideLoading()
                    // Only an exact 200 counts as success. Every other code is treated as an
                    // error, and its body is expected to be JSON matching BaseResponse.
                    if (response.code() == 200) {
                        iChangePass.onChangePassSuccess()
                    } else {
                        iChangePass.onRequestError(
                            Gson().fromJson(
                                response.errorBody()!!.string(),
                                BaseResponse::class.java
                            )
                        )
                    }
                }

                override fun onError(e: Throwable) {
                    iChangePass.onRequestFailure(e)
                }
            })
    }
}
