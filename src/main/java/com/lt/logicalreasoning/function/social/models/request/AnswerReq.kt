/*
 * Groups a chosen option and a comment for the question named by id_question.
 */
package com.lt.logicalreasoning.function.social.models.request

data class AnswerReq (
        var id_question: String,
        var option_answer: String,
        var comment_answer: String
)
