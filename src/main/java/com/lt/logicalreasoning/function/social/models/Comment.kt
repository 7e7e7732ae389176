/*
 * Links comment text to a question id and the User who wrote it; every field stays mutable.
 */
package com.lt.logicalreasoning.function.social.models

data class Comment(
    var _id: String,
    var question: String,
    var comment: String,
    var created_by: User,
)
