/*
 * Screen contract for receiving the logged-in User on top of base view callbacks.
 */
package com.lt.logicalreasoning.function.social.login

import com.lt.logicalreasoning.function.social.models.User
import com.lt.logicalreasoning.network.IBaseView

interface ILoginView : IBaseView {
    fun onLoginSuccess(user: User)
}
