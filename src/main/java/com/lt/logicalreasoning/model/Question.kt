/*
 * Serializable record of one question: four option texts, answer, explanation, owning topic name
 * and an Int is_correct field.
 */
package com.lt.logicalreasoning.model

import java.io.Serializable

data class Question(
    var Id: Int,
    var question: String,
    var option1: String,
    var option2: String,
    var option3: String,
    var option4: String,
    var answer: String,
    var explanation: String,
    var topic: String,
    var is_correct: Int
) : Serializable
