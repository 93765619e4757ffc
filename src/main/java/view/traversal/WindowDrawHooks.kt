/*
 * Keeps one pre-draw listener for each activity and observer pair, so the observer is called
 * before every draw of that activity's window until it is unregistered; the map holds each
 * listener so the same instance can later be removed.
 */
package view.traversal

import android.app.Activity
import android.view.ViewTreeObserver

/** Hooks observers to an activity's window draws. */
object WindowDrawHooks {
    private val listeners = HashMap<Pair<Activity, ScrollObserver>, ViewTreeObserver.OnPreDrawListener>()

    fun register(activity: Activity, observer: ScrollObserver) {
        val key = activity to observer
        synchronized(listeners) {
            if (listeners.containsKey(key)) return
            val listener = ViewTreeObserver.OnPreDrawListener {
                observer.onWindowDraw(activity)
                // Returning true lets the draw go ahead.
                true
            }
            listeners[key] = listener
            activity.window.decorView.viewTreeObserver.addOnPreDrawListener(listener)
        }
    }

    fun unregister(activity: Activity, observer: ScrollObserver) {
        val listener = synchronized(listeners) { listeners.remove(activity to observer) } ?: return
        activity.window.decorView.viewTreeObserver.removeOnPreDrawListener(listener)
    }
}
