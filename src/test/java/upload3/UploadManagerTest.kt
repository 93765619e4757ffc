/*
 * Exercises UploadManager against DriverServer in three cases. A file is uploaded and fetched back
 * from the returned URL. A second file with identical contents is not sent again. Bad input ends
 * with its own error code. Before each test, setUp clears the stored files and recorded requests
 * and configures the manager with the server's base URL and host. upload() passes a callback that
 * puts the result into a queue and waits up to ten seconds for it.
 */
package upload3

import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.AfterClass
import org.junit.BeforeClass
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import server.DriverServer
import server.routes.UploadRoutes
import xp.UploadConfig
import xp.UploadResult
import java.io.File
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class UploadManagerTest {
    private val context = RuntimeEnvironment.getApplication()

    // The upload manager builds its API client once, so one server serves the whole class
    companion object {
        private lateinit var base: String

        @JvmStatic
        @BeforeClass
        fun startServer() {
            base = DriverServer.start()
        }

        @JvmStatic
        @AfterClass
        fun stopServer() = DriverServer.stop()
    }

    /**
     * By default the server value is the base URL's host:port, with the scheme and trailing slash
     * removed. badInputEndsWithItsCode passes "nohost" instead to reach code 10002.
     */
    private fun setup(server: String = base.removePrefix("http://").trimEnd('/')) =
        UploadManager.setup(UploadConfig.Builder().baseUrl(base).server(server).build(), context)

    @Before
    fun setUp() {
        // Both stores are cleared so the counts in the duplicate test start from zero.
        UploadRoutes.files().clear()
        DriverServer.received.clear()
        setup()
    }

    private fun upload(path: String): UploadResult {
        val results = LinkedBlockingQueue<UploadResult>()
        UploadManager.upload(path, { results.put(it) }, null)
        // poll returns null on timeout, and !! turns that into a test failure.
        return results.poll(10, TimeUnit.SECONDS)!!
    }

    private fun file(name: String, bytes: ByteArray) = File(context.filesDir, name).apply { writeBytes(bytes) }

    @Test
    fun fileIsUploadedThroughItsTempCopyAndServedBack() {
        // (it * 31).toByte() wraps modulo 256, giving content that varies across the 20,000 bytes.
        val bytes = ByteArray(20_000) { (it * 31).toByte() }
        val result = upload("file://" + file("receipt.jpg", bytes).path)
        assertEquals(0, result.code)
        val served = OkHttpClient().newCall(Request.Builder().url(result.url!!).build()).execute().body()!!.bytes()
        assertArrayEquals(bytes, served)
        // The temp copy kept under the result's id is gone once the upload finishes.
        assertFalse(TempFileManager.getTempFile(result.id!!).exists())
    }

    @Test
    fun fileTheServerAlreadyKeepsIsNotSentAgain() {
        val bytes = "same proof".toByteArray()
        val first = upload(file("a.txt", bytes).path)
        val second = upload(file("b.txt", bytes).path)
        assertEquals(first.url, second.url)
        assertEquals(1, UploadRoutes.files().size)
        // Only one request reached /gfs/upload across both uploads, so the second was answered
        // from what the server already kept.
        assertEquals(1, DriverServer.received.count { it.path == "/gfs/upload" })
    }

    @Test
    fun badInputEndsWithItsCode() {
        // An empty path gives 10001, a missing file 10003, and an unreachable host 10002.
        assertEquals(10001, upload("").code)
        assertEquals(10003, upload(File(context.filesDir, "missing.txt").path).code)
        setup(server = "nohost")
        assertEquals(10002, upload(file("c.txt", byteArrayOf(1)).path).code)
    }
}
