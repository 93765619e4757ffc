/*
 * On each new intent the activity strips launch flags from it, starts it as a fresh launch and
 * finishes itself. The flag set in onNewIntent makes the following onPause suppress the
 * transition.
 */
package reactactivity

import android.content.Intent
import com.dalveren.android.react.impl.activity.BusinessReactActivity

/**
 * BusinessReactActivity that relaunches itself on a new intent and skips the exit transition when doing so.
 */
open class NoAnimReactActivity : BusinessReactActivity() {

    private val tag = javaClass.simpleName

    private var notShowExitAnim = false

    private fun clearFlags(intent: Intent?): Intent? {
        intent?.apply {
            // Each line masks one flag off with its inverse, and every other flag on the intent is
            // kept.
            flags = flags and Intent.FLAG_ACTIVITY_CLEAR_TOP.inv()
            flags = flags and Intent.FLAG_ACTIVITY_CLEAR_TASK.inv()
            flags = flags and Intent.FLAG_ACTIVITY_NEW_TASK.inv()
            flags = flags and Intent.FLAG_ACTIVITY_SINGLE_TOP.inv()
            flags = flags and Intent.FLAG_ACTIVITY_REORDER_TO_FRONT.inv()
        }

        return intent
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        clearFlags(intent)
        startActivity(intent)
        // Set before finish, so the onPause that follows sees it and passes 0, 0 to
        // overridePendingTransition.
        notShowExitAnim = true
        finish()
    }

    override fun onPause() {
        if (notShowExitAnim) {
            overridePendingTransition(0, 0)
        }
        super.onPause()
    }
}
