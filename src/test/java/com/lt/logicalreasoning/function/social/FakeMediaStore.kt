/*
 * Stands in for the media store as a content provider in Robolectric. Code that saves a picture
 * inserts a row carrying a file path and then queries or opens that row by its id. insert numbers
 * ids from 1 and keeps the id-to-path map in memory. query returns that path in a one-column
 * cursor, and openFile opens the file itself. picture writes a solid red PNG of the given size to
 * the cache directory and returns its file Uri, as a gallery pick would.
 */
package com.lt.logicalreasoning.function.social

import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.net.Uri
import android.os.ParcelFileDescriptor
import android.provider.MediaStore
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import java.io.File

/** Test helper: stands for the device's media store: an insert names a file, which it then opens. */
class FakeMediaStore : ContentProvider() {
    /**
     * Ids are the map size plus one, so they stay unique only because delete removes nothing.
     */
    private val paths = mutableMapOf<Long, String>()

    override fun onCreate() = true

    override fun insert(uri: Uri, values: ContentValues?): Uri {
        val id = paths.size + 1L
        // Null values throw here, and a missing DATA key stores a null path.
        paths[id] = values!!.getAsString(MediaStore.MediaColumns.DATA)
        return ContentUris.withAppendedId(uri, id)
    }

    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, sort: String?): Cursor =
        MatrixCursor(arrayOf(MediaStore.MediaColumns.DATA)).apply { addRow(arrayOf(paths[ContentUris.parseId(uri)])) }

    override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor {
        val file = File(paths[ContentUris.parseId(uri)]!!)
        // The parent folder is created first, so a path in a folder that does not exist yet can
        // still be opened for writing.
        file.parentFile!!.mkdirs()
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode))
    }

    override fun getType(uri: Uri) = "image/jpeg"
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0
    override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0

    companion object {
        fun install() {
            // Must run before the code under test inserts, so that MediaStore.AUTHORITY resolves
            // to this provider.
            Robolectric.setupContentProvider(FakeMediaStore::class.java, MediaStore.AUTHORITY)
        }

        /** A picture in the gallery: a file of the given size, as a gallery pick returns it. */
        fun picture(width: Int, height: Int): Uri {
            val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            Canvas(bitmap).drawColor(Color.RED)
            val file = File(RuntimeEnvironment.getApplication().cacheDir, "gallery_${width}x$height.png")
            file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            return Uri.fromFile(file)
        }
    }
}
