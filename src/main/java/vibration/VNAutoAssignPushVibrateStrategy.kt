/*
 * Runs a single one-minute vibration at the default amplitude. It uses
 * VibrationEffect.createOneShot on Android O and later and the deprecated duration call on older
 * releases. A null vibrator service skips the call, and exceptions inside the block are caught and
 * logged under this object's tag.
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

object VNAutoAssignPushVibrateStrategy : VibrateStrategy() {

    /**
     * The annotation lets lint flag callers whose app lacks the VIBRATE permission; at runtime a
     * missing permission throws SecurityException, which runCatching catches.
     */
    @RequiresPermission(Manifest.permission.VIBRATE)
    public override fun vibrate() {
        Logger2.log("VNAutoAssignPushVibrateStrategy") { "vibrateInternal() >>> " }
        val vibrator = AppContextHolder.getAppContext()
            .getSystemService(Context.VIBRATOR_SERVICE) as Vibrator?
        runCatching {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // 60 * 1000 ms is 60000 ms, one full minute of continuous vibration.
                vibrator?.vibrate(
                    VibrationEffect.createOneShot(
                        60 * 1000, VibrationEffect.DEFAULT_AMPLITUDE
                    )
                )
            } else {
                @Suppress("DEPRECATION")
                vibrator?.vibrate(60 * 1000)
            }
        }.onFailure {
            Logger2.error("VNAutoAssignPushVibrateStrategy") { "vibrateInternal error:$it" }
        }
    }
}
