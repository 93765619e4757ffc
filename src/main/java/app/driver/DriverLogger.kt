/*
 * Sends driver info and self-registration upload messages to the base class writers, each under
 * its own tag.
 */
package app.driver

import app.model.image.BaseCameraViewModel

class DriverLogger : BaseCameraViewModel() {
    override fun logDriverInfo(msg: String?) {
        writeLog(msg, "driver-info")
    }

    override fun logUploadRegistration(msg: String) {
        writeUploadLog(msg, "uploads3_self_registration")
    }
}
