/*
 * Runs a batch of six downloads of one URL and shows each in its own row of a status text and a
 * progress bar. The three lists are matched by position, so tasks[i] drives statusViews[i] and
 * progressBars[i]. onCreate inflates the binding, collects the views, builds the tasks through the
 * IDownloadService found in ServiceLocator and paints their starting state. A single button
 * toggles the whole batch between enqueue and cancel. One shared listener finds a task's row by
 * scanning the list on every callback, and destroying the activity cancels the batch.
 */
package com.dalveren.foody.driver.test.download

import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.dalveren.android.download.service.IDownloadService
import com.dalveren.android.download.service.config.DownloadTaskConfig
import com.dalveren.android.download.service.data.DownloadStatus
import com.dalveren.foody.driver.th.R
import app.ui.binding.ActivityDownloadTaskListBinding
import listener.DownloadTaskListener
import service.ServiceLocator
import app.model.StorageUtils
import task.DownloadTask

class DownloadTaskListActivity : AppCompatActivity() {

    /**
     * Holds only the tasks the service actually built, so if a build returns null, the later tasks
     * move up a row rather than leaving a gap.
     */
    private val tasks: MutableList<DownloadTask> = mutableListOf()
    private val statusViews: MutableList<TextView> = mutableListOf()
    private val progressBars: MutableList<ProgressBar> = mutableListOf()

    private lateinit var binding: ActivityDownloadTaskListBinding

    /**
     * The first task stands for the whole batch: RUNNING or PENDING cancels every task, and any
     * other status starts them all again.
     */
    fun onDownloadButtonClick(view: View) {
        val task = tasks[0]
        val status = task.status
        if (status == DownloadStatus.RUNNING || status == DownloadStatus.PENDING) {
            cancelAll()
        } else {
            startAll()
        }
    }

    private fun createTask(url: String, fileName: String): DownloadTask? {
        val dir = StorageUtils.getDownloadDir(this)
        val config = DownloadTaskConfig(url, dir)
            .setFilename(fileName)
            .setMinIntervalMillis(16)
            .setPassIfAlreadyCompleted(false)
        // Returns null when no IDownloadService is registered, and createTasks skips such results.
        val downloadService = ServiceLocator.get(IDownloadService::class.java)
        return downloadService?.build(config)
    }

    private fun cancelAll() {
        val downloadService = ServiceLocator.get(IDownloadService::class.java)
        // Passes the list as an array; if the service is missing, nothing is cancelled.
        downloadService?.cancel(tasks.toTypedArray())
    }

    /**
     * Called once from onCreate to show each task's state before any listener runs; it indexes the
     * view lists by task position, so initView must have filled them first.
     */
    private fun refreshStatus() {
        tasks.forEachIndexed { index, downloadTask ->
            val status = downloadTask.status
            statusViews[index].setText(status.toString())
            if (DownloadStatus.COMPLETED == status) {
                // A finished task gets a full bar without its progress being read.
                progressBars[index].progress = progressBars[index].max
            } else {
                downloadTask.progress?.let {
                    // Float division gives the completed fraction: 250 of 1000 bytes is 0.25,
                    // which on a bar with max 100 sets progress 25. A task with no progress object
                    // keeps its bar untouched.
                    val progress = it.downloadedSize().toFloat() / it.totalSize()
                    progressBars[index].progress = (progress * progressBars[index].max).toInt()
                }
            }
        }
    }

    private fun createTasks() {
        // Builds files batch-test0 to batch-test5 from the same URL and directory, one per row.
        for (i in 0 until 6) {
            val task = createTask("https://cdn.llscdn.com/yy/files/xs8qmxn8-lls-LLS-5.8-800-20171207-111607.apk", "batch-test${i}")
            if (task != null) {
                tasks.add(task)
            }
        }
    }

    private fun startAll() {
        val downloadService = ServiceLocator.get(IDownloadService::class.java)
        // One listener object serves all tasks; each callback receives the task and matches it
        // against the list with == to find its row.
        downloadService?.enqueue(tasks.toTypedArray(), object : DownloadTaskListener() {
            override fun onStart(task: DownloadTask) {
                tasks.forEachIndexed { index, iDownloadTask ->
                    if (iDownloadTask == task) {
                        statusViews[index].setText(R.string.download_start)
                    }
                }
                // Any single task starting switches the shared button to its cancel label.
                binding.actionButton.setText(R.string.download_cancel)
            }

            override fun onSizeUpdate(
                task: DownloadTask,
                percentage: Int,
                downloadedSize: Long,
                totalSize: Long
            ) {
                tasks.forEachIndexed { index, iDownloadTask ->
                    if (iDownloadTask == task) {
                        val text =
                            "${StorageUtils.formatSize(downloadedSize, true)}/${StorageUtils.formatSize(totalSize, true)}"
                        statusViews[index].setText(text)
                    }
                }
            }

            override fun onProgress(
                task: DownloadTask,
                downloadedSize: Long,
                totalSize: Long,
                speed: String
            ) {
                tasks.forEachIndexed { index, iDownloadTask ->
                    if (iDownloadTask == task) {
                        val text =
                            "${StorageUtils.formatSize(downloadedSize, true)}/${StorageUtils.formatSize(totalSize, true)}($speed)"
                        statusViews[index].setText(text)
                        // Uses the same fraction as refreshStatus: 512 of 2048 bytes on a max of
                        // 100 gives 25.
                        progressBars[index].progress =
                            (downloadedSize.toFloat() / totalSize * progressBars[index].max).toInt()
                    }
                }
            }

            override fun onError(
                task: DownloadTask,
                errorCode: Int,
                errorMessage: String,
                speed: String
            ) {
                super.onError(task, errorCode, errorMessage, speed)
                tasks.forEachIndexed { index, iDownloadTask ->
                    if (iDownloadTask == task) {
                        statusViews[index].setText("Error code = ${errorCode},  msg = ${errorMessage}")
                    }
                }
                // The error or completion of any one task resets the button to the start label
                // even while other tasks may still run; the label follows the latest event, while
                // the next click still decides by tasks[0]'s status.
                binding.actionButton.setText(R.string.download_start)
            }

            override fun onComplete(task: DownloadTask, speed: String) {
                super.onComplete(task, speed)
                tasks.forEachIndexed { index, iDownloadTask ->
                    if (iDownloadTask == task) {
                        statusViews[index].setText("Completed ${speed}")
                    }
                }
                binding.actionButton.setText(R.string.download_start)
            }
        })
    }

    private fun initView() {
        title = resources.getString(R.string.batch_download_title)
        // The order of these adds sets each row's index, which pairs with the order in which
        // createTasks adds tasks.
        statusViews.add(findViewById(R.id.statusTv0))
        statusViews.add(findViewById(R.id.statusTv1))
        statusViews.add(findViewById(R.id.statusTv2))
        statusViews.add(findViewById(R.id.statusTv3))
        statusViews.add(findViewById(R.id.statusTv4))
        statusViews.add(findViewById(R.id.statusTv5))

        progressBars.add(findViewById(R.id.progressBar0))
        progressBars.add(findViewById(R.id.progressBar1))
        progressBars.add(findViewById(R.id.progressBar2))
        progressBars.add(findViewById(R.id.progressBar3))
        progressBars.add(findViewById(R.id.progressBar4))
        progressBars.add(findViewById(R.id.progressBar5))

        binding.actionButton.setOnClickListener {
            onDownloadButtonClick(it)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityDownloadTaskListBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Views are collected before tasks are built and before refreshStatus reads statusViews
        // and progressBars by index.
        initView()
        createTasks()
        refreshStatus()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels every task in the list through the service when the screen is destroyed.
        cancelAll()
    }
}
