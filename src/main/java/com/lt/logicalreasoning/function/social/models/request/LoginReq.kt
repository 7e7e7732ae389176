/*
 * Pairs account and password values for one login attempt.
 */
package com.lt.logicalreasoning.function.social.models.request

data class LoginReq (
        var account: String,
        var password: String
)
