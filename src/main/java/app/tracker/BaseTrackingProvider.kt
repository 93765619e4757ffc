/*
 * Gives ContentProvider subclasses no-op data operations: query, getType and insert return null,
 * while delete and update report zero rows, so a subclass only has to supply onCreate.
 */
package app.tracker

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.net.Uri

/**
 * BaseTrackingProvider
 *
 * Provides default implementations for ContentProvider methods that are not needed for tracking.
 */
abstract class BaseTrackingProvider : ContentProvider() {

    override fun query(
        uri: Uri,
        projection: Array<String>?,
        selection: String?,
        selectionArgs: Array<String>?,
        sortOrder: String?
    ): Cursor? {
        // Callers get null, not an empty cursor, and must handle that.
        return null
    }

    override fun getType(uri: Uri): String? {
        return null
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        return null
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?): Int {
        return 0
    }

    override fun update(
        uri: Uri,
        values: ContentValues?,
        selection: String?,
        selectionArgs: Array<String>?
    ): Int {
        // Zero reports that no rows changed.
        return 0
    }
}
