/*
 * Wraps the single email field of a forgotten-password request.
 */
package com.lt.logicalreasoning.function.social.models.request

data class ForgetReq (
        var email: String
)
