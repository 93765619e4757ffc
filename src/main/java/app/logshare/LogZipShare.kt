/*
 * Gathers diagnostic logs into one zip and opens the system share chooser for it. startZipShare
 * moves the work to the IO dispatcher. There, shareLogZip collects matching log folders and files,
 * hands them to ZipFileWriter, wraps the archive in a content or file URI and starts the chooser
 * from the application context. Errors end in a log line rather than a crash.
 */
package app.logshare

import android.content.Intent
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Build
import android.widget.Toast
import androidx.core.content.FileProvider
import dispatchers.AppDispatchers
import files.FileUtils
import app.foreground.AppContextHolder
import logging.Logger2
import app.ui.checkFile
import com.dalveren.foody.driver.widgets.ToastUtil
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import java.io.File

/**
 * 日志压缩分享
 */
object LogZipShare {//单例模式
    /**
     * Synchronized so that two overlapping share requests do not delete and rewrite the same
     * apm_log.zip at once.
     */
    @Synchronized
    private fun shareLogZip() {
        val debugDir = AppContextHolder.getAppContext().getExternalFilesDir("debugtool")?.path
        val fileDebug = File(debugDir)
        if (!fileDebug.checkFile()) {
            fileDebug.mkdirs()
        }
        val outputZipPath = "$debugDir/apm_log.zip"
        // The previous archive is removed first, so when no log source exists nothing stale is
        // left behind and no chooser opens.
        FileUtils.deleteFile(File(outputZipPath))
        val outputDirectory = AppContextHolder.getAppContext().getExternalFilesDir("") ?: return

        val filesList: MutableList<File> = ArrayList()

        val files = outputDirectory.listFiles()
        files?.let{
            for (file in it) {
                // Only top-level folders qualify: any name containing "Apm", or exactly "FLogger".
                // Plain files in this directory are skipped.
                if (file.isDirectory && (file.name.contains("Apm") || file.name == "FLogger")) {
                    filesList.add(file)
                }
            }
        }
        val sessionLog = File(AppContextHolder.getAppContext().cacheDir.path + "/slc")
        if (sessionLog.exists()) {
            filesList.add(sessionLog)
        }
        val ymrtcLog: File = File(outputDirectory.path + "/ymrtc_log.txt")
        if (ymrtcLog.exists()) {
            filesList.add(ymrtcLog)
        }
        if (filesList.size>0){
            val writer = ZipFileWriter()
            writer.zipFiles(filesList, outputZipPath)

            val shareIntent = Intent(Intent.ACTION_SEND)
            val zipFile = File(outputZipPath)
            var uri: Uri? = null
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                shareIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                uri = FileProvider.getUriForFile(
                    AppContextHolder.getAppContext(),
                    AppContextHolder.getAppContext().getPackageName() +
                            ".fileprovider.debugtool", zipFile
                )
            } else uri = Uri.fromFile(zipFile)
            shareIntent.putExtra(Intent.EXTRA_STREAM, uri)
            shareIntent.type = getMimeType(zipFile.absolutePath)
            // Assigning flags replaces the read grant set above, which is why the grant is added
            // again on the next line.
            shareIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        val chooserIntent = Intent.createChooser(shareIntent, "分享文件")
        // This flag is needed because the chooser is started from the application context, not
        // from an activity.
        chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        AppContextHolder.getAppContext().startActivity(chooserIntent)
    }
    }

    private fun getMimeType(filePath: String?): String {
        val retriever = MediaMetadataRetriever()
        var mimeType = "*/*"
        if (filePath != null) {
            try {
                retriever.setDataSource(filePath)
                val extractedMimeType = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_MIMETYPE)
                if (extractedMimeType != null) {
                    mimeType = extractedMimeType
                }
            } catch (e: java.lang.IllegalStateException) {
                Logger2.log("LogZipItem") { "getMimeType() >>> $e" }

            } catch (e: java.lang.IllegalArgumentException) {
                Logger2.log("LogZipItem") { "getMimeType() >>> $e" }
            } catch (e: java.lang.RuntimeException) {
                Logger2.log("LogZipItem") { "getMimeType() >>> $e" }
            }
        }
        retriever.release()
        return mimeType
    }

    fun startZipShare(){
        GlobalScope.launch(AppDispatchers.io()) {
            try {
                shareLogZip()
                // The toast is shown after shareLogZip returns, including when it found nothing to
                // zip.
                ToastUtil.show(
                    AppContextHolder.getAppContext(),
                    "打包完成",
                    Toast.LENGTH_LONG
                )
            } catch (e: java.lang.Exception) {
                Logger2.log("LogZipItem") { e.message.toString() }
            }
        }
    }
}
