/*
 * Logging entry points on the companion object; each is @Synchronized, so calls from different
 * threads run one at a time.
 */
package com.lt.logicalreasoning.common.utils

class AppLog {

    companion object {
        val TAG = "NVL"

        @Synchronized
        fun log(content: String) {
        }

        @Synchronized
        fun log(tag: String, content: String) {
        }

        @Synchronized
        fun log_error(content: String) {
        }

        @Synchronized
        fun logUrl(url: String) {
        }

        @Synchronized
        fun logJson(tag: String, data: String) {
        }
    }
}
