/*
 * View callbacks for creating or editing a question; both success hooks default to doing nothing.
 */
package com.lt.logicalreasoning.function.social.home.question_manager

import com.lt.logicalreasoning.function.social.models.Question
import com.lt.logicalreasoning.network.IBaseView

interface ICreateView : IBaseView {
    fun onCreateSuccess() {}
    fun onEditSuccess(question: Question) {}
}
