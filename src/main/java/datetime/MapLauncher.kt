package datetime

import android.content.ActivityNotFoundException
import logging.Logger2

/** Runs a map app launch; a device without such an app only logs. */
object MapLauncher {
    fun launch(block: () -> Unit) {
        try {
            block()
        } catch (e: ActivityNotFoundException) {
            Logger2.warn("MapLauncher") { "no map app: ${e.message}" }
        }
    }
}
