/*
 * Passes info messages to log with "driver-info" and upload messages to upload with
 * "uploads3_self_registration".
 */
package diagnostics2

import camera.BaseCameraLogger

internal class DiagnosticsLogger : BaseCameraLogger() {
    override fun logInfo(message: String?) = log(message, "driver-info")

    override fun logUpload(msg: String) = upload(msg, "uploads3_self_registration")
}
