/*
 * Callbacks for the user's question list: questions loaded with a total, and a deletion finished.
 */
package com.lt.logicalreasoning.function.social.home.question_manager

import com.lt.logicalreasoning.function.social.models.Question
import com.lt.logicalreasoning.network.IBaseView

interface IMyQuestionView:IBaseView {
    fun onListQuestion(arrQuestion:List<Question>,total:Int)
    fun onDeleteQuestion()
}
