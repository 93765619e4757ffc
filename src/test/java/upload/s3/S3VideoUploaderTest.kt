/*
 * Uploads a video and its cover through the S3 upload channel to DriverServer, then checks the
 * returned URLs, the bytes the server stored, multipart use and progress, and the missing-file
 * error. setUp starts the server and keeps its base URL without a trailing slash. signature()
 * builds a SignatureBean whose upload domains and URL formats all point at that base and
 * UploadRoutes.BUCKET. Listener records the last progress pair and the success result. await pumps
 * the main looper until a result arrives, for up to 60 s. tearDown stops the server.
 */
package upload.s3

import com.dalveren.video.feedvideolibrary.upload.bean.SignatureBean
import com.google.gson.Gson
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper
import server.DriverServer
import server.routes.UploadRoutes
import upload.UploadChannelFactory
import upload.UploadResult
import upload.UploadTask
import java.io.File
import kotlin.random.Random

@RunWith(RobolectricTestRunner::class)
class S3VideoUploaderTest {
    private val context = RuntimeEnvironment.getApplication()
    private lateinit var base: String

    @Before
    fun setUp() {
        // Trimming the slash keeps "$base/..." in the signature from producing a double slash.
        base = DriverServer.start().trimEnd('/')
    }

    @After
    fun tearDown() = DriverServer.stop()

    /**
     * The {vid} and {extend} placeholders become the video id and extension, so "v42" and mp4 give
     * "$base/<bucket>/v42.mp4". {img_id} becomes the cover's imageId.
     */
    private fun signature(): SignatureBean = Gson().fromJson(
        """{"serviceid":"shopeeuss","storage_protocol":"s3","accesskey":"ak","secretkey":"sk",
            "bucket":"${UploadRoutes.BUCKET}","uploaddomain":"$base","cover_upload_domain":"$base","domain":"$base",
            "url_format":"$base/${UploadRoutes.BUCKET}/{vid}.{extend}","cover_format":"$base/${UploadRoutes.BUCKET}/{img_id}"}""",
        SignatureBean::class.java
    )

    private class Listener : UploadResult.PublishListener {
        var result: UploadResult.PublishResult? = null
        // This holds progress and total from the latest callback. The first test expects the total
        // to equal the video and cover sizes combined.
        var lastProgress = 0L to 0L
        override fun onStartPublish(uploadKey: String?) {}
        override fun onComplete(result: UploadResult.PublishResult?) {}
        override fun onCancel(result: UploadResult.PublishResult?) {}
        override fun onError(error: Int) {}
        override fun onPublicProgress(progress: Long, total: Long) {
            lastProgress = progress to total
        }
        override fun onSuccess(result: UploadResult.PublishResult?) {
            this.result = result
        }
    }

    /**
     * Results may be posted to the main looper, so each pass idles it and then sleeps to give the
     * upload threads time.
     */
    private fun await(listener: Listener): UploadResult.PublishResult {
        val end = System.currentTimeMillis() + 60_000
        while (listener.result == null) {
            check(System.currentTimeMillis() < end) { "upload did not finish" }
            ShadowLooper.idleMainLooper()
            Thread.sleep(20)
        }
        return listener.result!!
    }

    @Test
    fun videoGoesUpInPartsThenItsCoverAndBothAreServed() {
        // Over the SDK's 5 MB part size, so the video is sent as a multipart upload
        val video = File(context.cacheDir, "clip.mp4").apply { writeBytes(Random(1).nextBytes(6 * 1024 * 1024)) }
        // The fixed Random seeds make the file contents the same on every run.
        val cover = File(context.cacheDir, "clip.jpg").apply { writeBytes(Random(2).nextBytes(3000)) }
        val listener = Listener()
        // The cast fails unless the factory picks the S3 uploader for the "s3" storage protocol.
        val channel = UploadChannelFactory.create(signature(), context, listener) as S3VideoUploader
        channel.startUpload(channel.signature, video.path, cover.path, "", "", "v42", UploadTask.UploadInfo().apply { imageId = "c42" })
        // close is called straight after startUpload, yet await still gets a result, so closing
        // does not cancel an upload already started.
        channel.close()

        val result = await(listener)
        assertEquals(result.descMsg, 0, result.retCode)
        assertEquals("$base/${UploadRoutes.BUCKET}/v42.mp4", result.videoUrl)
        assertEquals("$base/${UploadRoutes.BUCKET}/c42", result.coverUrl)
        assertArrayEquals(video.readBytes(), UploadRoutes.files()["${UploadRoutes.BUCKET}/v42.mp4"])
        assertArrayEquals(cover.readBytes(), UploadRoutes.files()["${UploadRoutes.BUCKET}/c42"])
        // A request with partNumber=2 proves the 6 MB video went up in at least two parts.
        assertEquals(true, DriverServer.received.any { it.query("partNumber") == "2" })
        assertEquals(video.length() + cover.length(), listener.lastProgress.second)
    }

    @Test
    fun missingVideoIsReportedWithoutUploading() {
        val listener = Listener()
        val channel = UploadChannelFactory.create(signature(), context, listener)!!
        // The video path names a file that was never written.
        channel.startUpload(channel.signature, File(context.cacheDir, "none.mp4").path, "", "", "", "v1", UploadTask.UploadInfo())
        channel.close()
        // The result is read with no await, so the failure, code 1014, is already delivered
        // through onSuccess by the time close returns.
        assertEquals(1014, listener.result!!.retCode)
        // Zero recorded requests shows the missing file was caught before any network call.
        assertEquals(0, DriverServer.received.size)
    }
}
