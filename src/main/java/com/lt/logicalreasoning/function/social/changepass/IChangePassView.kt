/*
 * View contract that adds a change-password success callback to IBaseView.
 */
package com.lt.logicalreasoning.function.social.changepass

import com.lt.logicalreasoning.network.IBaseView

interface IChangePassView : IBaseView {
    fun onChangePassSuccess()
}
