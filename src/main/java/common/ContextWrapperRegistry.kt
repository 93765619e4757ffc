package common

import android.content.Context
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The hooks that wrap each new base context (the language task wraps it in the chosen locale), in
 * the order they were registered.
 */
object ContextWrapperRegistry {

    interface Callback {
        fun attachBaseContext(context: Context?): Context?
        fun onConfigChanged(context: Context)
    }

    private val callbacks = CopyOnWriteArrayList<Callback>()

    fun register(callback: Callback) {
        callbacks.add(callback)
    }

    /** Hands the context through every callback; one that returns null keeps the context it got. */
    fun wrap(context: Context): Context =
        callbacks.fold(context) { wrapped, callback -> callback.attachBaseContext(wrapped) ?: wrapped }
}
