/*
 * Holds three counts (questions, followers, following), each defaulting to zero so a no-argument
 * instance starts empty.
 */
package com.lt.logicalreasoning.function.social.models

data class SummaryModel(
    var questions: Int = 0,
    var followers: Int = 0,
    var following: Int = 0,
)
