/*
 * Reads and writes the arrQuestion property of one QuestionActivity as a mutable property
 * reference bound to that activity, so that property can be accessed through the reference.
 */
package com.lt.logicalreasoning.function.question

import com.lt.logicalreasoning.model.Question

import kotlin.jvm.internal.MutablePropertyReference0Impl

internal class QuestionActivityArrQuestionRef(activity: QuestionActivity) : MutablePropertyReference0Impl(activity, QuestionActivity::class.java, "arrQuestion", "getArrQuestion()Ljava/util/ArrayList;", 0) {
    override fun get(): Any? {
        return (this.receiver as QuestionActivity).arrQuestion
    }


    /**
     * The value is cast unchecked to ArrayList<Question> before assignment.
     */
    override fun set(value: Any?) {
        (this.receiver as QuestionActivity).arrQuestion = value as ArrayList<Question>
    }

}
