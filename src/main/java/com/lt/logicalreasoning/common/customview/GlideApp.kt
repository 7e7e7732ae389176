package com.lt.logicalreasoning.common.customview

import android.content.Context
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager

/**
 * Entry point for image loads; Glide's RequestBuilder carries the options that callers chain.
 */
object GlideApp {
    fun with(context: Context): RequestManager = Glide.with(context)
}
