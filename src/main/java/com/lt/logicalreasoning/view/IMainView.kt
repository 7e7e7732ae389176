/*
 * Callbacks through which a view receives topic lists, question lists and single-topic updates.
 */
package com.lt.logicalreasoning.view

import com.lt.logicalreasoning.model.Question
import com.lt.logicalreasoning.model.Topic

import java.util.ArrayList

interface IMainView {
    /**
     * Empty default bodies let implementers override only the callbacks they need.
     */
    fun showListTopic(arrTopic: ArrayList<Topic>) {}
    fun showListQuestion(arrQuestion: ArrayList<Question>) {}
    fun topicUpdate(topic: Topic) {}
}
