/*
 * Single-method callback that receives the position of a clicked item.
 */
package com.lt.logicalreasoning.common.baseclass

interface IItemClickListener {
    fun itemClickPos(position: Int)
}
