package nativeapp

import android.content.Intent
import android.os.Build
import app.foreground.AppContextHolder
import app.foreground.ForegroundTracker
import com.dalveren.foody.driver.login.AdvertisingIdHelper

/** What the host app itself offers the account SDK and the React Native pages: restart, state, ad id, device checks. */
object NativeAppBridge {
    /** Starts the app again from its launcher screen, on a new task. */
    fun restartApp() {
        val context = AppContextHolder.getAppContext()
        val intent = context.packageManager.getLaunchIntentForPackage(context.packageName) ?: return
        context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
    }

    /** Whether a screen of the app is in the foreground. */
    fun isActive(): Boolean = ForegroundTracker.isForeground()

    /** Whether the app is enabled on this device. */
    fun isEnabled(): Boolean = AppContextHolder.getAppContext().applicationInfo.enabled

    /** The advertising id, or the name of an [com.dalveren.foody.driver.login.AdvertisingIdError] when it cannot be read. */
    fun getAdsId(): String = AdvertisingIdHelper.getAdvertisingId(AppContextHolder.getAppContext())

    fun getAdIdEitherResultOrErrorCode(): String = getAdsId()

    /** Whether the device looks rooted: a build signed with test keys. */
    fun is3Jai1br3akOrR00ted(): Boolean = Build.TAGS?.contains("test-keys") == true

    /** Whether the app runs on an emulator, by the build's own description of the device. */
    fun is3mu1at0r(): Boolean =
        Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.contains("emulator") ||
            Build.MODEL.contains("Emulator") || Build.MODEL.contains("Android SDK built for")
}
