/*
 * Gets the result of NetworkUtils.call: either one success value or one error.
 */
package com.lt.logicalreasoning.network

abstract class RetrofitCallback<T> {
    abstract fun onSuccess(response: T)
    abstract fun onError(e: Throwable)
}
