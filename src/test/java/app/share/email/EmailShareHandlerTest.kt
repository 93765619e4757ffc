/*
 * Tests the email share and the clipboard copy. One local server is started for the whole class
 * and serves the files placed in UploadRoutes. EmailShareHandler downloads the image URL, stores
 * it under the cache's "share" folder and starts an ACTION_SEND mail whose stream is a content URI
 * of the configured authority. The copy handler's share runs on the main looper, which the test
 * drains before it reads the result.
 */
package app.share.email

import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Looper
import com.dalveren.sharing.FileDownloadConfig
import com.dalveren.sharing.copyinfo.CopyInfoData
import com.dalveren.sharing.email.EmailShareData
import com.dalveren.sharing.email.ShareImage
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import org.junit.AfterClass
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import quanoto.QuanoToHandler
import server.DriverServer
import server.routes.UploadRoutes

@OptIn(kotlinx.coroutines.DelicateCoroutinesApi::class, kotlinx.coroutines.ExperimentalCoroutinesApi::class)
@RunWith(RobolectricTestRunner::class)
class EmailShareHandlerTest {
    companion object {
        /**
         * Set by startServer before any test runs; every image URL in the tests is built from it.
         */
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

    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    /**
     * The authority given here is the one the shared file's URI must carry in the first test.
     */
    private val handler = EmailShareHandler(FileDownloadConfig("com.dalveren.foody.driver.th.provider.filepreview"))

    /** The mail the share started; the app's own start (its splash) may be among the started activities too. */
    private fun sentMail(): Intent? =
        generateSequence { shadowOf(activity).nextStartedActivity }.firstOrNull { it.action == Intent.ACTION_SEND }

    @Test
    fun imageIsDownloadedAndSentWithTheMail() {
        val bytes = byteArrayOf(1, 2, 3, 4)
        UploadRoutes.files()["receipt.jpg"] = bytes
        val data = EmailShareData(title = "Receipt", content = "Order 7", image = ShareImage(imageUrl = "${base.trimEnd('/')}/files/receipt.jpg"))
        assertTrue(handler.isValid(data))
        assertTrue(runBlocking { handler.share(activity, data) }.isSuccess)
        val sent = sentMail()!!
        assertEquals("message/rfc822", sent.type)
        assertEquals("Receipt", sent.getStringExtra(Intent.EXTRA_SUBJECT))
        val uri = sent.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        assertEquals("com.dalveren.foody.driver.th.provider.filepreview", uri.authority)
        // The stored copy is found by matching its file name against the end of the URI path.
        // single fails unless exactly one file matches, and that file must hold the four served
        // bytes.
        val kept = java.io.File(activity.cacheDir, "share").listFiles()!!.single { uri.path!!.endsWith(it.name) }
        assertArrayEquals(bytes, kept.readBytes())
    }

    @Test
    fun failedDownloadEndsTheShareWithoutMail() {
        // Nothing is stored under missing.jpg, so the download fails and the share returns a
        // failure without starting a mail.
        val data = EmailShareData(image = ShareImage(imageUrl = "${base.trimEnd('/')}/files/missing.jpg"))
        assertFalse(runBlocking { handler.share(activity, data) }.isSuccess)
        assertNull(sentMail())
        // An image without a URL is rejected by isValid before any download.
        assertFalse(handler.isValid(EmailShareData(image = ShareImage())))
    }

    @Test
    fun copyShareOnlyTakesTextAndPutsItOnTheClipboard() {
        val copy = QuanoToHandler()
        // Empty content is not valid for the copy handler.
        assertFalse(copy.isValid(CopyInfoData(content = "")))
        // the copy runs on the main thread
        val copied = GlobalScope.async(Dispatchers.Main) { copy.shareAsync(activity, CopyInfoData(content = "TH-7731")) }
        // Running the main looper's queued work lets the async block finish, so getCompleted,
        // which throws if the block has not completed, can be read without waiting.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(copied.getCompleted().isSuccess)
        val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("TH-7731", clipboard.primaryClip!!.getItemAt(0).text)
    }
}
