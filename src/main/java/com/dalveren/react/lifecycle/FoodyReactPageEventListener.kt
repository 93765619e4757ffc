/*
 * Tracks whether one React page, hosted in an activity, is visible and reports each change to
 * JavaScript as a device event carrying the page's reactTag. Activity lifecycle callbacks
 * registered on the Application call onStart, onResume, onPause and onStop, which move a
 * ReactPageState machine. Pause and start post their partial transitions 800 ms later on a
 * main-thread handler, so a quick resume or stop cancels them. A page becomes READY only after
 * both a resume and a component mount. Data from onActivityResult is held and sent with the next
 * unhide.
 */
package com.dalveren.react.lifecycle

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper

import app.foreground.ForegroundTracker

import com.google.gson.JsonObject

import com.facebook.react.ReactInstanceManager
import com.facebook.react.bridge.ActivityEventListener
import com.facebook.react.bridge.ReactContext
import com.facebook.react.modules.core.DeviceEventManagerModule.RCTDeviceEventEmitter
import com.dalveren.android.base.common.gson.Gsons
import com.dalveren.react.sdk.activity.ReactTransparentActivity
import com.dalveren.react.sdk.bridge.protocol.PopData

import json.JsonUtils

import java.lang.ref.WeakReference

import intentdata.IntentDataReader

class FoodyReactPageEventListener(
    context: Context, private val isTab: Boolean, reactInstanceManager: ReactInstanceManager?
) : ActivityEventListener {

    private val handler = Handler(Looper.getMainLooper())

    /**
     * A non-Activity context gives an empty reference, so no lifecycle callback matches and only
     * direct calls change the state.
     */
    private val activity = if (context is Activity) WeakReference<Activity>(context)
    else WeakReference<Activity>(null)

    private var emitter: RCTDeviceEventEmitter? = null
    private var reactContext: ReactContext? = null
    /**
     * Set by onComponentDidMount and stays 0 until then.
     */
    private var reactTag = 0
    private var pageState = ReactPageState.CREATED

    /**
     * True from a pause or stop until the next unhide; while true, a mount cannot take the page to
     * READY.
     */
    private var pageHidden = false
    private var pageDidMount = false

    /**
     * Data from the last activity result, waiting to be sent with the next unhide.
     */
    private var result: String? = null

    enum class ReactPageState {
        CREATED,
        PRE_READY,
        READY,
        PARTIALLY_HIDDEN,
        COMPLETELY_HIDDEN,
    }

    init {
        (context.applicationContext as Application).registerActivityLifecycleCallbacks(Callbacks())

        val reactContext = reactInstanceManager?.currentReactContext
        if (reactContext != null) {
            setReactContext(reactContext)
        } else if (reactInstanceManager != null) {
            // The React context is not ready yet; attach once it is initialized
            reactInstanceManager.addReactInstanceEventListener { context ->
                if (context != null) {
                    setReactContext(context)
                }
            }
        }
    }

    private fun onPagePartiallyHidden() {
        // Drops any other pending delayed transition so that only this one takes effect.
        handler.removeCallbacksAndMessages(null)
        if (pageState === ReactPageState.READY) {
            pageState = ReactPageState.PARTIALLY_HIDDEN
            emitter?.emit("pageBecamePartiallyHidden", getReactTagData(reactTag))
        }
    }

    private inline fun getReactTagData(reactTag: Int, block: JsonObject.() -> Unit = {}): String {
        return JsonObject().apply {
            addProperty("reactTag", reactTag)
            block()
        }.toString()
    }

    private fun onPagePartiallyShown() {
        handler.removeCallbacksAndMessages(null)
        if (pageState === ReactPageState.COMPLETELY_HIDDEN) {
            pageState = ReactPageState.PARTIALLY_HIDDEN
            emitter?.emit("pageBecamePartiallyHidden", getReactTagData(reactTag))
        }
    }

    private fun onPageUnhidden() {
        pageHidden = false
        // Only PARTIALLY_HIDDEN and COMPLETELY_HIDDEN come after READY, so the unhide that runs
        // right after becoming READY emits no pageBecameUnhidden.
        if (pageState.ordinal > ReactPageState.READY.ordinal) {
            emitter?.emit("pageBecameUnhidden", getReactTagData(reactTag) {
                addProperty("isSwitchingApp", !ForegroundTracker.instance.isForeground())
            })
        }
        if (result != null) {
            val jsonObject = JsonObject().apply {
                addProperty("reactTag", reactTag)
                addProperty("data", result.toString())
            }
            emitter?.emit("pageReceivedData", jsonObject.toString())
            result = null
        }
    }

    fun onComponentDidMount(reactTag: Int) {
        this.reactTag = reactTag
        pageDidMount = true
        // Mount and resume may come in either order. Whichever comes first moves CREATED to
        // PRE_READY, and the second moves PRE_READY to READY and emits pageBecameReady. For
        // example, in resume then mount, onResume sets PRE_READY and the mount, seeing pageHidden
        // false, goes to READY.
        if (pageState === ReactPageState.CREATED) {
            pageState = ReactPageState.PRE_READY
        } else if (pageState === ReactPageState.PRE_READY && !pageHidden) {
            emitter?.emit("pageBecameReady", getReactTagData(reactTag))
            pageState = ReactPageState.READY
            onPageUnhidden()
        }
    }

    fun onPause() {
        pageHidden = true
        // If onResume or onStop comes within 800 ms, it cancels this task, so a short pause emits
        // nothing.
        handler.postDelayed(
            Runnable {
                onPagePartiallyHidden()
            },
            PARTIALLY_HIDDEN_DELAY
        )
    }

    fun onResume() {
        handler.removeCallbacksAndMessages(null)
        when (pageState) {
            ReactPageState.CREATED -> {
                pageState = ReactPageState.PRE_READY
                pageHidden = false
            }

            ReactPageState.PRE_READY -> {
                if (pageDidMount) {
                    pageState = ReactPageState.READY
                    emitter?.emit("pageBecameReady", getReactTagData(reactTag))
                    onPageUnhidden()
                }
            }

            ReactPageState.READY -> {}
            else -> {
                if (pageHidden) {
                    onPageUnhidden()
                    pageState = ReactPageState.READY
                }
            }
        }
    }

    private fun setReactContext(reactContext: ReactContext) {
        // Registering here routes the React context's activity results to onActivityResult.
        reactContext.addActivityEventListener(this)
        this.reactContext = reactContext
        emitter = reactContext.getJSModule(RCTDeviceEventEmitter::class.java)
    }

    fun onStop() {
        pageHidden = true
        handler.removeCallbacksAndMessages(null)
        // CREATED and PRE_READY pages are left as they are, so a page stopped before it is ready
        // emits no hidden event.
        if (pageState === ReactPageState.PARTIALLY_HIDDEN || pageState === ReactPageState.READY) {
            pageState = ReactPageState.COMPLETELY_HIDDEN
            emitter?.emit("pageBecameHidden", getReactTagData(reactTag) {
                addProperty("isSwitchingApp", !ForegroundTracker.instance.isForeground())
            })
        }
    }

    fun onStart() {
        // After 800 ms a COMPLETELY_HIDDEN page moves to PARTIALLY_HIDDEN, unless onResume or
        // onStop cancels the task first.
        handler.postDelayed(
            Runnable {
                onPagePartiallyShown()
            },
            PARTIALLY_HIDDEN_DELAY
        )
    }

    override fun onActivityResult(
        activity: Activity?,
        requestCode: Int,
        resultCode: Int,
        intent: Intent?
    ) {
        // A popData extra is parsed as PopData and its data is kept. Otherwise IntentDataReader
        // reads the intent, including when the intent is null. A null parse result replaces the
        // earlier result.
        val resultJson = intent?.getStringExtra("popData")
        try {
            result = if (resultJson != null) {
                JsonUtils.fromJson(Gsons.holder.getGson(), resultJson, PopData::class.java)?.data
            } else {
                IntentDataReader(intent).read()
            }
        } catch (e: Exception) {
            // Unreadable result data is ignored; the previous result is kept
        }
    }


    override fun onNewIntent(intent: Intent?) {}

    /**
     * Each callback acts only when the activity passed in equals the tracked one, or in
     * onActivityCreated, when it differs.
     */
    inner class Callbacks : Application.ActivityLifecycleCallbacks {
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            // Another activity being created over the page: a ReactTransparentActivity only
            // partially hides it, and any other activity stops it at once without waiting for the
            // real onStop.
            if (this@FoodyReactPageEventListener.activity.get()
                    ?.let { it != activity } == true
            ) {
                if (activity is ReactTransparentActivity) {
                    onPagePartiallyHidden()
                } else {
                    onStop()
                }
            }
        }

        override fun onActivityStarted(activity: Activity) {
            // Tab pages skip start and resume here while pause and stop still apply, so callers
            // must call onStart and onResume for them.
            if (!isTab && this@FoodyReactPageEventListener.activity.get()
                    ?.let { it == activity } == true
            ) {
                onStart()
            }
        }

        override fun onActivityResumed(activity: Activity) {
            if (!isTab && this@FoodyReactPageEventListener.activity.get()
                    ?.let { it == activity } == true
            ) {
                onResume()
            }
        }

        override fun onActivityPaused(activity: Activity) {
            if (this@FoodyReactPageEventListener.activity.get()
                    ?.let { it == activity } == true
            ) {
                onPause()
            }
        }

        override fun onActivityStopped(activity: Activity) {
            if (this@FoodyReactPageEventListener.activity.get()
                    ?.let { it == activity } == true
            ) {
                onStop()
            }
        }

        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
        override fun onActivityDestroyed(activity: Activity) {
            // The callbacks and the activity event listener are removed once the tracked
            // activity is destroyed.
            if (this@FoodyReactPageEventListener.activity.get() == activity) {
                reactContext?.removeActivityEventListener(this@FoodyReactPageEventListener)
                reactContext = null
                (activity.applicationContext as Application).unregisterActivityLifecycleCallbacks(
                    this
                )
            }
        }
    }

    companion object {
        /**
         * Milliseconds before a pause or start applies its partial transition.
         */
        private const val PARTIALLY_HIDDEN_DELAY = 800L
    }

}
