/*
 * Wraps the two favorite-question requests for a view. Each method first calls onShowLoading, then
 * passes its request and the caller's CompositeDisposable to the inherited call helper. The result
 * comes back through IFavoriteView: on success, onHideLoading and then the data; on error, only
 * onRequestFailure.
 */
package com.lt.logicalreasoning.function.social.home.question_favorite

import com.lt.logicalreasoning.function.social.models.Question
import com.lt.logicalreasoning.network.NetworkUtils
import com.lt.logicalreasoning.network.RetrofitCallback

import io.reactivex.disposables.CompositeDisposable

class FavoritePresenter(var compositeDisposable: CompositeDisposable, var iFavoriteView: IFavoriteView)
    : NetworkUtils() {

    /**
     * Sends the question id to favoriteQuestion and passes the returned string array unchanged to
     * onFavoriteQuestion.
     */
    fun setFavoriteQuestion(idQuestion: String) {
        iFavoriteView.onShowLoading()

        call(getApiServiceSocial().favoriteQuestion(idQuestion),
            compositeDisposable, object : RetrofitCallback<Array<String>>() {
                override fun onSuccess(response: Array<String>) {
                    iFavoriteView.onHideLoading()
                    iFavoriteView.onFavoriteQuestion(response)
                }

                override fun onError(e: Throwable) {
                    iFavoriteView.onRequestFailure(e)
                }
            })
    }

    /**
     * The request takes no arguments, and the returned list goes to onFavoriteList as it arrives.
     */
    fun getMyFavorite(skip: Int) {
        iFavoriteView.onShowLoading()
        call(getApiServiceSocial().getMyQuestionFavorite(),
            compositeDisposable, object : RetrofitCallback<List<Question>>() {
                override fun onSuccess(response: List<Question>) {
                    iFavoriteView.onHideLoading()
                    iFavoriteView.onFavoriteList(response)
                }

                override fun onError(e: Throwable) {
                    iFavoriteView.onRequestFailure(e)
                }
            }
        )
    }
}
