package com.lt.logicalreasoning.common.utils

import android.content.Context
import android.net.Uri
import android.provider.MediaStore
import java.io.File

object ImageFilePath {
    /**
     * The file behind a uri: a file uri's own path, a media entry's data column, or else a copy of
     * the content in the app's cache.
     */
    fun getPath(context: Context?, uri: Uri): String {
        if (uri.scheme == "file") return uri.path!!
        context!!.contentResolver.query(uri, arrayOf(MediaStore.MediaColumns.DATA), null, null, null)?.use { cursor ->
            if (cursor.moveToFirst()) {
                val path = cursor.getString(0)
                if (path != null && File(path).exists()) return path
            }
        }
        val copy = File(context.cacheDir, "image_" + System.currentTimeMillis() + ".jpeg")
        context.contentResolver.openInputStream(uri)!!.use { input -> copy.outputStream().use { input.copyTo(it) } }
        return copy.path
    }
}
