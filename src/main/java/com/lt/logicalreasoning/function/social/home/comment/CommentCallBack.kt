/*
 * Declares a single callback that hands over a Comment to edit.
 */
package com.lt.logicalreasoning.function.social.home.comment

import com.lt.logicalreasoning.function.social.models.Comment

interface CommentCallBack {
    fun onEditComment(comment: Comment)
}
