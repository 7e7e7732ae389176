/*
 * Callbacks a screen implements to show loading and to report failed or rejected requests.
 */
package com.lt.logicalreasoning.network

import java.io.IOException

interface IBaseView {
    fun onShowLoading()

    fun onHideLoading()

    @Throws(IOException::class)
    fun onRequestFailure(throwable: Throwable?)

    fun onRequestError(error: BaseResponse)
}
