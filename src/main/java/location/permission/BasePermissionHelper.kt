package location.permission

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.Settings
import androidx.activity.ComponentActivity
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import com.dalveren.foody.driver.global.permission.IRequestPermissionHelper
import com.dalveren.foody.driver.global.permission.IRequestPermissionHelper.RequestPermissionResult
import dispatchers.AppDispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import java.util.concurrent.atomic.AtomicInteger
import kotlin.coroutines.resume

/**
 * Checks and asks for runtime permissions through the activity's result registry.
 */
abstract class BasePermissionHelper : IRequestPermissionHelper {
    private val requestCounter = AtomicInteger(0)

    fun hasPermissions(activity: Activity, permissions: List<String>): Boolean = permissions.all {
        ContextCompat.checkSelfPermission(activity, it) == PackageManager.PERMISSION_GRANTED
    }

    /** GRANTED when the driver allowed all of [permissions], else DENIED. */
    suspend fun requestPermissions(activity: Activity, permissions: List<String>): RequestPermissionResult {
        val host = activity as? ComponentActivity ?: return RequestPermissionResult.DENIED
        return withContext(AppDispatchers.main()) {
            suspendCancellableCoroutine { continuation ->
                val key = "permission_request_${requestCounter.incrementAndGet()}"
                var launcher: androidx.activity.result.ActivityResultLauncher<Array<String>>? = null
                launcher = host.activityResultRegistry.register(
                    key, ActivityResultContracts.RequestMultiplePermissions()
                ) { granted ->
                    launcher?.unregister()
                    val allGranted = permissions.all { granted[it] == true || hasPermissions(activity, listOf(it)) }
                    if (continuation.isActive) {
                        continuation.resume(if (allGranted) RequestPermissionResult.GRANTED else RequestPermissionResult.DENIED)
                    }
                }
                continuation.invokeOnCancellation { launcher.unregister() }
                launcher.launch(permissions.toTypedArray())
            }
        }
    }

    /** Opens the app's page in the system settings, where the driver can grant what was denied. */
    fun openAppSettings(activity: Activity) {
        activity.startActivity(
            Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.packageName, null))
        )
    }
}
