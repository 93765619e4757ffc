package app.login.listener

import app.config2.GlobalConfig
import okhttp3.Request

/** The account's biometric sign-in setting on the driver API. */
object BiometricApi {
    fun statusUrl(): String = GlobalConfig.foodDriverUrl + "api/v1/driver/biometrics/status"

    /** Whether biometric sign-in is set up for the signed-in driver. */
    fun statusRequest(): Request = Request.Builder().url(statusUrl()).get().build()
}
