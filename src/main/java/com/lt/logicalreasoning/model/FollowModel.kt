/*
 * Follow relation record keyed by _id, with either user side possibly null.
 */
package com.lt.logicalreasoning.model

import com.lt.logicalreasoning.function.social.models.User

data class FollowModel(
	var _id: String,
	var user_follow_me: User?,
	var user_following: User?,
)
