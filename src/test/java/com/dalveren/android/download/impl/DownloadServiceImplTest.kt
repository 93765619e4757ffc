/*
 * Exercises downloads against a local DriverServer that serves a fixed 100,000-byte payload as
 * files/report.bin. Each test starts with an emptied downloads directory in the app's cache. The
 * first test goes through the queue and its listener. The others call DownloadTaskImpl.run
 * directly to cover resuming from a .part file and checksum handling. The server keeps a record of
 * the requests it received, so tests can read the Range headers sent for the file and count how
 * many requests were made.
 */
package com.dalveren.android.download.impl

import com.dalveren.android.base.common.checker.FileChecker
import com.dalveren.android.download.service.config.DownloadTaskConfig
import com.dalveren.android.download.service.data.DownloadStatus
import listener.DownloadListener
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import android.app.Application
import server.DriverServer
import server.routes.UploadRoutes
import task.DownloadTask
import java.io.File
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import kotlin.random.Random

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DownloadServiceImplTest {
    /**
     * Seeded, so the payload is the same on every run.
     */
    private val bytes = Random(7).nextBytes(100_000)
    private lateinit var base: String
    private lateinit var dir: File

    @Before
    fun setUp() {
        base = DriverServer.start()
        UploadRoutes.files()["report.bin"] = bytes
        // Deleting first means no .part file from an earlier test can make a download resume.
        dir = File(RuntimeEnvironment.getApplication().cacheDir, "downloads").apply { deleteRecursively(); mkdirs() }
    }

    @After
    fun tearDown() = DriverServer.stop()

    /**
     * With verify null, the config keeps whatever verifyInfoSet it was built with.
     */
    private fun config(verify: FileChecker.VerifyInfoSet? = null): DownloadTaskConfig {
        val config = DownloadTaskConfig(base + "files/report.bin", File(dir, "report.bin"))
        verify?.let { config.verifyInfoSet = it }
        return config
    }

    /**
     * One entry per request for the file, so its size also counts the requests made.
     */
    private fun rangeHeaders() = DriverServer.received.filter { it.path == "/files/report.bin" }.map { it.header("Range") }

    @Test
    fun enqueuedTaskDownloadsTheFileAndTellsTheListener() {
        val done = CountDownLatch(1)
        var completed = false
        val task = DownloadServiceImpl.build(config())
        DownloadServiceImpl.enqueue(arrayOf(task), object : DownloadListener {
            override fun onStart(task: DownloadTask) {}
            override fun onSizeUpdate(task: DownloadTask, percentage: Int, downloadedSize: Long, totalSize: Long) {}
            override fun onProgress(task: DownloadTask, downloadedSize: Long, totalSize: Long, speed: String) {}
            override fun onError(task: DownloadTask, errorCode: Int, errorMessage: String, speed: String) = done.countDown()
            override fun onComplete(task: DownloadTask, speed: String) {
                completed = true
                done.countDown()
            }
        })
        // The await result is ignored. If it times out, completed stays false and the next assert
        // fails.
        done.await(10, TimeUnit.SECONDS)
        assertEquals(true, completed)
        assertEquals(DownloadStatus.COMPLETED, task.status)
        assertArrayEquals(bytes, File(dir, "report.bin").readBytes())
    }

    @Test
    fun brokenDownloadResumesFromThePartFile() {
        // A part file holding the first 40,000 of 100,000 bytes. The single request must be
        // bytes=40000-, and the final file must equal the whole payload, so the remaining 60,000
        // bytes are added to it.
        File(dir, "report.bin.part").writeBytes(bytes.copyOf(40_000))
        val status = DownloadTaskImpl(config(), DownloadServiceImpl.client).run()
        assertEquals(DownloadStatus.COMPLETED, status)
        assertEquals(listOf("bytes=40000-"), rangeHeaders())
        assertArrayEquals(bytes, File(dir, "report.bin").readBytes())
    }

    @Test
    fun fileFailingItsChecksIsDroppedAndAFinishedOneIsNotFetchedAgain() {
        // An md5 of 32 zeros does not match the payload. The task must fail and leave neither the
        // part file nor the final file behind.
        val wrong = DownloadTaskImpl(config(FileChecker.VerifyInfoSet(md5 = "0".repeat(32))), DownloadServiceImpl.client)
        assertEquals(DownloadStatus.FAILED, wrong.run())
        assertFalse(File(dir, "report.bin.part").exists() || File(dir, "report.bin").exists())

        val md5 = FileChecker.toHexString(java.security.MessageDigest.getInstance("MD5").digest(bytes))
        // The digest is passed in uppercase, and the COMPLETED result expected below means the
        // check must accept it that way.
        val verified = config(FileChecker.VerifyInfoSet(md5 = md5.uppercase(), fileLength = bytes.size.toLong()))
        assertEquals(DownloadStatus.COMPLETED, DownloadTaskImpl(verified, DownloadServiceImpl.client).run())
        // The second run with the same checks must send no new request: the finished file matching
        // length and md5 is kept as it is.
        val requests = rangeHeaders().size
        assertEquals(DownloadStatus.COMPLETED, DownloadTaskImpl(verified, DownloadServiceImpl.client).run())
        assertEquals(requests, rangeHeaders().size)
    }
}
