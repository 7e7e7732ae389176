/*
 * Sends a registration request built from nickname, email and password and forwards the result to
 * the view. Loading is shown first; then either loading is hidden and onRegisterSuccess receives
 * the user, or onRequestFailure receives the error.
 */
package com.lt.logicalreasoning.function.social.register

import com.lt.logicalreasoning.function.social.models.User
import com.lt.logicalreasoning.function.social.models.request.RegisterReq
import com.lt.logicalreasoning.network.NetworkUtils
import com.lt.logicalreasoning.network.RetrofitCallback

import io.reactivex.disposables.CompositeDisposable

class RegisterPresenter(var iRegisterView: IRegisterView, var compositeDisposable: CompositeDisposable) :
	NetworkUtils() {

	/**
	 * Đăng ký tài khoản mới
	 * @param nickName tên người dùng
	 * @param account email
	 * @param password mật khẩu
	 */
	fun registerAccount(nickName: String, account: String, password: String) {
		iRegisterView.onShowLoading()

		val req = RegisterReq(nickName, account, password)
		// The caller's compositeDisposable is passed to call along with the request and the
		// callback below.
		call(getApiServiceSocial().registerAccount(req), compositeDisposable, object :
			RetrofitCallback<User>() {
			override fun onSuccess(response: User) {
				iRegisterView.onHideLoading()
				iRegisterView.onRegisterSuccess(response)
			}

			override fun onError(e: Throwable) {
				iRegisterView.onRequestFailure(e)
			}
		})
	}
}
