/*
 * Adds an Authorization header to each request the client sends, with the current
 * UserManager.master token, or an empty value when there is none.
 */
package com.lt.logicalreasoning.network

import com.lt.logicalreasoning.function.social.models.UserManager
import okhttp3.Interceptor
import okhttp3.Response

class HeaderInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()

        val newBuilder = request.newBuilder()
            .addHeader("Authorization", UserManager.master?.token ?: "")

        val newRequest = newBuilder.build()
        return chain.proceed(newRequest)
    }
}
