/*
 * Holds a server reply's code and an optional message.
 */
package com.lt.logicalreasoning.network

data class BaseResponse(
    var code: String,
    var message: String? = null)
