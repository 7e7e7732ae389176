/*
 * Callback contract that hands an edited Question to its implementer.
 */
package com.lt.logicalreasoning.function.social.home.question_manager

import com.lt.logicalreasoning.function.social.models.Question

interface CallBackUpdateQuestion {
    fun updateQuestionEdit(question: Question)
}
