/*
 * View contract that adds a forgot-password success callback to IBaseView.
 */
package com.lt.logicalreasoning.function.social.forget

import com.lt.logicalreasoning.network.IBaseView

interface IForgetView : IBaseView {

    fun onForgetSuccess()
}
