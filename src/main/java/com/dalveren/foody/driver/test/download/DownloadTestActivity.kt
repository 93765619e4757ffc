/*
 * Schedules downloads through DownloadManager for a debug screen, to check how downloads behave
 * when triggered late or while the app is in the background, and opens the batch task list. Both
 * scheduling buttons launch a coroutine in lifecycleScope on the IO dispatcher, wait, then submit
 * a DownloadRequest with a listener whose callbacks do nothing, so outcomes are not shown on this
 * screen. Because lifecycleScope is cancelled when the activity is destroyed, a download still
 * waiting in its delay is never sent if the screen is closed first.
 */
package com.dalveren.foody.driver.test.download

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.dalveren.react.sdk.net.download.DownloadLisener
import com.dalveren.react.sdk.net.download.DownloadManager
import com.dalveren.react.sdk.net.download.DownloadRequest
import app.foreground.AppContextHolder
import app.ui.binding.ActivityDownloadTestBinding
import dispatchers.AppDispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.model.StorageUtils

/**
 * 调试页面：用于验证下载器在回前台/退后台、延时触发等场景下的行为。
 */
class DownloadTestActivity : AppCompatActivity() {

    private lateinit var binding: ActivityDownloadTestBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityDownloadTestBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Resolved once from the application context and shared by both buttons; together with the
        // fixed filename, both requests target the same file path.
        val saveDir = StorageUtils.getDownloadDir(AppContextHolder.appContext)
            .absolutePath

        @Suppress("SpellCheckingInspection")
        val url = "https://cdn.llscdn.com/yy/files/xs8qmxn8-lls-LLS-5.8-800-20171207-111607.apk"
        val filename = "testDownloadFile.txt"

        // 延时40秒触发下载
        binding.delayedDownloadButton.setOnClickListener {
            startDelayedDownload(url, saveDir, filename, it)
        }

        // 延时触发下载，并立即让页面退后台
        binding.backgroundDownloadButton.setOnClickListener {
            startBackgroundDownload(url, saveDir, filename, it)
        }

        binding.openTaskListButton.setOnClickListener {
            openTaskList(it)
        }
    }

    private fun startDelayedDownload(
        url: String,
        saveDir: String,
        filename: String,
        view: View
    ) {
        lifecycleScope.launch(AppDispatchers.io()) {
            delay(40 * 1000)
            val request = DownloadRequest(
                url,
                saveDir,
                filename
            )
            // Callbacks are left empty, so nothing on this screen reacts to start, progress or the
            // result.
            DownloadManager.get().download(request, object : DownloadLisener {
                override fun onStart(path: String) {
                }

                override fun onProgress(downloaded: Long, total: Long) {
                }

                override fun onSuccess(path: String, url: String) {
                }

                override fun onFail(reason: String) {
                }

                override fun onFinish() {
                }
            })
        }
    }

    private fun startBackgroundDownload(
        url: String,
        saveDir: String,
        filename: String,
        view: View
    ) {
        Toast.makeText(this, "已安排：5秒后触发下载，并自动退到后台", Toast.LENGTH_SHORT).show()

        lifecycleScope.launch(AppDispatchers.io()) {
            // Waits 5000 ms; moveTaskToBack below has already run by then, so unless the user
            // returns within those seconds, the request is sent while the task is in the
            // background.
            delay(5 * 1000)
            val request = DownloadRequest(
                url,
                saveDir,
                filename
            )
            DownloadManager.get().download(request, object : DownloadLisener {
                override fun onStart(path: String) {
                }

                override fun onProgress(downloaded: Long, total: Long) {
                }

                override fun onSuccess(path: String, url: String) {
                }

                override fun onFail(reason: String) {
                }

                override fun onFinish() {
                }
            })
        }

        // Runs right after launch without waiting; moving the task to the back does not by itself
        // destroy the activity, so lifecycleScope keeps the pending coroutine alive.
        moveTaskToBack(true)
    }

    fun openTaskList(view: View) {
        // Opens the six-task batch screen.
        startActivity(Intent(this, DownloadTaskListActivity::class.java))
    }
}
