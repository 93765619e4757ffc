package react.bundle

import android.util.Log
import app.foreground.AppContextHolder
import com.dalveren.react.sdk.ReactSDK
import com.dalveren.react.sdk.packagemanager.app.AppRecord
import com.dalveren.react.sdk.reactmanager.ReactManagerService
import report.ErrorReporter
import java.io.BufferedInputStream
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import logging.Logger2
import kotlin.io.readText
import kotlin.text.Charsets

object BundleFileUtils {

    @Throws(Exception::class)
    fun openBundleStream(appName: String, filename: String): InputStream {
        // A missing app record is raised as IOException, so readBundle logs it and returns null.
        val appRecord: AppRecord = ReactSDK.getAppRecord(appName) ?: throw IOException("$appName reactRuntime is null")
        val bundleFilePath = ReactManagerService.get().getAppSandboxPath(appRecord)
        Logger2.d("ReactBundleFileUtils") { "bundleFilePath: $bundleFilePath" }

        return if (bundleFilePath.startsWith("assets://")) {
            val filePath = bundleFilePath + File.separator + filename
            val assetsFilePath = filePath.replace("assets://", "")
                .also {
                    Logger2.d("ReactBundleFileUtils") { "loadFromAsset: $it" }
                }
            AppContextHolder.getAppContext().resources.assets.open(assetsFilePath)
        } else {
            val filePath = bundleFilePath + File.separator + filename
            Logger2.d("ReactBundleFileUtils") { "loadFromFile: $filePath" }
            // Throws FileNotFoundException if the file is absent, and readBundle catches it.
            FileInputStream(File(filePath))
        }
    }

    fun readBundle(appName: String, filename: String): String? {
        return try {
            readStream(openBundleStream(appName, filename))
        } catch (e: Exception) {
            Logger2.e("ReactBundleFileUtils") { "readContent ${e.message}" }
            null
        }
    }

    // Reads the whole stream as UTF-8 text; any failure is reported and yields null, and both streams are always closed.
    fun readStream(it: InputStream?): String? {
        var result: String? = null
        try {
            var input = BufferedInputStream(it)
            // A failure while reading is reported and leaves result null. Only debug builds also
            // write it to the log.
            result = try {
                InputStreamReader(input, Charsets.UTF_8).readText()
            } catch (t: Throwable) {
                if (AppContextHolder.isDebug()) Log.d("safelyUse", "block:${t.message}")
                ErrorReporter.report(t, "safelyUse block fail")
                null
            } finally {
                try {
                    input.close()
                } catch (t: Throwable) {
                    if (AppContextHolder.isDebug()) Log.d("safelyUse", "close:${t.message}")
                }
            }
        } catch (t: Throwable) {
            if (AppContextHolder.isDebug()) Log.d("safelyUse", "block:${t.message}")
            ErrorReporter.report(t, "safelyUse block fail")
        } finally {
            try {
                // The raw stream is closed again after the wrapper, which also covers a failure
                // before the wrapper was built.
                it?.close()
            } catch (t: Throwable) {
                if (AppContextHolder.isDebug()) Log.d("safelyUse", "close:${t.message}")
            }
        }
        return result
    }
}
