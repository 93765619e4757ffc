package report

import analytics.event.EventFactory
import android.content.Context
import android.util.Log
import app.foreground.AppContextHolder
import com.google.firebase.crashlytics.internal.model.CrashlyticsReport
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import crashlytics.UserMetadataHolder
import dispatchers.AppDispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import lifecycle.ErrorReporterConfig
import logging.Logger2
import subscriber.MetadataSubscriber
import java.io.File
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The app's error reporting. A reported error (non-fatal) is logged and sent as a tracking event at
 * once. A crash is written to the crash folder before the process dies, and sent at a later start
 * ([uploadStoredCrashes]). Each report carries the process details and the metadata of the
 * registered subscribers.
 */
object ErrorReporter {

    private const val TAG = "ErrorReporter"

    /** The tracking event type of error reports; the data type says non-fatal or crash. */
    const val EVENT_TYPE = 1702
    const val DATA_TYPE_NON_FATAL = "non_fatal"
    const val DATA_TYPE_CRASH = "crash"

    @Volatile
    private var config: ErrorReporterConfig? = null

    @Volatile
    private var processDetails: CrashlyticsReport.Session.Event.Application.ProcessDetails? = null

    private val subscribers = CopyOnWriteArrayList<MetadataSubscriber>()

    /** Installs the crash handler once; the handler before it still runs after the crash is saved. */
    @Synchronized
    fun init(config: ErrorReporterConfig) {
        if (this.config != null) return
        this.config = config
        val previous = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler { thread, throwable ->
            try {
                saveCrash(buildRecord(throwable, "uncaught in ${thread.name}"))
            } catch (ignored: Throwable) {
            }
            previous?.uncaughtException(thread, throwable)
        }
    }

    fun setProcessDetails(details: CrashlyticsReport.Session.Event.Application.ProcessDetails) {
        processDetails = details
    }

    fun subscribe(subscriber: MetadataSubscriber) {
        subscribers.addIfAbsent(subscriber)
    }

    @JvmStatic
    @JvmOverloads
    fun report(throwable: Throwable, message: String? = null) {
        Logger2.error(TAG, message ?: throwable.message, throwable)
        send(DATA_TYPE_NON_FATAL, buildRecord(throwable, message))
    }

    /** Sends the crashes saved by earlier runs and deletes them; returns how many were sent. */
    fun uploadStoredCrashes(): Int {
        val files = crashDir()?.listFiles()?.sortedBy { it.name } ?: return 0
        var sent = 0
        files.forEach { file ->
            val record = try {
                JsonParser.parseString(file.readText()).asJsonObject
            } catch (e: Exception) {
                null
            }
            if (record != null) {
                send(DATA_TYPE_CRASH, record)
                sent++
            }
            file.delete()
        }
        return sent
    }

    internal fun buildRecord(throwable: Throwable, message: String?): JsonObject = JsonObject().apply {
        addProperty("time", System.currentTimeMillis())
        addProperty("exception", throwable.javaClass.name)
        addProperty("message", message ?: throwable.message)
        addProperty("stack", Log.getStackTraceString(throwable))
        processDetails?.let {
            addProperty("process", it.processName)
            addProperty("pid", it.pid)
            addProperty("importance", it.importance)
            addProperty("default_process", it.isDefaultProcess)
        }
        subscribers.forEach { subscriber ->
            val metadata = (subscriber as? UserMetadataHolder)?.userMetadata ?: return@forEach
            metadata.userId?.let { addProperty("user_id", it) }
            metadata.getCustomKeys().forEach { (key, value) -> addProperty(key, value) }
        }
    }

    private fun send(dataType: String, record: JsonObject) {
        GlobalScope.launch(AppDispatchers.io()) {
            EventFactory.createTypedEvent(EVENT_TYPE, dataType, record, null).await()
        }
    }

    private fun crashDir(): File? {
        val config = config ?: return null
        val context: Context = AppContextHolder.app() ?: return null
        return File(context.filesDir, config.crashDirName)
    }

    private fun saveCrash(record: JsonObject) {
        val dir = crashDir() ?: return
        dir.mkdirs()
        File(dir, "crash_${record.get("time").asLong}.json").writeText(record.toString())
        val config = config ?: return
        dir.listFiles()?.sortedBy { it.name }?.dropLast(config.maxStoredCrashes)?.forEach { it.delete() }
    }
}
