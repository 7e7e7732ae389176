/*
 * Image-source callbacks with empty default bodies, so implementers override only what they use.
 */
package com.lt.logicalreasoning.common.utils

interface ISelectImageListener {
    fun openGallery(){}
    fun openCamera(){}
}
