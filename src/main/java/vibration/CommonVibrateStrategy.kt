/*
 * Vibrates the device once for one second at the default amplitude. It uses VibrationEffect on
 * Android O and later and the deprecated duration call before that. If there is no vibrator
 * service, nothing happens. Any exception thrown while vibrating is caught and logged rather than
 * propagated to the caller.
 */
package vibration

import android.content.Context
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import app.foreground.AppContextHolder
import logging.Logger2

object CommonVibrateStrategy : VibrateStrategy() {

    public override fun vibrate() {
        Logger2.log("CommonVibrateStrategy") { "vibrateInternal() >>> " }
        val vibrator = AppContextHolder.getAppContext()
            .getSystemService(Context.VIBRATOR_SERVICE) as Vibrator?
        runCatching {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                vibrator?.vibrate(
                    VibrationEffect.createOneShot(
                        1000, VibrationEffect.DEFAULT_AMPLITUDE
                    )
                )
            } else {
                @Suppress("DEPRECATION")
                vibrator?.vibrate(1000)
            }
        }.onFailure {
            Logger2.error("CommonVibrateStrategy") { "vibrateInternal error:$it" }
        }
    }
}
