/*
 * Shared helpers: pending intents built with flags adjusted for Android 12+, receivers registered
 * as not exported, Fresco resize options clamped, exceptions logged, activities closed, threads
 * given a logging handler, the account module started on demand, and native libraries loaded with
 * a dependency fallback. Many public methods are one-line aliases of logException, finishActivity
 * or the PendingIntent builders, so several entry names share one behaviour. The native-library
 * fallback keeps its state in the loaded and loading sets, which are touched only under the
 * object's lock taken in loadSo. The object's first use reads AppContextHolder.getAppContext() to
 * build libDir.
 */
package app.aop

import android.app.Activity
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Handler
import androidx.core.content.ContextCompat
import com.facebook.imagepipeline.common.ResizeOptions
import com.facebook.soloader.SoLoader
import com.dalveren.foody.driver.widgets.ToastUtil
import com.dalveren.tob.acc.ToBAccountManager
import app.foreground.AppContextHolder
import app.foreground.ForegroundTracker
import app.login.listener.TobAccountManager
import app.ui.PathHelper
import crash.CrashHandler
import logging.Logger2
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import dispatchers.AppDispatchers

object AopHelper {
    private const val TAG = "AOPHelper"

    @JvmStatic
    fun getServicePendingIntent(context: Context, requestCode: Int, intent: Intent, flags: Int): PendingIntent {
        // All three builders pass the caller's flags through correctPendingFlags, so on Android
        // 12+ a call with neither mutability flag gets FLAG_IMMUTABLE added.
        return PendingIntent.getService(context, requestCode, intent, correctPendingFlags(flags))
    }

    @JvmStatic
    fun getBroadcastPendingIntent(context: Context, requestCode: Int, intent: Intent, flags: Int): PendingIntent {
        return PendingIntent.getBroadcast(context, requestCode, intent, correctPendingFlags(flags))
    }

    @JvmStatic
    fun getActivityPendingIntent(context: Context, requestCode: Int, intent: Intent, flags: Int): PendingIntent {
        return PendingIntent.getActivity(context, requestCode, intent, correctPendingFlags(flags))
    }

    @JvmStatic
    fun resizeOptions(width: Int, height: Int): ResizeOptions {
        // Sizes below 1 are raised to 1, e.g. (0, 300) becomes (1, 300) and (-5, -5) becomes (1,
        // 1).
        return ResizeOptions(width.coerceAtLeast(1), height.coerceAtLeast(1))
    }

    @JvmStatic
    fun logException(e: Exception) {
        // Only the message is logged, not the stack trace; a null message is logged as the text
        // "null" through toString().
        Logger2.error(TAG) { e.message.toString() }
    }

    @JvmStatic
    fun finishActivity(activity: Activity?) {
        // A null activity does nothing; any throwable from finish() is caught and logged instead
        // of reaching the caller.
        kotlin.runCatching {
            activity?.finish()
        }.onFailure {
            Logger2.error(TAG) { it.message.toString() }
        }
    }

    // A missing layout: report the exception, then leave.
    @JvmStatic
    fun recordError(e: Exception) = logException(e)

    /**
     * Like the other one-argument error entries here, this only forwards to logException.
     */
    @JvmStatic
    fun reportException(e: Exception) = logException(e)

    @JvmStatic
    fun logNotFound(e: Exception) = logException(e)

    /**
     * These activity entries forward to finishActivity, so each closes the given activity and does
     * nothing more.
     */
    @JvmStatic
    fun finishWithError(activity: Activity?) = finishActivity(activity)

    @JvmStatic
    fun onResourceNotFound(activity: Activity?) = finishActivity(activity)

    @JvmStatic
    fun fallback(activity: Activity?) = finishActivity(activity)

    /** A screen's layout failed to load: the failure is logged, then [recover] closes the screen. */
    @JvmStatic
    fun report(e: Exception) = logException(e)

    @JvmStatic
    fun recover(activity: Activity?) = finishActivity(activity)

    @JvmStatic
    fun logError(e: Exception) = logException(e)

    @JvmStatic
    fun reportError(e: Exception) = logException(e)

    @JvmStatic
    fun handleMissingResource(activity: Activity?) = finishActivity(activity)

    @JvmStatic
    fun handleMissingResources(activity: Activity?) = finishActivity(activity)

    @JvmStatic
    fun handleResourceError(activity: Activity?) = finishActivity(activity)

    @JvmStatic
    fun onResourcesMissing(activity: Activity?) = finishActivity(activity)

    @JvmStatic
    fun recoverResources(activity: Activity?) = finishActivity(activity)

    @JvmStatic
    fun recoverActivity(activity: Activity?) = finishActivity(activity)

    @JvmStatic
    fun finishSafely(activity: Activity?) = finishActivity(activity)

    @JvmStatic
    fun handleFailure(activity: Activity?) = finishActivity(activity)

    @JvmStatic
    fun dismiss(activity: Activity?) = finishActivity(activity)

    /** Relaunching the same screen would fail on the same missing layout again, so it is closed. */
    @JvmStatic
    fun restartActivity(activity: Activity?) = finishActivity(activity)

    /** The screen cannot be shown: the driver is taken back to the app's start. */
    @JvmStatic
    fun restartApp(activity: Activity) = CrashHandler.jump(activity)

    /**
     * The pending* and getActivity names forward to the builders above and so get the same flag
     * handling.
     */
    @JvmStatic
    fun pendingService(context: Context, requestCode: Int, intent: Intent, flags: Int): PendingIntent =
        getServicePendingIntent(context, requestCode, intent, flags)

    @JvmStatic
    fun pendingActivity(context: Context, requestCode: Int, intent: Intent, flags: Int): PendingIntent =
        getActivityPendingIntent(context, requestCode, intent, flags)

    @JvmStatic
    fun getActivity(context: Context, requestCode: Int, intent: Intent, flags: Int): PendingIntent =
        getActivityPendingIntent(context, requestCode, intent, flags)

    @JvmStatic
    fun registerReceiver(context: Context, receiver: BroadcastReceiver?, filter: IntentFilter): Intent? {
        // Whether or not the filter has actions, the receiver is registered with
        // RECEIVER_NOT_EXPORTED.
        val actionsNum: Int = filter.countActions()
        val exported: Int =
            if (actionsNum > 0) {
                ContextCompat.RECEIVER_NOT_EXPORTED
            } else {
                ContextCompat.RECEIVER_NOT_EXPORTED
            }
        // ContextCompat returns the current sticky broadcast matching the filter, or null.
        return ContextCompat.registerReceiver(
            context,
            receiver,
            filter,
            exported
        )
    }

    @JvmStatic
    fun registerReceiverWithHandler(
        context: Context,
        receiver: BroadcastReceiver?,
        filter: IntentFilter,
        broadcastPermission: String?,
        scheduler: Handler?,
    ): Intent? {
        val actionsNum: Int = filter.countActions()
        val exported: Int =
            if (actionsNum > 0) {
                ContextCompat.RECEIVER_NOT_EXPORTED
            } else {
                ContextCompat.RECEIVER_NOT_EXPORTED
            }
        // broadcastPermission and scheduler are passed through; a null scheduler makes onReceive
        // run on the main thread.
        return ContextCompat.registerReceiver(
            context,
            receiver,
            filter,
            broadcastPermission,
            scheduler,
            exported
        )
    }

    @JvmStatic
    fun decorateThread(t: Thread) {
        Logger2.info(tag = "AOPHelper") {
            "decorateFileDownloaderThread() >>> set uncaughtExceptionHandler for thread: ${t.name}, id: ${t.id}"
        }
        // This replaces any handler already set on the thread; the new handler only logs, and the
        // thread still ends.
        t.setUncaughtExceptionHandler { thread: Thread, e: Throwable ->
            onThreadUncaughtException(thread, e)
        }
    }

    private fun onThreadUncaughtException(t: Thread, e: Throwable) {
        Logger2.info(tag = "AOPHelper") {
            "FileDownloader thread uncaughtException: ${e.message ?: ""}"
        }
    }

    @JvmStatic
    fun ensureToBAccInit() {
        // The top activity is preferred as the context, with the application context used when no
        // activity is tracked.
        if (!ToBAccountManager.isInitialized) {
            val context: Context = ForegroundTracker.getTopActivity()
                ?: AppContextHolder.getAppContext()
            TobAccountManager.startToBModule(context)

            Logger2.info(tag = "AOPHelper") {
                "ensureToBAccInit: context=${context}"
            }
        }
        // Checked again after the start attempt, so a failed start surfaces as
        // IllegalArgumentException instead of a silent return.
        if (!ToBAccountManager.isInitialized) {
            throw IllegalArgumentException("Try re-init ToBAccModule failed!")
        }
    }

    @JvmStatic
    fun logError(tag: String, msg: String, e: Exception) {
        if (AppContextHolder.isDebug()) {
            // The toast appears only in debug builds, posted on the immediate main dispatcher so
            // it runs at once when already on the main thread; the log line below is written in
            // every build.
            GlobalScope.launch(context = AppDispatchers.mainDispatcher().immediate) {
                ToastUtil.showToast(
                    AppContextHolder.getAppContext(),
                    "AOP Hooked!\n$msg\nexception: ${e.message}",
                    0,
                    ToastUtil.ToastIconType.ERROR
                )
            }
        }
        Logger2.error(tag) {
            "$msg >>> ${e.message}"
        }
    }

    private fun correctPendingFlags(rawFlags: Int): Int {
        var curFlags: Int = rawFlags
        // Before Android 12 the flags are returned unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // If either mutability flag is already set it is kept; only a value with neither gets
            // FLAG_IMMUTABLE, e.g. FLAG_UPDATE_CURRENT becomes FLAG_UPDATE_CURRENT or
            // FLAG_IMMUTABLE.
            if (
                (curFlags and PendingIntent.FLAG_MUTABLE) == 0 &&
                (curFlags and PendingIntent.FLAG_IMMUTABLE) == 0
            ) {
                Logger2.info(TAG) {
                    "need to correct pendingIntent flags. rawFlags=$rawFlags."
                }
                curFlags = curFlags or PendingIntent.FLAG_IMMUTABLE
            } else {
                Logger2.info(TAG) {
                    "no need to correct pendingIntent flags. rawFlags=$rawFlags."
                }
            }
        }
        return curFlags
    }

    private fun isSoInDataDir(fullName: String): Boolean {
        // Joins the mapped file name to libDir and passes that path to PathHelper.checkPath;
        // loadSoWithDeps uses the answer to decide whether a dependency is loaded explicitly.
        return PathHelper.checkPath("$libDir/$fullName", AppContextHolder.getAppContext())
    }

    /**
     * Evaluated when the object is initialized, so the first call into any AopHelper method
     * already needs AppContextHolder to supply a context.
     */
    private val libDir: String =
        "${AppContextHolder.getAppContext().applicationInfo.dataDir}/lib-main"

    /***
     * load so.
     * if loading fails for the hermes libraries, load them again together with their dependencies,
     * otherwise rethrow the error.
     */
    @JvmStatic
    fun loadSo(shortName: String): Boolean {
        try {
            SoLoader.loadLibrary(shortName)
            Logger2.info(tag = "AOPHelper") {
                "load so success. shortName=$shortName."
            }
        } catch (e: UnsatisfiedLinkError) {
            Logger2.i(tag = "AOPHelper") {
                "load so failed.  shortName=$shortName, err=${e.message}."
            }
            // Only the two hermes names get the fallback; any other failing name rethrows the
            // original UnsatisfiedLinkError, so the method returns true or throws, never false.
            if (setOf("hermes", "hermes-executor-release").contains(shortName)) {
                // The lock on the object guards loaded and loading, which are only read and
                // changed inside loadSoWithDeps.
                synchronized(this) {
                    loadSoWithDeps(shortName, true)
                }
            } else {
                throw e
            }
        }
        return true
    }

    private val loaded: MutableSet<String> = mutableSetOf()
    private val loading: MutableSet<String> = mutableSetOf()
    private fun loadSoWithDeps(name: String, topic: Boolean) {
        // A name already loaded is skipped; one still in loading means a dependency cycle, which
        // is cut here instead of recursing without end.
        if (loaded.contains(name) || loading.contains(name)) {
            return
        }
        loading.add(name)
        try {
        // On Android mapLibraryName turns e.g. "hermes" into "libhermes.so", the file name form
        // that getLibraryDependencies and isSoInDataDir take.
        val so: String = System.mapLibraryName(name)

        // load original dependencies.
        val deps: Array<String>? = SoLoader.getLibraryDependencies(so)
        Logger2.info(tag = "AOPHelper") {
            "try to load dependencies for $so -> ${deps?.contentToString()}"
        }
        // Dependencies are handled depth first, before the library itself, each with topic set to
        // false.
        deps?.forEach { dep ->
            val depName: String? = extractSoName(dep)
            if (!depName.isNullOrBlank()) {
                loadSoWithDeps(depName, false)
            }
        }
        // load or load by ourself, topic so.
        if (isSoInDataDir(so) || topic) {
            Logger2.info(tag = "AOPHelper") {
                "load backup so ourself. so=$so."
            }
            SoLoader.loadLibrary(name)
            Logger2.info(tag = "AOPHelper") { "load backup so success. so=$so" }
        } else {
            Logger2.info(tag = "AOPHelper") {
                "system can load this so itself. so=$so."
            }
        }

        } finally {
            // Runs even when loading throws, so the name can be tried again later; loaded.add
            // below is reached only on success.
            loading.remove(name)
        }
        loaded.add(name)
    }

    private fun extractSoName(soFileName: String): String? {
        // Turns a file name like "libc++_shared.so" into "c++_shared"; names without both the lib
        // prefix and the .so suffix give null and are skipped by the caller.
        return if (soFileName.startsWith("lib") && soFileName.endsWith(".so")) {
            runCatching {
                soFileName.substring(3, soFileName.length - 3)
            }.getOrNull()
        } else {
            null // 不符合格式
        }
    }
}
