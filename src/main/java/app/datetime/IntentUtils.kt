/*
 * Checks whether an Intent's extras can be read without throwing.
 */
package app.datetime

import android.content.Intent
import logging.Logger2

object IntentUtils {
    fun isIntentValid(intent: Intent?): Boolean {
        return try {
            // Reading any extra forces the extras to be unpacked, and a failure there yields
            // false; a null intent counts as valid.
            intent?.getStringExtra("check_intent_key")
            true
        } catch (t: Throwable) {
            Logger2.error("IntentSecurityValidationUtils") {
                "checkIntentValid error:$t"
            }
            false
        }
    }
}
