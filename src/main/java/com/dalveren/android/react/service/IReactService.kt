package com.dalveren.android.react.service

import android.app.Activity
import com.dalveren.react.sdk.reactmanager.ReactRuntime

/**
 * The app's React host: opens React pages by component name, sends events to JS and reads the
 * installed bundles. The main bundle's version reads both as `mainBundleVersion` and as
 * `getMainBundleVersion()`.
 */
abstract class IReactService {

    /** Sends [data] to the JS listeners of [eventName]; dropped while React is not running. */
    abstract fun emitEventToRN(eventName: String, data: Any?)

    abstract fun openPage(pageName: String)

    /** Opens a page with JSON [params]; with [activity] and [requestCode] its result goes back there. */
    abstract fun openRNPage(pageName: String, params: String?, requestCode: Int?, activity: Activity?)

    /** Opens a page with JSON [params] from [context]. */
    fun openReactPage(pageName: String, params: String?, context: Activity) = openRNPage(pageName, params, null, context)

    abstract fun openReactFragment(pageName: String, params: String?, forwardFlag: Int)

    abstract fun launchReactComponent(pageName: String)

    /** A file of an installed React app, as text; null when it cannot be read. */
    abstract fun readContent(appName: String, path: String): String?

    /** The installed React apps and their versions, for reports. */
    abstract fun getBundleInfo(): String?

    /** Waits until React has started; false when it did not start in time. */
    abstract suspend fun waitReactInitReady(): Boolean

    abstract fun updateToNewestVersion()

    abstract fun openDebugActivity(activity: Activity)

    abstract fun getReactRuntime(appName: String): ReactRuntime?

    /** The component a React page shows, or null for any other page. */
    abstract fun getModuleName(activity: Activity): String?

    abstract fun getMainBundleVersion(): Int?

    @get:JvmName("mainBundleVersionValue")
    val mainBundleVersion: Int?
        get() = getMainBundleVersion()
}
