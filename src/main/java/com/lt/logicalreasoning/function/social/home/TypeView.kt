/*
 * Chooses which question list HomeFragment shows and its toolbar title.
 */
package com.lt.logicalreasoning.function.social.home

enum class TypeView{
    DAILY_QUESTION,
    TOP_QUESTION
}
