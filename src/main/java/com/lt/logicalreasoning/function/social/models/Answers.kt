/*
 * Pairs an id with an option string that defaults to empty when not given.
 */
package com.lt.logicalreasoning.function.social.models

data class Answers(
    var _id: String,
    var option_answer: String = "",
)
