/*
 * Stubs for running SQL on a SupportSQLiteDatabase: isAvailable returns false for any database,
 * and execSqlUnsupported throws UnsupportedOperationException for every call whatever its
 * arguments.
 */
package app.db.compat

import android.annotation.SuppressLint
import androidx.sqlite.db.SupportSQLiteDatabase

/**
 * Compatibility layer for execSQL.
 */
internal object SqliteCompat {

    @JvmStatic
    @Suppress("UNUSED_PARAMETER")
    fun isAvailable(database: SupportSQLiteDatabase?): Boolean {
        return false
    }

    @JvmStatic
    @Suppress("UNUSED_PARAMETER")
    fun execSqlUnsupported(database: SupportSQLiteDatabase?, sql: String, @SuppressLint("ArrayReturn") bindArgs: Array<Any?>?) {
        throw UnsupportedOperationException()
    }
}
