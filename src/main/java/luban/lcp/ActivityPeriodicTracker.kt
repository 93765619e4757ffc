/*
 * Base for scroll observers that attach to an activity's window draw hooks. start and stop each
 * flip an atomic flag, so a repeated or racing call does not register or unregister twice.
 */
package luban.lcp

import android.app.Activity
import java.util.concurrent.atomic.AtomicBoolean
import view.traversal.WindowDrawHooks
import view.traversal.ScrollObserver

internal abstract class ActivityPeriodicTracker(
    val periodInterval: Long,
) : ScrollObserver {
    private val started = AtomicBoolean(false)

    fun start(activity: Activity) {
        // Only the caller that changes the flag from false to true registers; later calls find it
        // already true.
        if (started.compareAndSet(false, true)) {
            WindowDrawHooks.register(activity, this)
        }
    }

    fun stop(activity: Activity) {
        if (started.compareAndSet(true, false)) {
            WindowDrawHooks.unregister(activity, this)
        }
    }
}
