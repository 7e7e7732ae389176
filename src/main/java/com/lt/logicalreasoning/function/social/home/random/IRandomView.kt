/*
 * Screen contract for receiving a random Question on top of base view callbacks.
 */
package com.lt.logicalreasoning.function.social.home.random

import com.lt.logicalreasoning.function.social.models.Question
import com.lt.logicalreasoning.network.IBaseView

interface IRandomView : IBaseView {
    fun onQuestionRandom(ques: Question)
}
