/*
 * Callback that receives the file path of a successfully cropped image.
 */
package com.lt.logicalreasoning.function.social.profile

interface CropImageCallBack {
    fun onImageCropPath(path: String)
}
