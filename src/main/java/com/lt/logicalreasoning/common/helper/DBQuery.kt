/*
 * Runs all SQLite reads and writes for quiz content through one database handle opened when the
 * object is built. Callers pass a topic table name (Topics, aptitude_topics or verb_topics), and
 * most methods map it to the paired question table (ques, aptitude_ques, verb_ques). Progress
 * lives in two places: an iscorrect flag set to 1 on each answered question and a position_current
 * column on each topic row. Topic reads recount the flagged questions every time, so counts follow
 * updateQuestionCorrect without extra bookkeeping.
 */
package com.lt.logicalreasoning.common.helper

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase

import com.lt.logicalreasoning.common.utils.AppLog
import com.lt.logicalreasoning.model.Question
import com.lt.logicalreasoning.model.Topic

class DBQuery(context: Context) {

    /**
     * Topic table names that callers pass as table; each pairs with the question table declared
     * below it in the same order.
     */
    private val TABLE_LOGICAL = "Topics"
    private val TABLE_APTITUDE = "aptitude_topics"
    private val TABLE_VERB = "verb_topics"

    private val TABLE_TOPIC_QUESTION = "ques"
    private val TABLE_APTITUDE_QUESTION = "aptitude_ques"
    private val TABLE_VERB_QUESTION = "verb_ques"

    /**
     * Assigned once in init from SqlHelper and shared by every query in this class.
     */
    private lateinit var db: SQLiteDatabase
    private var dbHelper = SqlHelper(context)

    init {
        db = dbHelper.openDataBase();
    }

    /**
     * Returns every row of the given topic table sorted by name, each carrying its count of
     * questions flagged correct; an empty table yields an empty list.
     */
    fun getListTopic(table: String): ArrayList<Topic> {
        var selectQuery = "select *from  " + table + " ORDER BY name ASC"
        var cursor = db.rawQuery(selectQuery, null)

        var list = arrayListOf<Topic>()
        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                var text = cursor.getString(1)
                // One extra count query runs per topic row, and table must be one of the three
                // topic names, since countQuestion maps only those.
                var number = countQuestion(table, text)
                AppLog.log("NUMBER_CORRECT", number.toString())

                var topic = Topic(
                    cursor.getInt(0),
                    cursor.getString(1),
                    cursor.getInt(2),
                    cursor.getInt(3),
                    number
                );
                list.add(topic);
            } while (cursor.moveToNext());
        }

        AppLog.log(list.toString())
        cursor.close();
        return list;
    }


    /**
     * LIKE with no wildcards in topic matches the name case-insensitively for ASCII under SQLite
     * defaults; only the first matching row is used, and null means no match.
     */
    fun getTopicUpdate(table: String, topic: String): Topic? {
        var selectQuery = "select *from  " + table + " WHERE  name LIKE ?"
        var cursor = db.rawQuery(selectQuery, arrayOf(topic))

        if (cursor.moveToFirst()) {
            var text = cursor.getString(1)
            var number = countQuestion(table, text)

            var result = Topic(
                cursor.getInt(0),
                cursor.getString(1),
                cursor.getInt(2),
                cursor.getInt(3),
                number
            );
            cursor.close();
            return result;
        }
        cursor.close();
        return null;
    }

    /**
     * Maps the topic table to its question table and returns that topic's questions; any exception
     * during the query or row reading ends in an empty list.
     */
    fun getListQuestionByTopic(table: String, topic: String): ArrayList<Question> {

        try {
            var selectQuery = ""

            // Three independent checks; at most one can match because the table names differ.
            if (table.equals(TABLE_LOGICAL)) {
                selectQuery = "select *from  " + TABLE_TOPIC_QUESTION + " WHERE  topic LIKE ?"
            }

            if (table.equals(TABLE_APTITUDE)) {
                selectQuery = "select *from  " + TABLE_APTITUDE_QUESTION + " WHERE  topic LIKE ?"
            }

            if (table.equals(TABLE_VERB)) {
                selectQuery = "select *from  " + TABLE_VERB_QUESTION + " WHERE  topic LIKE ?"
            }

            var cursor = db.rawQuery(selectQuery, arrayOf(topic))
            var list = arrayListOf<Question>()

            // verb_ques rows are read by column name and get an empty string for the eighth field,
            // while the other two question tables are read by position 0 to 9, so their column
            // order must match the Question constructor.
            if (table.equals(TABLE_VERB)) {
                // looping through all rows and adding to list
                if (cursor.moveToFirst()) {
                    do {
                        var question = Question(
                            cursor.getInt(cursor.getColumnIndex("Id")),
                            cursor.getString(cursor.getColumnIndex("ques")),
                            cursor.getString(cursor.getColumnIndex("option1")),
                            cursor.getString(cursor.getColumnIndex("option2")),
                            cursor.getString(cursor.getColumnIndex("option3")),
                            cursor.getString(cursor.getColumnIndex("option4")),
                            cursor.getString(cursor.getColumnIndex("answer")),
                            "",
                            cursor.getString(cursor.getColumnIndex("topic")),
                            cursor.getInt(cursor.getColumnIndex("iscorrect"))
                        );
                        list.add(question);
                    } while (cursor.moveToNext());
                }

            } else {
                if (cursor.moveToFirst()) {
                    do {
                        var question = Question(
                            cursor.getInt(0),
                            cursor.getString(1),
                            cursor.getString(2),
                            cursor.getString(3),
                            cursor.getString(4),
                            cursor.getString(5),
                            cursor.getString(6),
                            cursor.getString(7),
                            cursor.getString(8),
                            cursor.getInt(9)
                        );
                        list.add(question);
                    } while (cursor.moveToNext());
                }
            }

            AppLog.log(list.toString())
            cursor.close();
            return list;
        } catch (Ex: Exception){

        }
        return arrayListOf()

    }

    /**
     * position is compared with the Id column of the paired question table; errors are swallowed,
     * so a failed update leaves iscorrect unchanged with no signal to the caller.
     */
    fun updateQuestionCorrect(table: String, position: Int) {
        try {
            var query = ""

            if (table == TABLE_LOGICAL) {
                query = "update  " + TABLE_TOPIC_QUESTION + " SET iscorrect = 1 WHERE  Id = " + position + " "
            }
            if (table == TABLE_APTITUDE) {
                query = "update  " + TABLE_APTITUDE_QUESTION + " SET iscorrect = 1 WHERE  Id = " + position + " "
            }

            if (table == TABLE_VERB) {

                query = "update  " + TABLE_VERB_QUESTION + " SET iscorrect = 1 WHERE  Id = " + position + " "
            }
            AppLog.log("updateQuestionCorrect", query)
            db.execSQL(query)
        } catch (ex: Exception){

        }
    }

    /**
     * Stores position in position_current on the topic rows whose name matches; unlike the other
     * writers, exceptions here reach the caller.
     */
    fun updateQuestionCurrent(table: String, topic: String, position: Int) {
        var query = "update  " + table + " SET position_current = " + position + " WHERE  name LIKE ?";
        AppLog.log("updateQuestionCurrent", query)
        db.execSQL(query, arrayOf<Any>(topic))
    }


    /**
     * count(Id) always returns exactly one row, so moveToFirst finds a value; a topic with 3 rows
     * where iscorrect = 1 returns 3, and one with none flagged returns 0.
     */
    fun countQuestion(table: String, topic: String): Int {
        var query = ""
        if (table == TABLE_LOGICAL) {
            query = "select count(Id) from " + TABLE_TOPIC_QUESTION + " where topic LIKE ? and iscorrect = 1"
        }
        if (table == TABLE_APTITUDE) {
            query = "select count(Id) from " + TABLE_APTITUDE_QUESTION + " where topic LIKE ? and iscorrect = 1"
        }
        if (table == TABLE_VERB) {
            query = "select count(Id) from " + TABLE_VERB_QUESTION + " where topic LIKE ? and iscorrect = 1"
        }
        AppLog.log("QUERY COUNT", query)
        var cursor = db.rawQuery(query, arrayOf(topic))
        cursor.moveToFirst()
        var count = cursor.getInt(0)
        cursor.close()
        return count
    }

    /**
     * Queries table directly, so it must be a question table whose first ten columns fit Question;
     * returns null when no row has that Id.
     */
    fun getQuestion(table: String, position: Int): Question? {
        var selectQuery = "select *from  " + table + " WHERE  Id = '" + position + "'"
        var cursor = db.rawQuery(selectQuery, null)

        var question: Question? = null
        if (cursor.moveToFirst()) {
            question = Question(
                cursor.getInt(0),
                cursor.getString(1),
                cursor.getString(2),
                cursor.getString(3),
                cursor.getString(4),
                cursor.getString(5),
                cursor.getString(6),
                cursor.getString(7),
                cursor.getString(8),
                cursor.getInt(9)
            );
        }
        cursor.close();
        return question;
    }

    /**
     * Picks one row from ques only, via ORDER BY RANDOM() LIMIT 1; returns null if ques is empty.
     */
    fun getRandomQuestion(): Question? {

        var question: Question? = null
        var selectQuery = "select *from  " + TABLE_TOPIC_QUESTION + " ORDER BY RANDOM() LIMIT 1"
        var cursor = db.rawQuery(selectQuery, null)

        if (cursor.moveToFirst()) {
            question = Question(
                cursor.getInt(0),
                cursor.getString(1),
                cursor.getString(2),
                cursor.getString(3),
                cursor.getString(4),
                cursor.getString(5),
                cursor.getString(6),
                cursor.getString(7),
                cursor.getString(8),
                cursor.getInt(9)
            );
        }
        cursor.close();
        return question;
    }

    /**
     * Deletes two rows of ques and rewrites one row's question text, each addressed by a fixed
     * rowid; running it again changes nothing further, since the deletes then match no row and the
     * update writes the same text.
     */
    fun removeQuestionWrong() {
        db.execSQL("DELETE FROM `ques` WHERE `_rowid_` = 318")
        db.execSQL("DELETE FROM `ques` WHERE `_rowid_` = 1060")

        var cv = ContentValues()
        cv.put("ques", "If 3 x 6 = 18, <br><br>5 x 3 = 16, <br><br>8 x 2 = 20. <br><br>Find the value of 4 x 6 = ?")
        db.update(TABLE_TOPIC_QUESTION, cv, "_rowid_=1351", null)
    }
}
