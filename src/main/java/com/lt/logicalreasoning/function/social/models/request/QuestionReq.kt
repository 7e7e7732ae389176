/*
 * Groups a category, question text, four options, an answer and an explanation.
 */
package com.lt.logicalreasoning.function.social.models.request

/**
 * No field is checked here, so answer need not match any option.
 */
data class QuestionReq (
        val category: String,
        val question: String,
        val option_a: String,
        val option_b: String,
        val option_c: String,
        val option_d: String,
        val answer: String,
        val explanation: String
)
