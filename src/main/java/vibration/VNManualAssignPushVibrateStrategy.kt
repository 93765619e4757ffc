/*
 * Runs one 20-second vibration at the default amplitude. It uses VibrationEffect on Android O and
 * later and the deprecated duration call before that. Without a vibrator service nothing happens.
 * Any exception raised by the vibrate call is caught and logged under this object's tag instead of
 * reaching the caller.
 */
package vibration

import android.Manifest
import android.content.Context
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import androidx.annotation.RequiresPermission
import app.foreground.AppContextHolder
import logging.Logger2

object VNManualAssignPushVibrateStrategy : VibrateStrategy() {

    /**
     * Lint uses this annotation to check the VIBRATE permission at call sites; the annotation adds
     * no runtime check.
     */
    @RequiresPermission(Manifest.permission.VIBRATE)
    public override fun vibrate() {
        Logger2.log("VNManualAssignPushVibrateStrategy") { "vibrateInternal() >>> " }
        val vibrator = AppContextHolder.getAppContext()
            .getSystemService(Context.VIBRATOR_SERVICE) as Vibrator?
        runCatching {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // 20 * 1000 ms is 20000 ms, a third of the auto-assign strategy's one-minute
                // vibration.
                vibrator?.vibrate(
                    VibrationEffect.createOneShot(
                        20 * 1000, VibrationEffect.DEFAULT_AMPLITUDE
                    )
                )
            } else {
                @Suppress("DEPRECATION")
                vibrator?.vibrate(20 * 1000)
            }
        }.onFailure {
            Logger2.error("VNManualAssignPushVibrateStrategy") { "vibrateInternal error:$it" }
        }
    }
}
