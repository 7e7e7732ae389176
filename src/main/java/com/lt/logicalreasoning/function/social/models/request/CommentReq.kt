/*
 * Pairs a comment's text with the id of its question.
 */
package com.lt.logicalreasoning.function.social.models.request

data class CommentReq (
        var id_question: String,
        var comment: String
)
