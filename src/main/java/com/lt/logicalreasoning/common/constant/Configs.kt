/*
 * Companion-held string constants and an integer LIMIT of 15; TABLE_SELECTED is the only var,
 * starts empty and can be changed globally by any caller.
 */
package com.lt.logicalreasoning.common.constant

class Configs {

    companion object {
        var TABLE_SELECTED = "";
        val TOPIC = "TOPIC"
        val QUESTION = "QUESTION"
        val POSITION = "POSITION"
        val ANDROID_CHANNEL_ID = "com.lt.logicalreasoning"
        val ANDROID_CHANNEL_NAME = "LOGICAL"
        val COMMON_TOPIC_PUSH = "recieve-push";

        val LIMIT = 15;
    }
}
