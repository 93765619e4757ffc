/*
 * Handles vibrate by running one vibration of the requested length at the default strength.
 */
package app.hybrid.bridge

import android.content.Context
import android.os.VibrationEffect
import android.os.Vibrator
import bridge.JsonBridgeHandler
import com.google.gson.JsonObject

/** "vibrate": vibrates for `duration` ms (300 when not given). */
class VibrationBridgeModule(context: Context) : JsonBridgeHandler(context, "vibrate") {
    override fun onBridgeCalled(request: JsonObject?) {
        // The duration arrives as text and is parsed as a whole number. A missing or non-numeric
        // value, such as "1.5", falls back to 300.
        val duration = request.string("duration")?.toLongOrNull() ?: DEFAULT_MS
        val vibrator = getContext().getSystemService(Context.VIBRATOR_SERVICE) as? Vibrator
        if (vibrator == null || !vibrator.hasVibrator()) {
            fail("no vibrator")
            return
        }
        // A zero or negative duration, such as -5, is refused because createOneShot rejects
        // lengths that are not positive. This check runs only after the vibrator check passes.
        if (duration <= 0) {
            fail("invalid duration")
            return
        }
        vibrator.vibrate(VibrationEffect.createOneShot(duration, VibrationEffect.DEFAULT_AMPLITUDE))
        succeed()
    }

    private companion object {
        const val DEFAULT_MS = 300L
    }
}
