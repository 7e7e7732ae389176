/*
 * Callbacks a view receives with a fetched page of questions and its total, or when nothing comes
 * back.
 */
package com.lt.logicalreasoning.function.social.home.question_list_home

import com.lt.logicalreasoning.function.social.models.Question
import com.lt.logicalreasoning.network.IBaseView

interface IListQuestionView :IBaseView {
    fun onListQuestion(arrQuestion : List<Question>,total:Int)

    fun onEmptyQuestion()
}
