package com.dalveren.android.safemode

import android.app.Application
import android.content.Context

/**
 * Safe mode: after the app has crashed shortly after start several times in a row, the next start
 * skips the app's setup and offers the user to clear the data or restart.
 */
interface SafeModeService {

    interface SafeModeListener {
        fun onSafeMode()
    }

    /** Ends the processes of the app when safe mode takes over. */
    interface ProcessCleaner {
        fun clean(context: Context)
    }

    /** Counts crashes of this start and decides whether safe mode is on. */
    fun init(app: Application)

    fun setProcessCleaner(cleaner: ProcessCleaner)

    fun setSafeModeListener(listener: SafeModeListener)

    /** True when safe mode is on; the first such answer tells the listener. */
    fun checkSafeMode(): Boolean

    /** Leaves the crashing process once safe mode has taken over. */
    fun safeExit()

    /** Deletes the app's stored data and ends safe mode. */
    fun clearAllData(context: Context)
}
