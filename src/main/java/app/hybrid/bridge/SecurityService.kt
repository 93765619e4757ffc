package app.hybrid.bridge

import android.content.Context
import android.os.Build
import bridge.JsonBridgeHandler
import com.google.gson.JsonObject
import java.io.File

/** "getSecurityInfo": whether the device looks rooted (an su binary on the usual paths). */
class SecurityService(context: Context) : JsonBridgeHandler(context, "getSecurityInfo") {
    override fun onBridgeCalled(request: JsonObject?) {
        val rooted = SU_PATHS.any { File(it).exists() } || Build.TAGS?.contains("test-keys") == true
        succeed(JsonObject().apply { addProperty("rooted", rooted) })
    }

    private companion object {
        val SU_PATHS = listOf("/system/bin/su", "/system/xbin/su", "/sbin/su")
    }
}
