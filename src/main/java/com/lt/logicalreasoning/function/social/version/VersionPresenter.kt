/*
 * Asks the social API for version info and passes the server's message and force flag to the view
 * when the reported version_code passes a fixed threshold. Errors and non-200 responses produce no
 * callback.
 */
package com.lt.logicalreasoning.function.social.version

import com.lt.logicalreasoning.network.NetworkUtils
import com.lt.logicalreasoning.network.RetrofitCallback

import io.reactivex.disposables.CompositeDisposable

import okhttp3.ResponseBody

import org.json.JSONObject

import retrofit2.Response

class VersionPresenter(private var iVersionView: IVersionView, var compositeDisposable: CompositeDisposable) : NetworkUtils() {
	fun checkCurrentVersion() {
		call(
			getApiServiceSocial().checkVersion(),
			compositeDisposable,
			object : RetrofitCallback<Response<ResponseBody>>() {
				override fun onSuccess(response: Response<ResponseBody>) {
					if (response.isSuccessful && response.code() == 200) {
						val data = response.body()!!.string()
						val json = JSONObject(data)
						// Only a version_code strictly above 271 triggers the prompt: 272 does,
						// 271 does not, and a missing key never does.
						if (json.has("version_code") && json.getInt("version_code") > 271) {
							iVersionView.onForceUpdate(json.getString("message"), json.getBoolean("force"))
						}
					}
				}

				override fun onError(e: Throwable) {
				}
			}
		)
	}
}
