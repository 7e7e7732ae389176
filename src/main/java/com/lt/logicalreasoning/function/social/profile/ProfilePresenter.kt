/*
 * Runs the social-profile network requests and reports each outcome to IProfileView. Every request
 * goes through the inherited call helper with the shared CompositeDisposable. Most methods call
 * onShowLoading before the request and onHideLoading in onSuccess. Each onError only forwards the
 * throwable to onRequestFailure. uploadAvatar also separates HTTP error statuses from thrown
 * errors.
 */
package com.lt.logicalreasoning.function.social.profile

import com.google.gson.Gson
import com.lt.logicalreasoning.common.utils.Utils
import com.lt.logicalreasoning.function.social.models.SummaryModel
import com.lt.logicalreasoning.function.social.models.User
import com.lt.logicalreasoning.network.BaseResponse
import com.lt.logicalreasoning.network.NetworkUtils
import com.lt.logicalreasoning.network.RetrofitCallback
import io.reactivex.disposables.CompositeDisposable
import java.io.File
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.ResponseBody
import org.json.JSONObject
import retrofit2.Response

class ProfilePresenter(
    var iProfileView: IProfileView,
    var compositeDisposable: CompositeDisposable
) : NetworkUtils() {

    fun updateProfile(nickName: String) {
        iProfileView.onShowLoading()

        // The nickname is sent as a JSON object string wrapped by the inherited createRequestBody.
        val body = JSONObject()
        body.put("nickName", nickName)
        call(getApiServiceSocial().updateProfile(createRequestBody(body.toString())),
            compositeDisposable,
            object : RetrofitCallback<BaseResponse>() {
                override fun onSuccess(response: BaseResponse) {
                    iProfileView.onHideLoading()
                    // Only the server code "code_user_info_updated" reaches
                    // onUpdateProfileSuccess. Any other code just hides loading. The view receives
                    // the nickName that was sent, not a value read from the response.
                    if (response.code == "code_user_info_updated") {
                        iProfileView.onUpdateProfileSuccess(nickName)
                    }
                }

                override fun onError(e: Throwable) {
                    iProfileView.onRequestFailure(e)
                }
            }
        )
    }

    fun getMyProfile() {
        iProfileView.onShowLoading()
        // Takes no user id. The current user is chosen by the getMyProfile endpoint itself, unlike
        // getUserProfile.
        call(getApiServiceSocial().getMyProfile(),
            compositeDisposable,
            object : RetrofitCallback<User>() {
                override fun onSuccess(response: User) {
                    iProfileView.onHideLoading()
                }

                override fun onError(e: Throwable) {
                    iProfileView.onRequestFailure(e)
                }
            }
        )
    }

    fun getUserProfile(idUser: String) {
        iProfileView.onShowLoading()
        call(getApiServiceSocial().getUserInfo(idUser),
            compositeDisposable,
            object : RetrofitCallback<User>() {
                override fun onSuccess(response: User) {
                    iProfileView.onHideLoading()
                }

                override fun onError(e: Throwable) {
                    iProfileView.onRequestFailure(e)
                }
            }
        )
    }

    fun getSummaryUser(idUser: String) {
        iProfileView.onShowLoading()
        call(getApiServiceSocial().getSummaryUser(idUser),
            compositeDisposable,
            object : RetrofitCallback<SummaryModel>() {
                override fun onSuccess(response: SummaryModel) {
                    iProfileView.onHideLoading()
                    iProfileView.onSummaryUser(response)
                }

                override fun onError(e: Throwable) {
                    iProfileView.onRequestFailure(e)
                }
            }
        )
    }

    /**
     * Makes the same request and takes the same success path as getSummaryUser, but calls neither
     * onShowLoading nor onHideLoading.
     */
    fun getSummaryUserNoLoading(idUser: String) {
        call(getApiServiceSocial().getSummaryUser(idUser),
            compositeDisposable,
            object : RetrofitCallback<SummaryModel>() {
                override fun onSuccess(response: SummaryModel) {
                    iProfileView.onSummaryUser(response)
                }

                override fun onError(e: Throwable) {
                    iProfileView.onRequestFailure(e)
                }
            }
        )
    }

    fun uploadAvatar(filePath: String) {
        iProfileView.onShowLoading()
        val file = File(filePath)
        val stringPart = file.absolutePath

        // The media type string comes from Utils.getExtension on the absolute path. OkHttp's
        // MediaType.parse returns null for a string it cannot parse, which leaves the part without
        // a content type.
        val mFile = RequestBody.create(MediaType.parse(Utils.getExtension(stringPart)), file)
        // The server receives the file under the form field "avatarImage", with the file's own
        // name as the filename.
        val fileToUpload = MultipartBody.Part.createFormData("avatarImage", file.name, mFile)
        call(getApiServiceSocial().uploadAvatarS3(fileToUpload),
            compositeDisposable,
            object : RetrofitCallback<Response<ResponseBody>>() {
                override fun onSuccess(response: Response<ResponseBody>) {
                    iProfileView.onHideLoading()
                    if (response.isSuccessful) {
                        // The body can be read as a string only once. If the JSON lacks
                        // "imageUrl", the view gets no callback after loading is hidden.
                        val result = response.body()!!.string()
                        val obj = JSONObject(result)
                        if (obj.has("imageUrl")) {
                            iProfileView.onUpdateAvatarSuccess(obj.getString("imageUrl"))
                        }
                    } else {
                        // The error body is parsed with Gson into a BaseResponse and sent to
                        // onRequestError. onRequestFailure stays reserved for thrown errors.
                        val error = Gson().fromJson(
                            response.errorBody()!!.string(),
                            BaseResponse::class.java
                        )
                        iProfileView.onRequestError(error)
                    }
                }

                override fun onError(e: Throwable) {
                    iProfileView.onRequestFailure(e)
                }
            }
        )
    }
}
