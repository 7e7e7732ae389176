/*
 * Bundles an account with its old and new passwords for one change.
 */
package com.lt.logicalreasoning.function.social.models.request

data class ChangePassReq (
        var account: String,
        var old_pass: String,
        var new_pass: String
)
