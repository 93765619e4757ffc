package app.datetime

import android.app.Application
import android.content.Context
import app.login.listener.DeviceInfo
import device.DeviceFingerprint
import java.security.MessageDigest

/** The installed app's version, the install's device id and fingerprint, and content digests. */
object AppInfoHelper {

    val instance: AppInfoHelper get() = this

    fun versionName(context: Context?): String? = context?.let {
        runCatching { it.packageManager.getPackageInfo(it.packageName, 0).versionName }.getOrNull()
    }

    fun getVersionName(application: Application?): String? = versionName(application)

    fun getDeviceId(): String? = DeviceInfo.getDeviceId()

    @Suppress("UNUSED_PARAMETER")
    fun getDeviceId(application: Application?): String? = getDeviceId()

    /** The fingerprint that anti-fraud checks compare; null without an application. */
    fun getDeviceFingerprint(application: Application?): String? =
        application?.let { DeviceFingerprint.getFingerprint() }

    /** Hex MD5 of [data], or null when there is none. */
    fun digest(data: ByteArray?): String? = data?.let { hex(MessageDigest.getInstance("MD5").digest(it)) }

    /** Hex SHA-256 of [text]: the same text always gives the same key. */
    fun generateAppInfoHash(text: String?): String? =
        text?.let { hex(MessageDigest.getInstance("SHA-256").digest(it.toByteArray())) }

    private fun hex(bytes: ByteArray): String = bytes.joinToString("") { "%02x".format(it) }
}
