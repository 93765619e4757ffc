/*
 * Plays a fixed vibration pattern once through the system vibrator. It uses VibrationEffect on
 * Android O and later and the deprecated pattern call on older releases. A missing vibrator
 * service is skipped, and exceptions are logged, not thrown.
 */
package vibration

import android.content.Context
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import app.foreground.AppContextHolder
import logging.Logger2

object NewOrderVibrateStrategy : VibrateStrategy() {
    public override fun vibrate() {
        Logger2.log("NewOrderVibrateStrategy") { "vibrateInternal() >>> " }
        val vibrator = AppContextHolder.getAppContext()
            .getSystemService(Context.VIBRATOR_SERVICE) as? Vibrator
        runCatching {
            // Millisecond entries alternate off and on, starting with off. That gives buzzes at 0
            // to 2 s, 5 to 7 s and 10 to 12 s, then 3 s of silence, 15 s in all; -1 means the
            // pattern does not repeat.
            val pattern = longArrayOf(0, 2000, 3000, 2000, 3000, 2000, 3000)

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val effect = VibrationEffect.createWaveform(pattern, -1)
                vibrator?.vibrate(effect)
            } else {
                @Suppress("DEPRECATION")
                vibrator?.vibrate(pattern, -1)
            }
        }.onFailure {
            Logger2.error("NewOrderVibrateStrategy") { "vibrateInternal error:$it" }
        }
    }
}
