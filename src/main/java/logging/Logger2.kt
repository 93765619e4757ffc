package logging

import android.util.Log
import app.log.LogManager

/**
 * The app's logger. Every level writes one line to android.util.Log under the caller's tag.
 *
 * A message given as `() -> String` (a lambda, or one of the *Log message objects) is only built
 * inside the logger, when its line is written. The other names of a level call the level's own
 * method: d, log, logD, logDebug, logLazy and blue call debug; i, c and logInfo call info; w,
 * warning and yellow call warn; e, b and logError call error; report writes at info level under its
 * own tag. Once LogInitTask has set LogManager up, each line also goes to the log files.
 */
object Logger2 {
    /** Tag of the calls that give no tag of their own. */
    private const val DEFAULT_TAG = "Logger2"

    /** Tag of the lines that [report] writes. */
    private const val REPORT_TAG = "Report"

    @JvmStatic
    fun verbose(tag: String, message: () -> String?) = write(Log.VERBOSE, tag, message)

    @JvmStatic
    fun debug(tag: String, message: String?) = write(Log.DEBUG, tag, message)

    @JvmStatic
    fun debug(tag: String, message: () -> String?) = write(Log.DEBUG, tag, message)

    @JvmStatic
    fun debug(message: String?) = write(Log.DEBUG, DEFAULT_TAG, message)

    @JvmStatic
    fun debug(throwable: Throwable) = write(Log.DEBUG, DEFAULT_TAG, throwable.message, throwable)

    @JvmStatic
    fun d(tag: String, message: String?) = debug(tag, message)

    @JvmStatic
    fun d(tag: String, message: () -> String?) = debug(tag, message)

    @JvmStatic
    fun log(tag: String, message: String?) = debug(tag, message)

    @JvmStatic
    fun log(tag: String, message: () -> String?) = debug(tag, message)

    @JvmStatic
    fun logD(tag: String, message: () -> String?) = debug(tag, message)

    @JvmStatic
    fun logDebug(tag: String, message: () -> String?) = debug(tag, message)

    @JvmStatic
    fun logLazy(tag: String, message: () -> String?) = debug(tag, message)

    @JvmStatic
    fun blue(tag: String, message: () -> String?) = debug(tag, message)

    @JvmStatic
    fun info(tag: String, message: String?) = write(Log.INFO, tag, message)

    @JvmStatic
    fun info(tag: String, message: () -> String?) = write(Log.INFO, tag, message)

    @JvmStatic
    fun i(tag: String, message: () -> String?) = info(tag, message)

    @JvmStatic
    fun logInfo(tag: String, message: () -> String?) = info(tag, message)

    @JvmStatic
    fun report(message: String?) = info(REPORT_TAG, message)

    @JvmStatic
    fun warn(tag: String, message: String?) = write(Log.WARN, tag, message)

    @JvmStatic
    fun warn(tag: String, message: () -> String?) = write(Log.WARN, tag, message)

    @JvmStatic
    fun w(tag: String, message: () -> String?) = warn(tag, message)

    @JvmStatic
    fun warning(tag: String, message: () -> String?) = warn(tag, message)

    @JvmStatic
    fun yellow(tag: String, message: () -> String?) = warn(tag, message)

    @JvmStatic
    fun error(message: String?) = write(Log.ERROR, DEFAULT_TAG, message)

    @JvmStatic
    fun error(tag: String, message: String?) = write(Log.ERROR, tag, message)

    @JvmStatic
    fun error(tag: String, message: () -> String?) = write(Log.ERROR, tag, message)

    @JvmStatic
    fun error(tag: String, message: String?, throwable: Throwable?) =
        write(Log.ERROR, tag, message, throwable)

    @JvmStatic
    fun e(tag: String, message: () -> String?) = error(tag, message)

    @JvmStatic
    fun logError(tag: String, message: () -> String?) = error(tag, message)

    @JvmStatic
    fun logError(tag: String, message: String?, throwable: Throwable?) = error(tag, message, throwable)

    private fun write(priority: Int, tag: String, message: () -> String?) {
        write(priority, tag, message())
    }

    /** A throwable's stack trace follows the message on the next lines. */
    private fun write(priority: Int, tag: String, message: String?, throwable: Throwable? = null) {
        val trace = if (throwable == null) "" else "\n" + Log.getStackTraceString(throwable)
        Log.println(priority, tag, (message ?: "null") + trace)
        LogManager.log(priority, "$tag: " + (message ?: "null") + trace)
    }
}
