/*
 * Holds a four-option question with its answer, explanation, category id and author User, and is
 * Serializable.
 */
package com.lt.logicalreasoning.function.social.models

import java.io.Serializable

/**
 * Only numberUserAnswer and image can change after construction; image is nullable but defaults to
 * an empty string.
 */
data class Question(
    val _id: String,
    val question: String,
    val category: String,
    val option_a: String,
    val option_b: String,
    val option_c: String,
    val option_d: String,
    val answer: String,
    val explanation: String,
    val created_by: User,
    var numberUserAnswer: Int,
    var image: String? = ""
) : Serializable
