package com.dalveren.foody.driver.driverdebugonly

import android.content.Context
import com.dalveren.foody.driver.driverdebugonly.service.DriverDebugOnlyNoop
import com.dalveren.foody.driver.driverdebugonly.service.IDriverDebugOnly
import com.google.gson.Gson
import debugdata.BackupLoginData
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The debug build's debug-only service: it keeps the tracking records the app saves, one file per
 * day, client type and tracking type, and the last login backup. The debug screens it would open
 * are not part of this app, so those calls do what [DriverDebugOnlyNoop] does.
 */
class DriverDebugOnlyImpl(context: Context) : IDriverDebugOnly by DriverDebugOnlyNoop() {

    private val trackingDir = File(context.filesDir, "debug_tracking")
    private val prefs = context.getSharedPreferences("driver_debug_only", Context.MODE_PRIVATE)
    private val gson = Gson()

    override fun backupLoginData(data: BackupLoginData) {
        prefs.edit().putString(KEY_BACKUP, gson.toJson(data)).apply()
    }

    override fun getBackupLoginData(): BackupLoginData? =
        prefs.getString(KEY_BACKUP, null)?.let { runCatching { gson.fromJson(it, BackupLoginData::class.java) }.getOrNull() }

    /** [key] is a day ("yyyy-MM-dd"), [start] a client type, [end] a tracking type; empty or "all" matches any. */
    override suspend fun getTrackingData(key: String?, start: String, end: String): List<String>? {
        val days = trackingDir.listFiles()?.filter { matches(key, it.name) } ?: return null
        return synchronized(this) {
            days.flatMap { day ->
                day.listFiles()?.filter {
                    val (client, type) = it.name.removeSuffix(".log").split('+', limit = 2) + ""
                    matches(start, client) && matches(end, type)
                }.orEmpty().flatMap { it.readLines() }
            }
        }
    }

    override suspend fun saveTrackingData(provider: () -> String, key: String, name: String) {
        val record = provider().replace('\n', ' ')
        val day = File(trackingDir, SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Date()))
        synchronized(this) {
            day.mkdirs()
            File(day, "$key+$name.log").appendText(record + "\n")
        }
    }

    override suspend fun cleanTrackingData() {
        synchronized(this) { trackingDir.deleteRecursively() }
    }

    private fun matches(filter: String?, value: String) = filter.isNullOrEmpty() || filter == "all" || filter == value

    private companion object {
        const val KEY_BACKUP = "backup_login_data"
    }
}
