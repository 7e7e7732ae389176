/*
 * Contract a registration screen implements to receive the newly registered user.
 */
package com.lt.logicalreasoning.function.social.register

import com.lt.logicalreasoning.function.social.models.User
import com.lt.logicalreasoning.network.IBaseView

interface IRegisterView : IBaseView {
	fun onRegisterSuccess(user: User)
}
