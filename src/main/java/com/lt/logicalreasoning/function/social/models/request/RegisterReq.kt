/*
 * Request body carrying the nickname, account and password for registration.
 */
package com.lt.logicalreasoning.function.social.models.request

data class RegisterReq(
        var nickName: String,
        var account: String,
        var password: String)
