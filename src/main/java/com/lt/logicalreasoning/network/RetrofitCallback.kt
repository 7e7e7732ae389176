package com.lt.logicalreasoning.network

/**
 * NetworkUtils.call invokes these on the main thread.
 */
interface RetrofitCallback<T> {
    fun onSuccess(response: T)
    fun onError(e: Throwable)
}
