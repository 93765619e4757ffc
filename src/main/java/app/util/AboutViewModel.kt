package app.util

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.config2.GlobalConfig
import app.foreground.AppContextHolder
import app.log.FileLogSink
import app.log.LogManager
import app.tracker.TrackerUtils
import com.dalveren.android.network.service.INetworkService
import com.dalveren.foody.driver.th.R
import dispatchers.AppDispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import locale.language.LanguageManager
import okhttp3.MediaType
import okhttp3.Request
import okhttp3.RequestBody
import service.ServiceLocator
import java.io.File

/**
 * The about screen: the app's version, clearing the cache (after a confirmation) and reporting the
 * app's logs to the server (after a confirmation), with the progress shown while they upload.
 */
class AboutViewModel : ViewModel() {
    val versionName: String = versionName(AppContextHolder.getAppContext())

    val showLoading = MutableLiveData(false)
    val toastMessage = MutableLiveData<String>()
    val progressText = MutableLiveData<String>()
    val showDialog = MutableLiveData(false)
    val showReportDialog = MutableLiveData(false)
    val progress = MutableLiveData<Int>()
    val hideProgress = MutableLiveData<Boolean>()

    fun trackPage(action: String) {
        TrackerUtils.track("foody_driver_about", operation = action)
    }

    /** The first button: clear the cache, once confirmed. */
    fun onPrimaryAction() {
        showDialog.value = true
    }

    /** The second button: report the logs, once confirmed. */
    fun onSecondaryAction(context: Context) {
        progressText.value = "${logFiles().size} log files"
        showReportDialog.value = true
    }

    fun onVersionLongClick() {
        toastMessage.value = "$versionName (${GlobalConfig.getCountry()})"
    }

    fun resetReportState() {
        showReportDialog.value = false
    }

    /** Deletes what the app keeps in its cache folders. */
    fun clearCache() {
        showDialog.value = false
        showLoading.value = true
        viewModelScope.launch {
            val context = AppContextHolder.getAppContext()
            val freed = withContext(AppDispatchers.io()) {
                listOfNotNull(context.cacheDir, context.externalCacheDir).sumOf { dir ->
                    dir.listFiles().orEmpty().sumOf { file -> file.walkBottomUp().filter { it.isFile }.sumOf { it.length() }.also { file.deleteRecursively() } }
                }
            }
            showLoading.value = false
            progressText.value = "${freed / 1024} KB"
            toastMessage.value = text(R.string.about_cache_cleared)
        }
    }

    /** Uploads the log files one after another, the progress following the files sent. */
    fun reportLog() {
        viewModelScope.launch {
            val files = logFiles()
            val service = ServiceLocator.get(INetworkService::class.java)
            var sent = 0
            progress.value = 0
            files.forEachIndexed { index, file ->
                val ok = withContext(AppDispatchers.io()) { service?.let { upload(it, file) } ?: false }
                if (ok) sent++
                progress.value = (index + 1) * 100 / files.size
            }
            hideProgress.value = true
            toastMessage.value = if (sent == files.size) text(R.string.about_logs_reported) else text(R.string.about_logs_reported_part, sent, files.size)
        }
    }

    private fun upload(service: INetworkService, file: File): Boolean {
        val request = Request.Builder()
            .url(GlobalConfig.getFoodyBaseUrl() + "api/driver/app-logs?name=" + file.name)
            .post(RequestBody.create(MediaType.parse("application/octet-stream"), file))
            .build()
        return service.execute(request)?.use { it.isSuccessful } ?: false
    }

    /** The string [id] in the app's language. */
    private fun text(id: Int, vararg args: Any): String =
        LanguageManager.wrapContext(AppContextHolder.getAppContext()).getString(id, *args)

    companion object {
        /** The app's log files: what its logger writes in its log folder (none before the logger is set up). */
        fun logFiles(): List<File> {
            val dir = (LogManager.getConfig()?.sink as? FileLogSink)?.dir ?: return emptyList()
            return dir.walkTopDown().filter { it.isFile }.sortedBy { it.name }.toList()
        }

        private fun versionName(context: Context): String =
            runCatching { context.packageManager.getPackageInfo(context.packageName, 0).versionName }.getOrNull() ?: ""
    }
}
