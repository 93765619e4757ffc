package app.login.listener

import android.content.pm.PackageManager
import app.foreground.AppContextHolder

/** Whether sign-in through WhatsApp is offered: only when WhatsApp is installed. */
object ChatFeatureGate {

    private const val WHATSAPP_PACKAGE = "com.whatsapp"

    fun isEnabled(): Boolean = try {
        AppContextHolder.getAppContext().packageManager.getPackageInfo(WHATSAPP_PACKAGE, 0)
        true
    } catch (e: PackageManager.NameNotFoundException) {
        false
    }
}
