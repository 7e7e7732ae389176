/*
 * Answer-submission view: adds a success callback to IBaseView's error handlers.
 */
package com.lt.logicalreasoning.function.social.home.answer

import com.lt.logicalreasoning.network.IBaseView

interface IAnswerView : IBaseView {
    fun onAnswerSuccess()
}
