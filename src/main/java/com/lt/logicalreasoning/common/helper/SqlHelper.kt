/*
 * Opens the app's SQLite database read-write, copying the bundled asset of the same name into the
 * app's database path on first use.
 */
package com.lt.logicalreasoning.common.helper

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import java.io.File

class SqlHelper(var mContext: Context) {
    val DB_NAME: String = "logicaldb.db"

    fun openDataBase(): SQLiteDatabase {

        val dbFile: File = mContext.getDatabasePath(DB_NAME)
        // Only a missing file triggers the copy, so once a copy exists a changed asset is never
        // copied over it.
        if (!dbFile.exists()) {
            dbFile.parentFile?.mkdirs()
            // Copy the bundled database out of the assets on first use
            mContext.assets.open(DB_NAME).use { `is` ->
                dbFile.outputStream().buffered().use { os ->
                    `is`.copyTo(os, 10240)
                }
            }
        }
        val db = SQLiteDatabase.openDatabase(
            dbFile.path, null, SQLiteDatabase.OPEN_READWRITE
        )
        return db
    }
}
