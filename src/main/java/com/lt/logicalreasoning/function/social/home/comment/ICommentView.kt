/*
 * These are the results a comment presenter reports back to its view. Each method has an empty
 * default body, so an implementer overrides only the events it handles.
 */
package com.lt.logicalreasoning.function.social.home.comment

import com.lt.logicalreasoning.function.social.models.Answers
import com.lt.logicalreasoning.function.social.models.Comment
import com.lt.logicalreasoning.network.IBaseView

interface ICommentView : IBaseView {
    fun onAddComment(comment : Comment){}
    fun onRemoveComment(){}
    fun onEmptyComment(){}
    fun onGetListComment(arrComment : MutableList<Comment>){}
    fun onMyAnswer(answers : Answers?){}
    fun onEditComment(){}
}
