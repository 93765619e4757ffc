package com.dalveren.react.sdk.reactmanager

import com.dalveren.react.sdk.packagemanager.app.AppRecord
import com.facebook.react.ReactInstanceManager
import java.util.concurrent.atomic.AtomicBoolean

/** One React app running: its record and the React instance that hosts its pages. */
class ReactRuntime(
    val appRecord: AppRecord,
    val instanceManager: ReactInstanceManager,
) {
    private val loaded = AtomicBoolean(false)

    /**
     * Loads the app's bundle into its instance: [FIRST_LOAD] the first time, [LOADED] when it was
     * loaded before, [LOAD_FAILED] when the instance could not be created.
     */
    fun loadMiniAppBundle(): Int {
        if (instanceManager.currentReactContext == null) {
            try {
                instanceManager.createReactContextInBackground()
            } catch (e: RuntimeException) {
                return LOAD_FAILED
            }
        }
        if (instanceManager.currentReactContext == null) return LOAD_FAILED
        return if (loaded.compareAndSet(false, true)) FIRST_LOAD else LOADED
    }

    companion object {
        const val LOAD_FAILED = 1
        const val LOADED = 2
        const val FIRST_LOAD = 3
    }
}
