package com.lt.logicalreasoning.common.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.provider.MediaStore
import androidx.core.content.FileProvider
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object IntentHelper {
    /**
     * A new empty file for a camera picture in the app's picture folder, named from the given name
     * or the time.
     */
    fun createImageFile(name: String?, context: Context?): File {
        val dir = context!!.getExternalFilesDir(android.os.Environment.DIRECTORY_PICTURES) ?: context.filesDir
        dir.mkdirs()
        val fileName = name ?: ("IMG_" + SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(Date()))
        return File.createTempFile(fileName, ".jpg", dir)
    }

    /**
     * With a file: takes a picture into it. Without: picks an image from the gallery. The result
     * comes back to the activity under requestCode.
     */
    fun chooseFileIntent(activity: Activity?, requestCode: Int, file: File?, allowMultiple: Boolean) {
        val intent = if (file != null) {
            Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                .putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(activity!!, activity.packageName + ".provider", file))
                .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
        } else {
            Intent(Intent.ACTION_GET_CONTENT).setType("image/*").putExtra(Intent.EXTRA_ALLOW_MULTIPLE, allowMultiple)
        }
        activity?.startActivityForResult(intent, requestCode)
    }

    fun deleteFile(context: Context?, path: String) {
        if (path.isNotEmpty()) File(path).delete()
    }
}
