/*
 * Single-method callback; implementers decide what reloadUI does when a caller invokes it.
 */
package com.lt.logicalreasoning.common.baseclass

interface ReloadCallBack {
    fun reloadUI()
}
