package device

import android.os.Build
import app.login.listener.DeviceInfo
import java.security.MessageDigest

/**
 * The device fingerprint (sps_df) that driver calls carry for anti-fraud checks: a SHA-256 of the
 * install's device id and the device's build, the same on every call from this install.
 */
object DeviceFingerprint {
    val instance: DeviceFingerprint get() = this

    fun getDeviceId(): String? = DeviceInfo.getDeviceId()

    /** The install's own id. */
    fun primaryId(): String = DeviceInfo.getDeviceId()

    /** The device build the install runs on. */
    fun secondaryId(): String = "${Build.MANUFACTURER}/${Build.MODEL}/${Build.FINGERPRINT}"

    fun getFingerprint(): String? = runCatching {
        MessageDigest.getInstance("SHA-256").digest("${primaryId()}|${secondaryId()}".toByteArray())
            .joinToString("") { "%02x".format(it) }
    }.getOrNull()

    fun fingerprint(): String? = getFingerprint()
}
