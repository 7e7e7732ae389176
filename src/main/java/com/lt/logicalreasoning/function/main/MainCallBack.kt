/*
 * Declares four callbacks, one receiving a Question, for implementers to handle.
 */
package com.lt.logicalreasoning.function.main

import com.lt.logicalreasoning.model.Question

interface MainCallBack {
    fun nextQuestion()
    fun updatePositionCurrent()
    fun updateCorrectPosition(question :Question)
    fun showAds()
}
