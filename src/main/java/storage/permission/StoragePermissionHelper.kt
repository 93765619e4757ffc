package storage.permission

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.content.ContextCompat

/**
 * Storage permission helper. READ_EXTERNAL_STORAGE is only used below API 33.
 */
object StoragePermissionHelper {

    /**
     * Storage permissions to request: none on API 33+, READ_EXTERNAL_STORAGE below.
     */
    fun getStoragePermissions(): Array<String> {
        // From API 33 (TIRAMISU) the array is empty, so there is nothing to request.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            emptyArray()
        } else {
            arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE)
        }
    }

    /**
     * Storage permissions to request: none on API 34+ and API 33, READ_EXTERNAL_STORAGE below.
     */
    fun getScopedStoragePermissions(): Array<String> {
        return when {
            // API 34+ and API 33 both return an empty array. Only below 33 is
            // READ_EXTERNAL_STORAGE requested.
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE -> {
                emptyArray()
            }
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU -> {
                emptyArray()
            }
            else -> {
                arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE)
            }
        }
    }

    /**
     * Whether READ_EXTERNAL_STORAGE is granted. Always false on API 33+.
     */
    fun hasStoragePermission(context: Context): Boolean {
        // On API 33+ this reports false even though nothing was requested, so a caller that gates
        // on it treats access as not granted.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            false
        } else {
            ContextCompat.checkSelfPermission(
                context,
                Manifest.permission.READ_EXTERNAL_STORAGE
            ) == PackageManager.PERMISSION_GRANTED
        }
    }

    /**
     * Whether READ_EXTERNAL_STORAGE is granted. Always false on API 33+.
     */
    fun hasLegacyStoragePermission(context: Context): Boolean {
        // Same check as hasStoragePermission: false on API 33+, otherwise the runtime grant state.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            false
        } else {
            ContextCompat.checkSelfPermission(
                context,
                Manifest.permission.READ_EXTERNAL_STORAGE
            ) == PackageManager.PERMISSION_GRANTED
        }
    }
}
