/*
 * Checks downloads scheduled through WorkManager. One test schedules a periodic download of a file
 * DriverServer serves, then waits until the file exists and the work is back in ENQUEUED. The
 * other builds a request directly and checks its interval, initial delay, network constraint,
 * worker class and serialized input. tearDown stops the server after each test.
 */
package worker

import androidx.work.Configuration
import androidx.work.NetworkType
import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.dalveren.android.download.impl.DownloadServiceImpl
import com.dalveren.android.download.impl.wm.DownloadWorker
import com.dalveren.android.download.service.config.DownloadTaskConfig
import com.dalveren.android.download.service.wm.ConstraintConfig
import com.dalveren.android.download.service.wm.WorkManagerConfig
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import server.DriverServer
import server.routes.UploadRoutes
import java.io.File
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class WorkRequestBuilderTest {
    private val context = RuntimeEnvironment.getApplication()

    @After
    fun tearDown() = DriverServer.stop()

    @Test
    fun scheduledDownloadRunsThroughWorkManagerAndRepeats() {
        val bytes = ByteArray(5_000) { it.toByte() }
        // Files stored here under "daily.json" are served at files/daily.json, the URL built
        // below.
        UploadRoutes.files()["daily.json"] = bytes
        // Deleting the target first means exists() only turns true once this run downloads it.
        val target = File(context.filesDir, "daily.json").apply { delete() }
        // WorkManager.initialize throws if called a second time in a process, hence the guard.
        if (!WorkManager.isInitialized()) WorkManager.initialize(context, Configuration.Builder().build())
        // start() returns the base URL with its trailing slash, so the path is appended directly.
        val config = DownloadTaskConfig(DriverServer.start() + "files/daily.json", target)

        val request = DownloadServiceImpl.schedule(context, config, WorkManagerConfig(repeatInterval = TimeUnit.HOURS.toMillis(1)))
        assertNotNull(request)
        // The periodic work runs once right away, then waits for its next period
        val workManager = WorkManager.getInstance(context)
        val end = System.currentTimeMillis() + 10_000
        // Periodic work does not end in SUCCEEDED; after a run it goes back to ENQUEUED for its
        // next period. The loop therefore waits for both the file and that state.
        while (!target.exists() || workManager.getWorkInfoById(request!!.id).get()?.state != WorkInfo.State.ENQUEUED) {
            check(System.currentTimeMillis() < end) { "download did not run" }
            org.robolectric.shadows.ShadowLooper.idleMainLooper()
            Thread.sleep(20)
        }
        assertArrayEquals(bytes, target.readBytes())
        assertEquals(WorkInfo.State.ENQUEUED, workManager.getWorkInfoById(request!!.id).get()!!.state)
    }

    @Test
    fun requestKeepsWorkManagerLimitsAndCarriesTheConfig() {
        val config = DownloadTaskConfig("http://127.0.0.1/x", File(context.filesDir, "x"))
        val request = WorkRequestBuilder.buildWorkRequest(
            config,
            WorkManagerConfig(repeatInterval = 60_000, initialDelay = -5, constraints = ConstraintConfig(network = ConstraintConfig.Network.UN_METERED))
        )!!
        // The 60 s request is raised to 900,000 ms, WorkManager's 15-minute minimum for periodic
        // work.
        assertEquals(900_000L, request.workSpec.intervalDuration)
        // A negative initial delay (-5) comes out as 0.
        assertEquals(0L, request.workSpec.initialDelay)
        assertEquals(NetworkType.UNMETERED, request.workSpec.constraints.requiredNetworkType)
        assertEquals(DownloadWorker::class.java.name, request.workSpec.workerClassName)
        // The config round-trips through the request's input data and equals the original.
        assertEquals(config, DownloadConfigSerializer.fromData(request.workSpec.input))
    }
}
