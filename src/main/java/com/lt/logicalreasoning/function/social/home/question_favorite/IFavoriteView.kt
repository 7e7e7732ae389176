/*
 * Callbacks the favorite presenter uses. onFavoriteList has an empty default, so implementers
 * override it only when they load lists.
 */
package com.lt.logicalreasoning.function.social.home.question_favorite

import com.lt.logicalreasoning.function.social.models.Question
import com.lt.logicalreasoning.network.IBaseView

interface IFavoriteView : IBaseView {

    fun onFavoriteQuestion(arrFavorite: Array<String>)

    fun onFavoriteList(arrQuestion: List<Question>) {}
}
