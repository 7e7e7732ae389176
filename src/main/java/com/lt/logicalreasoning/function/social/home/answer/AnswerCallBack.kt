/*
 * Lets a listener receive a Question that has changed.
 */
package com.lt.logicalreasoning.function.social.home.answer

import com.lt.logicalreasoning.function.social.models.Question

interface AnswerCallBack {
    fun onQuestionChange(question: Question)
}
