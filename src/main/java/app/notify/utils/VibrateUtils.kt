/*
 * Starts and cancels device vibration through the system Vibrator taken from the application
 * context, catching and logging any failure instead of throwing it to the caller.
 */
package app.notify.utils

import android.content.Context
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import app.foreground.AppContextHolder
import logging.Logger2

object VibrateUtils {
    private const val TAG = "VibrateUtils"

    fun cancelVibrate() {
        // NotifySoundUtils calls this to stop vibration together with the notification sound; if
        // the vibrator service is missing or has another type, nothing happens.
        kotlin.runCatching {
            (AppContextHolder.appContext.getSystemService(Context.VIBRATOR_SERVICE) as? Vibrator)?.cancel()
        }.onFailure {
            Logger2.error(TAG) {
                "cancelVibrateIfExist() >>> failed $it"
            }
        }
    }

    fun vibrate(vaitDuration: Long) {
        try {
            val vibrator = AppContextHolder.appContext.getSystemService(
                Context.VIBRATOR_SERVICE
            ) as Vibrator?
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // On API 26 and above the duration in milliseconds is wrapped in a one-shot
                // effect; older releases use the plain duration overload.
                vibrator?.vibrate(VibrationEffect.createOneShot(vaitDuration, -1))
            } else {
                vibrator?.vibrate(vaitDuration)
            }
        } catch (e: Throwable) {
            Logger2.error(TAG) { "vibrateInternal error:$e" }
        }
    }
}
