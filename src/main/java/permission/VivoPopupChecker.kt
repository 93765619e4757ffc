/*
 * Reads the app's background-activity-start state from a vendor permission content provider,
 * looked up by package name. A stored state of 0 counts as allowed. Anything that prevents a
 * reading gives true: API 23 or lower, a failed or null query, an empty cursor, or a read error.
 */
package permission

import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.os.Build
import android.util.Log
import app.foreground.AppContextHolder as AppEnv
import report.ErrorReporter

class VivoPopupChecker : PopupPermissionChecker {
    override fun canShowPopup(context: Context): Boolean {
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) return true

        val uri =
            Uri.parse("content://com.vivo.permissionmanager.provider.permission/start_bg_activity")
        val selection = "pkgname = ?"
        val selectionArgs = arrayOf(context.packageName)
        // runCatching turns a thrown query into null. A thrown query and a null cursor therefore
        // both return true.
        val cursor = runCatching {
            context.contentResolver.query(uri, null, selection, selectionArgs, null)
        }.getOrNull() ?: return true

        // Closes the cursor, only logging a failure to close
        fun closeCursor(target: Cursor) {
            try {
                target.close()
            } catch (e: Throwable) {
                if (AppEnv.isDebug()) {
                    Log.d("safelyUse", "close:" + e.message)
                }
            }
        }

        // Stays true when no row matches the package.
        var allowed = true
        try {
            if (cursor.moveToFirst()) {
                // If the column is missing, getColumnIndex returns -1 and getInt fails. The catch
                // below handles that and leaves allowed true.
                val currentPermission = cursor.getInt(cursor.getColumnIndex("currentstate"))
                allowed = currentPermission == 0
            }
        } catch (e: Throwable) {
            // If reporting the error throws, the cursor is closed before rethrowing. Otherwise the
            // close after this block would be skipped.
            try {
                if (AppEnv.isDebug()) {
                    Log.d("safelyUse", "block:" + e.message)
                }
                ErrorReporter.report(e, "safelyUse block fail")
            } catch (reportError: Throwable) {
                closeCursor(cursor)
                throw reportError
            }
        }
        closeCursor(cursor)
        return allowed
    }
}
