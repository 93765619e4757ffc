/*
 * Runs a preview download on a shared background thread and turns the task's callbacks into
 * LiveData states that the screen observes. loadFromUrl names the file from the URL and builds a
 * task outside the download service's queue. It posts Progress while bytes arrive, then Completed
 * or NetworkError depending on how run() ended. States are posted with postValue because the
 * callbacks fire on the worker thread.
 */
package com.dalveren.android.filepreview

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.dalveren.android.download.impl.DownloadServiceImpl
import com.dalveren.android.download.impl.DownloadTaskImpl
import com.dalveren.android.download.service.config.DownloadTaskConfig
import com.dalveren.android.download.service.data.DownloadStatus
import listener.DownloadListener
import task.DownloadTask
import java.io.File
import java.util.concurrent.Executors

/**
 * Downloads a file to preview into a folder, telling the screen how far it is and where the file
 * landed. A file already downloaded whole is not fetched again; a broken download resumes.
 */
class FilePreviewViewModel(application: Application) : AndroidViewModel(application) {

    sealed class ViewState {
        object NetworkError : ViewState()
        data class Progress(val url: String, val progress: Int) : ViewState()
        data class Completed(val url: String, val file: String) : ViewState()
    }

    private val mutableState = MutableLiveData<ViewState>()
    val state: LiveData<ViewState> get() = mutableState

    fun initialize(): FilePreviewViewModel = this

    fun loadFromUrl(url: String, dir: String) {
        // The name is the last path segment without the query; for example, "a/b/report.pdf?t=1"
        // gives report.pdf. A URL whose name would be blank falls back to its hash code.
        val name = url.substringBefore('?').substringAfterLast('/').ifBlank { url.hashCode().toString() }
        val file = File(dir, name)
        val task = DownloadTaskImpl(DownloadTaskConfig(url, file), DownloadServiceImpl.client)
        task.setCallback(object : DownloadListener {
            override fun onStart(task: DownloadTask) {}

            override fun onSizeUpdate(task: DownloadTask, percentage: Int, downloadedSize: Long, totalSize: Long) {
                mutableState.postValue(ViewState.Progress(url, percentage))
            }

            override fun onProgress(task: DownloadTask, downloadedSize: Long, totalSize: Long, speed: String) {
                if (totalSize > 0) mutableState.postValue(ViewState.Progress(url, (downloadedSize * 100 / totalSize).toInt()))
            }

            override fun onError(task: DownloadTask, errorCode: Int, errorMessage: String, speed: String) {}

            override fun onComplete(task: DownloadTask, speed: String) {}
        })
        executor.execute {
            val end = task.run()
            // Every end except COMPLETED, including a failed check or a cancel, shows as
            // NetworkError.
            mutableState.postValue(if (end == DownloadStatus.COMPLETED) ViewState.Completed(url, file.path) else ViewState.NetworkError)
        }
    }

    private companion object {
        /**
         * A single thread in the companion, shared by every instance, so preview downloads run one
         * at a time.
         */
        val executor = Executors.newSingleThreadExecutor()
    }
}
