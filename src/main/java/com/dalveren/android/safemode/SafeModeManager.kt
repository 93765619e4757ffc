/*
 * Decides at each start whether the app runs in safe mode, using a count of quick crashes kept in
 * private SharedPreferences. init reads the count once; if it has reached MAX_QUICK_CRASHES, this
 * process is in safe mode and nothing else is installed. Otherwise init wraps the default
 * uncaught-exception handler so that a crash adds one to the count, and a main-thread timer clears
 * the count once the start counts as stable. checkSafeMode reports the flag and tells the listener
 * the first time; safeExit hands the process to the cleaner; clearAllData wipes the data and the
 * flag. init has to run first, since the other instance calls read app and safeMode.
 */
package com.dalveren.android.safemode

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import android.os.Handler
import android.os.Looper
import app.foreground.AppContextHolder
import logging.Logger2
import java.io.File

/**
 * Counts crashes that happen within [STABLE_AFTER_MS] of a start. When [MAX_QUICK_CRASHES] starts
 * in a row ended so, the next start is in safe mode. A start that stays up that long resets the
 * count, and so does clearing the data.
 */
class SafeModeManager : SafeModeService {

    private var app: Application? = null
    private var prefs: SharedPreferences? = null
    private var cleaner: SafeModeService.ProcessCleaner? = null
    private var listener: SafeModeService.SafeModeListener? = null
    private var safeMode = false
    private var notified = false
    @Volatile
    private var stable = false

    override fun init(app: Application) {
        // A second init does nothing, so this instance wraps the crash handler at most once.
        if (this.app != null) return
        this.app = app
        val prefs = app.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        this.prefs = prefs
        // Example: a stored count of 3 with MAX_QUICK_CRASHES of 3 puts this whole process in safe
        // mode.
        safeMode = prefs.getInt(KEY_QUICK_CRASHES, 0) >= MAX_QUICK_CRASHES
        Logger2.info(TAG) { "init() >>> quick crashes=${prefs.getInt(KEY_QUICK_CRASHES, 0)} safeMode=$safeMode" }
        if (safeMode) return
        val previous = Thread.getDefaultUncaughtExceptionHandler()
        // The previous handler still runs afterwards, so the crash goes on to its usual handling
        // once it is counted.
        Thread.setDefaultUncaughtExceptionHandler { thread, error ->
            if (!stable) {
                // commit writes synchronously, so the new count is on disk before the previous
                // handler can end the process.
                prefs.edit().putInt(KEY_QUICK_CRASHES, prefs.getInt(KEY_QUICK_CRASHES, 0) + 1).commit()
            }
            previous?.uncaughtException(thread, error)
        }
        // A start that survives 10 s is stable: later crashes are not counted, and the count is
        // reset, so only back-to-back short starts add up.
        Handler(Looper.getMainLooper()).postDelayed({
            stable = true
            prefs.edit().putInt(KEY_QUICK_CRASHES, 0).apply()
        }, STABLE_AFTER_MS)
    }

    override fun setProcessCleaner(cleaner: SafeModeService.ProcessCleaner) {
        this.cleaner = cleaner
    }

    override fun setSafeModeListener(listener: SafeModeService.SafeModeListener) {
        this.listener = listener
    }

    override fun checkSafeMode(): Boolean {
        if (safeMode && !notified) {
            notified = true
            listener?.onSafeMode()
        }
        return safeMode
    }

    override fun safeExit() {
        val context = app ?: return
        Logger2.info(TAG) { "safeExit()" }
        cleaner?.clean(context)
    }

    override fun clearAllData(context: Context) {
        val dataDir = File(context.applicationInfo.dataDir)
        // Every entry of the data directory except lib is deleted; the prefs are then cleared
        // through the API as well, so any cached copy held in memory also drops the count.
        dataDir.listFiles()?.filter { it.name != "lib" }?.forEach { it.deleteRecursively() }
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().clear().commit()
        safeMode = false
        notified = false
        Logger2.info(TAG) { "clearAllData() >>> done" }
    }

    companion object {
        private const val TAG = "SafeMode"
        private const val PREFS = "safe_mode"
        private const val KEY_QUICK_CRASHES = "quick_crashes"
        const val MAX_QUICK_CRASHES = 3
        const val STABLE_AFTER_MS = 10_000L

        private fun crashPrefs(): SharedPreferences =
            AppContextHolder.getAppContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE)

        /** Debug tool: the next start of the app is in safe mode. */
        fun startSafeMode() {
            crashPrefs().edit().putInt(KEY_QUICK_CRASHES, MAX_QUICK_CRASHES).commit()
        }

        fun activate() = startSafeMode()

        /** Forgets the crashes counted so far, so the next start is a normal one. */
        fun resetSafeMode() {
            crashPrefs().edit().putInt(KEY_QUICK_CRASHES, 0).commit()
        }
    }
}
