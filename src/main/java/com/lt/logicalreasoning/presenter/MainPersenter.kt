/*
 * Reads topics and questions from DBQuery on the calling thread and passes each result straight to
 * IMainView.
 */
package com.lt.logicalreasoning.presenter

import android.content.Context
import com.lt.logicalreasoning.common.constant.Configs
import com.lt.logicalreasoning.common.helper.DBQuery
import com.lt.logicalreasoning.view.IMainView

class MainPersenter(private val iMainView: IMainView, private val mContext: Context) {

    private val dbQuery: DBQuery = DBQuery(this.mContext)

    fun getListTopic(tableName: String) {
        // Saved to the shared Configs before the query, so it always holds the last table listed.
        Configs.TABLE_SELECTED = tableName
        this.iMainView.showListTopic(this.dbQuery.getListTopic(tableName))
    }

    fun getTopic(tableName: String, topic: String) {
        // Throws a NullPointerException if the query returns null.
        this.iMainView.topicUpdate(this.dbQuery.getTopicUpdate(tableName, topic)!!)
    }

    fun getListQuestion(tableName: String, topic: String) {
        this.iMainView.showListQuestion(this.dbQuery.getListQuestionByTopic(tableName, topic))
    }
}
