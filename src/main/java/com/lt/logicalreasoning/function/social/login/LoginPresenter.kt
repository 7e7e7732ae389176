/*
 * Sends email/password or Facebook-token logins to the social API and reports results to an
 * ILoginView. Both methods follow the same sequence: show loading, then start the request through
 * call bound to the shared CompositeDisposable. On success they hide loading, pass the User to the
 * view and log it; any error goes to onRequestFailure.
 */
package com.lt.logicalreasoning.function.social.login

import com.lt.logicalreasoning.common.utils.AppLog
import com.lt.logicalreasoning.function.social.models.User
import com.lt.logicalreasoning.function.social.models.request.LoginReq
import com.lt.logicalreasoning.network.NetworkUtils
import com.lt.logicalreasoning.network.RetrofitCallback
import io.reactivex.disposables.CompositeDisposable

class LoginPresenter(var iLoginView: ILoginView, var compositeDisposable: CompositeDisposable) : NetworkUtils() {

    fun loginAccount(email: String, password: String) {
        // Credentials travel in a LoginReq body object.
        val req = LoginReq(email, password)
        iLoginView.onShowLoading()
        call(getApiServiceSocial().loginAccount(req), compositeDisposable, object: RetrofitCallback<User>(){
            override fun onSuccess(response: User) {
                iLoginView.onHideLoading()
                iLoginView.onLoginSuccess(response)
                AppLog.log(response.toString())
            }

            override fun onError(e: Throwable) {
                iLoginView.onRequestFailure(e)
            }
        })
    }

    fun loginFacebook(token: String) {
        iLoginView.onShowLoading()
        // The token is passed on as received from the fragment, with no local checks.
        call(getApiServiceSocial().loginFacebook(token), compositeDisposable, object: RetrofitCallback<User>(){
            override fun onSuccess(response: User) {
                iLoginView.onHideLoading()
                iLoginView.onLoginSuccess(response)
                AppLog.log(response.toString())
            }

            override fun onError(e: Throwable) {
                iLoginView.onRequestFailure(e)
            }
        })
    }
}
