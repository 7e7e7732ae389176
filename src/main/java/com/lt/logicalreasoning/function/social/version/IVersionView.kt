/*
 * Callback that receives the server's update message and force flag.
 */
package com.lt.logicalreasoning.function.social.version

interface IVersionView {
	fun onForceUpdate(message: String, force: Boolean)
}
