package app.log

import android.util.Log
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.Executors

/**
 * Appends log lines to one file a day (log_yyyyMMdd.txt) in [dir], on a thread of its own, so
 * that the logs can be shared and uploaded later.
 */
class FileLogSink(val dir: File) : LogSink {

    private val executor = Executors.newSingleThreadExecutor { Thread(it, "file-log").apply { isDaemon = true } }
    private val dayFormat = SimpleDateFormat("yyyyMMdd", Locale.US)
    private val timeFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US)

    override fun log(priority: Int, msg: String) {
        val now = Date()
        executor.execute {
            try {
                dir.mkdirs()
                File(dir, "log_${dayFormat.format(now)}.txt")
                    .appendText("${timeFormat.format(now)} ${levelOf(priority)} $msg\n")
            } catch (e: Exception) {
                Log.w("FileLogSink", "write failed: $e")
            }
        }
    }

    override fun logLong(priority: Int, msg: Long) = log(priority, msg.toString())

    /** The day files before today's, oldest first. */
    fun closedFiles(): List<File> {
        val today = "log_${SimpleDateFormat("yyyyMMdd", Locale.US).format(Date())}.txt"
        return dir.listFiles { file -> file.name.startsWith("log_") && file.name != today }
            ?.sortedBy { it.name }.orEmpty()
    }

    private fun levelOf(priority: Int) = when (priority) {
        Log.VERBOSE -> "V"
        Log.DEBUG -> "D"
        Log.INFO -> "I"
        Log.WARN -> "W"
        Log.ERROR -> "E"
        else -> "A"
    }
}
