package com.lt.logicalreasoning.function.social.models

import java.io.Serializable

/**
 * Only isSelected is mutable; the other fields are fixed once built.
 */
data class Category(
    val _id: String,
    val title: String,
    val desciption: String,
    val thumnal: String,
    val total_question: Int,
    var isSelected: Boolean,
) : Serializable
