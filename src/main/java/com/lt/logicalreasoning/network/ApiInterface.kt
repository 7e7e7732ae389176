/*
 * Declares the Retrofit endpoints that NetworkUtils turns into proxies, each returning an RxJava2
 * Observable that NetworkUtils.call runs. Methods typed with a model class get the JSON reply
 * parsed by the Gson converter, and a non-2xx status arrives as an HttpException in onError.
 * Methods typed Response<ResponseBody> emit every HTTP status and leave reading the raw body to
 * the caller. Paths fill {id} from @Path arguments, and the list calls send a skip query value
 * unchanged.
 */
package com.lt.logicalreasoning.network

import com.lt.logicalreasoning.function.social.models.Answers
import com.lt.logicalreasoning.function.social.models.Comment
import com.lt.logicalreasoning.function.social.models.Question
import com.lt.logicalreasoning.function.social.models.SummaryModel
import com.lt.logicalreasoning.function.social.models.User
import com.lt.logicalreasoning.function.social.models.request.AnswerReq
import com.lt.logicalreasoning.function.social.models.request.ChangePassReq
import com.lt.logicalreasoning.function.social.models.request.CommentReq
import com.lt.logicalreasoning.function.social.models.request.ForgetReq
import com.lt.logicalreasoning.function.social.models.request.LoginReq
import com.lt.logicalreasoning.function.social.models.request.QuestionReq
import com.lt.logicalreasoning.function.social.models.request.RegisterReq
import io.reactivex.Observable
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.Url

interface ApiInterface {

    @GET
    abstract fun getListLanguage(@Url url: String): Observable<Response<ResponseBody>>

    @POST("api/users/login")
    fun loginAccount(@Body req: LoginReq): Observable<User>

    /**
     * The token travels as an access_token query parameter rather than in the body, so it is part
     * of the request URL.
     */
    @POST("api/users/login-facebook")
    fun loginFacebook(@Query("access_token") token: String): Observable<User>

    @POST("api/users/register")
    fun registerAccount(@Body req: RegisterReq): Observable<User>

    /**
     * The raw Response is returned, so a rejected request still reaches onSuccess and the caller
     * must check its status code.
     */
    @POST("api/users/forgot-password")
    fun forgetPassWord(@Body req: ForgetReq): Observable<Response<ResponseBody>>

    @POST("api/users/change-password")
    fun changePassWord(@Body req: ChangePassReq): Observable<Response<ResponseBody>>

    @GET("api/users/me")
    fun getMyProfile(): Observable<User>

    /**
     * The body is sent as given, with its own media type, which createRequestBody in NetworkUtils
     * sets to JSON; the reply is parsed as BaseResponse.
     */
    @PUT("api/users/me")
    fun updateProfile(@Body body: RequestBody): Observable<BaseResponse>

    /**
     * The form field name and the file name both come from the MultipartBody.Part the caller
     * builds.
     */
    @Multipart
    @POST("api/users/me/avatar")
    fun uploadAvatarS3(@Part avatarImage: MultipartBody.Part): Observable<Response<ResponseBody>>

    @GET("api/users/{id}")
    fun getUserInfo(@Path("id") idUser: String): Observable<User>

    @GET("api/users/{id}/summary")
    fun getSummaryUser(@Path("id") idUser: String): Observable<SummaryModel>

    @GET("api/users/{id}/questions")
    fun getQuestionOfUser(@Path("id") idUser: String, @Query("skip") skip: Int): Observable<Response<ResponseBody>>

    @GET("api/categories")
    fun getCategories(): Observable<Response<ResponseBody>>

    @GET("api/version")
    fun checkVersion(): Observable<Response<ResponseBody>>

    @GET("api/questions/random")
    fun getRandomQuestion(): Observable<Response<ResponseBody>>

    @GET("api/questions")
    fun getListQuestion(@Query("category") idCategory: String, @Query("skip") skip: Int): Observable<Response<ResponseBody>>

    @GET("api/questions/today")
    fun getListQuestionToday(@Query("category") idCategory: String, @Query("skip") skip: Int): Observable<Response<ResponseBody>>

    @GET("api/questions/mine")
    fun getMyQuestion(@Query("skip") skip: Int): Observable<Response<ResponseBody>>

    /**
     * This overload sends QuestionReq as JSON, and the multipart overload below is picked when an
     * image part is passed.
     */
    @POST("api/questions")
    fun createQuestion(@Body req: QuestionReq): Observable<Response<ResponseBody>>

    @Multipart
    @POST("api/questions/image")
    fun createQuestion(
        @Part("category") category: RequestBody,
        @Part("question") question: RequestBody,
        @Part("option_a") optionA: RequestBody,
        @Part("option_b") optionB: RequestBody,
        @Part("option_c") optionC: RequestBody,
        @Part("option_d") optionD: RequestBody,
        @Part("answer") answer: RequestBody,
        @Part("explanation") explanation: RequestBody,
        @Part imageQuestion: MultipartBody.Part
    ): Observable<Response<ResponseBody>>

    @PUT("api/questions/{id}")
    fun updateQuestion(@Path("id") idQuestion: String, @Body req: QuestionReq): Observable<Question>

    @Multipart
    @PUT("api/questions/{id}/image")
    fun updateQuestionPhoto(
        @Path("id") idQuestion: String,
        @Part("category") category: RequestBody,
        @Part("question") question: RequestBody,
        @Part("option_a") optionA: RequestBody,
        @Part("option_b") optionB: RequestBody,
        @Part("option_c") optionC: RequestBody,
        @Part("option_d") optionD: RequestBody,
        @Part("answer") answer: RequestBody,
        @Part("explanation") explanation: RequestBody,
        @Part imageQuestion: MultipartBody.Part
    ): Observable<Question>

    @DELETE("api/questions/{id}")
    fun deleteQuestion(@Path("id") idQuestion: String): Observable<BaseResponse>

    @POST("api/answers")
    fun answerQuestion(@Body req: AnswerReq): Observable<Response<ResponseBody>>

    @GET("api/questions/{id}/my-answer")
    fun getMyAnswer(@Path("id") idQuestion: String): Observable<Answers>

    @GET("api/questions/{id}/comments")
    fun getListComment(@Path("id") idQuestion: String, @Query("skip") skip: Int): Observable<Response<ResponseBody>>

    @POST("api/comments")
    fun addNewComment(@Body req: CommentReq): Observable<Comment>

    @PUT("api/comments/{id}")
    fun ediComment(@Path("id") idComment: String, @Body req: CommentReq): Observable<Response<ResponseBody>>

    @DELETE("api/comments/{id}")
    fun removeComment(@Path("id") idComment: String): Observable<Response<ResponseBody>>

    /**
     * Checking, adding and removing a follow all parse BaseResponse, so a non-2xx status goes to
     * onError, not onSuccess.
     */
    @GET("api/follows/check/{id}")
    fun checkFollow(@Path("id") idUser: String): Observable<BaseResponse>

    @POST("api/follows/{id}")
    fun followUser(@Path("id") idUser: String): Observable<BaseResponse>

    @DELETE("api/follows/{id}")
    fun removeFollowUser(@Path("id") idUser: String): Observable<BaseResponse>

    @GET("api/follows/following")
    fun getListFollow(@Query("skip") skip: Int): Observable<Response<ResponseBody>>

    @GET("api/follows/followers")
    fun getFollowMe(@Query("skip") skip: Int): Observable<Response<ResponseBody>>

    /**
     * The reply must be a JSON array of strings, parsed straight into Array<String>.
     */
    @POST("api/favorites/{id}")
    fun favoriteQuestion(@Path("id") idQuestion: String): Observable<Array<String>>

    /**
     * Unlike the other list calls, this one sends no skip value and parses the reply straight into
     * a list of Question.
     */
    @GET("api/favorites")
    fun getMyQuestionFavorite(): Observable<List<Question>>
}
