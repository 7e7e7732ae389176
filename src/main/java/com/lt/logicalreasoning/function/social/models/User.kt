/*
 * Holds one user's profile and session data; implementing Serializable lets a whole User be passed
 * as a serialized object.
 */
package com.lt.logicalreasoning.function.social.models

import java.io.Serializable

/**
 * Only token, account and nickName have defaults; every other field must be given.
 */
data class User (
        val _id: String,
        val token: String = "",
        val account: String = "",
        var nickName: String = "",
        var avatar: String?,
        val numberFollow: Int,
        var question_favorites: Array<String>
) : Serializable
