/*
 * Serializable topic record; the adapter treats Id -1 as a banner ad placeholder.
 */
package com.lt.logicalreasoning.model

import java.io.Serializable

data class Topic(
    var Id: Int,
    var name: String,
    var question_count: Int,
    var position_current: Int,
    var numberCorrect: Int,
) : Serializable
