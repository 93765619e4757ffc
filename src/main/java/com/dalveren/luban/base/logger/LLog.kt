package com.dalveren.luban.base.logger

import android.util.Log

/**
 * The APM SDK's logger: writes to android.util.Log under the caller's tag; d, c and log call debug,
 * i calls info and e calls error. Its debug lines are switched by Android's log level for the tag
 * "LLog" (`setprop log.tag.LLog DEBUG`).
 */
object LLog {
    private const val TAG = "LLog"

    /** Longest text that one logcat line takes; longer text is split over several lines. */
    private const val LINE_LIMIT = 4000

    @JvmStatic
    fun isDebugEnabled(): Boolean = Log.isLoggable(TAG, Log.DEBUG)

    @JvmStatic
    fun isLoggable(): Boolean = isDebugEnabled()

    @JvmStatic
    fun verbose(tag: String, message: String) {
        Log.v(tag, message)
    }

    @JvmStatic
    fun d(tag: String, message: String) = debug(tag, message)

    @JvmStatic
    fun debug(tag: String, message: String) {
        Log.d(tag, message)
    }

    @JvmStatic
    fun log(tag: String, message: String) = debug(tag, message)

    @JvmStatic
    fun i(tag: String, message: String) = info(tag, message)

    @JvmStatic
    fun info(tag: String, message: String) {
        Log.i(tag, message)
    }

    @JvmStatic
    fun warn(tag: String, message: String) {
        Log.w(tag, message)
    }

    /** [format] takes [args] as String.format does, e.g. "path:%s". */
    @JvmStatic
    fun warn(tag: String, format: String, vararg args: Any?) {
        Log.w(tag, String.format(format, *args))
    }

    @JvmStatic
    fun e(tag: String, message: String) = error(tag, message)

    @JvmStatic
    fun e(tag: String, throwable: Throwable, message: String) = error(tag, throwable, message)

    @JvmStatic
    fun error(tag: String, message: String) {
        Log.e(tag, message)
    }

    @JvmStatic
    fun error(tag: String, throwable: Throwable, message: String) {
        Log.e(tag, message, throwable)
    }

    @JvmStatic
    fun error(tag: String, throwable: Throwable) {
        Log.e(tag, throwable.message, throwable)
    }

    /** Writes [prefix] and [text] at debug, split over as many lines as the text needs. */
    @JvmStatic
    fun largeLog(tag: String, text: String?, prefix: String) {
        (prefix + text).chunked(LINE_LIMIT).forEach { Log.d(tag, it) }
    }

    @JvmStatic
    fun logLarge(tag: String, text: String?, prefix: String) = largeLog(tag, text, prefix)

    @JvmStatic
    fun logObject(tag: String, value: Any?, prefix: String) = largeLog(tag, value.toString(), prefix)
}
