/*
 * Handles checkPermission by answering, in the boolean "granted", whether the app holds the named
 * permission.
 */
package app.hybrid.bridge

import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import bridge.JsonBridgeHandler
import com.google.gson.JsonObject

/** "checkPermission": whether the app holds `permission`. */
class PermissionBridgeModule(context: Context) : JsonBridgeHandler(context, "checkPermission") {
    override fun onBridgeCalled(request: JsonObject?) {
        val permission = request.string("permission")
        if (permission.isNullOrBlank()) {
            fail("permission is required")
            return
        }
        // Any permission name is accepted, and one the app never declared reads as not granted.
        val granted = ContextCompat.checkSelfPermission(getContext(), permission) == PackageManager.PERMISSION_GRANTED
        succeed(JsonObject().apply { addProperty("granted", granted) })
    }
}
