/*
 * Builds ad requests for the Google Mobile Ads SDK, giving both request types the same keyword
 * list.
 */
package com.lt.logicalreasoning.common.utils

import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.admanager.AdManagerAdRequest

class RequestFactory {
    companion object {
        /**
         * Shared by both builders, so editing this list changes the targeting keywords of every
         * request either factory method creates.
         */
        val keywords = listOf("ielts", "life", "book", "travel",
                "movie", "love", "money", "game show")

        fun createAdRequest(): AdRequest{
            val builder = AdRequest.Builder()
            keywords.forEach {
                builder.addKeyword(it)
            }
            return builder.build()
        }
        fun createAdManagerRequest(): AdManagerAdRequest{
            val builder = AdManagerAdRequest.Builder()
            keywords.forEach {
                builder.addKeyword(it)
            }
            return builder.build()
        }
    }
}
