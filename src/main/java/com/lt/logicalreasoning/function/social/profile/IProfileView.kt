/*
 * Profile screen callbacks for updates and the user summary; each defaults to a no-op, so
 * implementers override only what they need.
 */
package com.lt.logicalreasoning.function.social.profile

import com.lt.logicalreasoning.function.social.models.SummaryModel
import com.lt.logicalreasoning.network.IBaseView

interface IProfileView : IBaseView{
    fun onUpdateProfileSuccess(nickName: String) {}
    fun onUpdateAvatarSuccess(avatar: String) {}
    fun onSummaryUser(summaryModel: SummaryModel){}
}
