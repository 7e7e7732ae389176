/*
 * Sends a user-written question to the social API, either creating a new one or updating an
 * existing one by id, and reports the outcome through iCreateView. Both public methods show
 * loading first, then choose a multipart upload when a file path is given or a single QuestionReq
 * object when it is not. The create path gets a raw HTTP response, so it checks the status itself
 * and parses failures as BaseResponse. The edit path gets a parsed Question, which it hands to
 * onEditSuccess.
 */
package com.lt.logicalreasoning.function.social.home.question_manager

import com.google.gson.Gson
import com.lt.logicalreasoning.common.utils.Utils
import com.lt.logicalreasoning.function.social.models.Question
import com.lt.logicalreasoning.function.social.models.request.QuestionReq
import com.lt.logicalreasoning.network.BaseResponse
import com.lt.logicalreasoning.network.NetworkUtils
import com.lt.logicalreasoning.network.RetrofitCallback
import io.reactivex.disposables.CompositeDisposable
import java.io.File
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Response

/**
 * Presenter for the create/edit question screen. It uses getApiServiceSocial() and call from
 * NetworkUtils, and every request is added to compositeDisposable so the owner can dispose it.
 */
class CreateQuestionPresenter(
    var iCreateView: ICreateView,
    var compositeDisposable: CompositeDisposable
) : NetworkUtils() {

    /**
     * filePath defaults to null, so callers without an image take the QuestionReq branch; the
     * other strings are sent exactly as given, with no checks here.
     */
    fun createQuestion(
        category: String,
        question: String,
        option_a: String,
        option_b: String,
        option_c: String,
        option_d: String,
        answer: String,
        explanation: String,
        filePath: String? = null
    ) {
        // Loading is shown before the branch, and onHideLoading is reached only from the onSuccess
        // of either callback.
        iCreateView.onShowLoading()
        // For example, filePath "/sdcard/q.png" produces a multipart request whose file part is
        // named q.png, while null produces the QuestionReq request.
        if (filePath != null) {
            val file = File(filePath)
            val p = file.absolutePath
            // The image part's content type comes from Utils.getExtension applied to the absolute
            // path, and the file itself is the part body.
            val requestFile = RequestBody.create(MediaType.parse(Utils.getExtension(p)), file)
            // "imageQuestion" is the form field name of the file part, and only file.name, not the
            // full path, is sent as the filename.
            val body = MultipartBody.Part.createFormData("imageQuestion", file.name, requestFile)

            // add another part within the multipart request
            val cate = RequestBody.create(MediaType.parse("text/plain"), category)
            // Each text field is wrapped as its own text/plain body so that it travels as a
            // separate form field beside the image part.
            val rqQuestion = RequestBody.create(MediaType.parse("text/plain"), question)
            val optionA = RequestBody.create(MediaType.parse("text/plain"), option_a)
            val optionB = RequestBody.create(MediaType.parse("text/plain"), option_b)
            val optionC = RequestBody.create(MediaType.parse("text/plain"), option_c)
            val optionD = RequestBody.create(MediaType.parse("text/plain"), option_d)
            val rqAnswer = RequestBody.create(MediaType.parse("text/plain"), answer)
            val rqExplanation = RequestBody.create(MediaType.parse("text/plain"), explanation)

            // The arguments are positional and must follow the parameter order of
            // getApiServiceSocial().createQuestion.
            call(getApiServiceSocial().createQuestion(cate,
                rqQuestion,
                optionA,
                optionB,
                optionC,
                optionD,
                rqAnswer,
                rqExplanation,
                body),
                compositeDisposable,
                object : RetrofitCallback<Response<ResponseBody>>() {
                    // Because the callback type is Response<ResponseBody>, replies with a non-2xx
                    // status also arrive here, which is why isSuccessful is checked before
                    // reporting success.
                    override fun onSuccess(response: Response<ResponseBody>) {
                        iCreateView.onHideLoading()
                        if (response.isSuccessful) {
                            iCreateView.onCreateSuccess()
                        } else {
                            // On an error status, the error body is read as a string and parsed
                            // with Gson into BaseResponse; errorBody() is asserted non-null with
                            // !!.
                            iCreateView.onRequestError(
                                Gson().fromJson(
                                    response.errorBody()!!.string(),
                                    BaseResponse::class.java
                                )
                            )
                        }
                    }

                    // Failures that produce no response are passed on unchanged to
                    // onRequestFailure.
                    override fun onError(e: Throwable) {
                        iCreateView.onRequestFailure(e)
                    }
                })
        } else {
            // Without an image, the same eight fields, in the same order, are packed into one
            // QuestionReq.
            val objEditQuestion =
                QuestionReq(
                    category,
                    question,
                    option_a,
                    option_b,
                    option_c,
                    option_d,
                    answer,
                    explanation
                )

            // This is the single-argument createQuestion overload, distinct from the multipart one
            // above.
            call(getApiServiceSocial().createQuestion(objEditQuestion),
                compositeDisposable,
                object : RetrofitCallback<Response<ResponseBody>>() {
                    // The status handling here matches the multipart callback: success on a 2xx
                    // status, otherwise a BaseResponse parsed from the error body.
                    override fun onSuccess(response: Response<ResponseBody>) {
                        iCreateView.onHideLoading()
                        if (response.isSuccessful) {
                            iCreateView.onCreateSuccess()
                        } else {
                            iCreateView.onRequestError(
                                Gson().fromJson(
                                    response.errorBody()!!.string(),
                                    BaseResponse::class.java
                                )
                            )
                        }
                    }

                    override fun onError(e: Throwable) {
                        iCreateView.onRequestFailure(e)
                    }
                })
        }
    }

    /**
     * Mirrors createQuestion, except that idQuestion selects which question is changed and is
     * passed first to both update calls.
     */
    fun editQuestion(
        idQuestion: String,
        category: String,
        question: String,
        option_a: String,
        option_b: String,
        option_c: String,
        option_d: String,
        answer: String,
        explanation: String,
        filePath: String? = null
    ) {

        iCreateView.onShowLoading()
        if (filePath != null) {
            val file = File(filePath)
            val p = file.absolutePath
            val requestFile = RequestBody.create(MediaType.parse(Utils.getExtension(p)), file)
            val body = MultipartBody.Part.createFormData("imageQuestion", file.name, requestFile)

            // add another part within the multipart request
            val cate = RequestBody.create(MediaType.parse("text/plain"), category)
            val rqQuestion = RequestBody.create(MediaType.parse("text/plain"), question)
            val optionA = RequestBody.create(MediaType.parse("text/plain"), option_a)
            val optionB = RequestBody.create(MediaType.parse("text/plain"), option_b)
            val optionC = RequestBody.create(MediaType.parse("text/plain"), option_c)
            val optionD = RequestBody.create(MediaType.parse("text/plain"), option_d)
            val rqAnswer = RequestBody.create(MediaType.parse("text/plain"), answer)
            val rqExplanation = RequestBody.create(MediaType.parse("text/plain"), explanation)

            // idQuestion goes in as a plain String ahead of the multipart parts, and the remaining
            // arguments must follow the parameter order of updateQuestionPhoto.
            call(getApiServiceSocial().updateQuestionPhoto(idQuestion,
                cate,
                rqQuestion,
                optionA,
                optionB,
                optionC,
                optionD,
                rqAnswer,
                rqExplanation,
                body),
                compositeDisposable,
                object : RetrofitCallback<Question>() {
                    // The callback is typed Question, so there is no status check here, and the
                    // parsed question is passed straight to the view.
                    override fun onSuccess(response: Question) {
                        iCreateView.onHideLoading()
                        iCreateView.onEditSuccess(response)
                    }

                    override fun onError(e: Throwable) {
                        iCreateView.onRequestFailure(e)
                    }
                })
        } else {
            val objEditQuestion =
                QuestionReq(
                    category,
                    question,
                    option_a,
                    option_b,
                    option_c,
                    option_d,
                    answer,
                    explanation
                )

            // The no-image update sends only the id and the QuestionReq, through updateQuestion
            // rather than updateQuestionPhoto.
            call(getApiServiceSocial().updateQuestion(idQuestion, objEditQuestion),
                compositeDisposable,
                object : RetrofitCallback<Question>() {
                    override fun onSuccess(response: Question) {
                        iCreateView.onHideLoading()
                        iCreateView.onEditSuccess(response)
                    }

                    override fun onError(e: Throwable) {
                        iCreateView.onRequestFailure(e)
                    }
                })
        }

    }

}
