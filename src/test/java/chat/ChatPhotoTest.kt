/*
 * Each test opens a chat from the main screen's notice of the buyer's first message, then works
 * with photos. The picker and camera flows are driven by hand. The chat's started-for-result
 * intent is found and the picker or camera activity is built from it. Its result is fed back into
 * the chat. The test then waits until the chat's own image message has an http path and reads the
 * bytes the chat server kept under the last segment of that path. NATIVE graphics mode makes
 * bitmaps actually encode and decode.
 */
package chat

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.SystemClock
import android.provider.MediaStore
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import chat.message.ChatImageMessage
import com.dalveren.android.fullscreen.ImageBrowserActivity
import com.dalveren.foody.camera.picture.DriverPhotoCaptureActivity
import com.dalveren.foody.camera.picture.DriverPhotoCaptureActivityTest
import com.dalveren.foody.driver.MainActivity
import com.dalveren.foody.driver.gallery.PhotoPickerActivity
import com.dalveren.foody.driver.gallery.PhotoSelectorActivityTest
import com.dalveren.foody.driver.home.Screens
import com.dalveren.foody.driver.im.ChatActivity
import com.dalveren.foody.driver.login.Session
import com.dalveren.foody.driver.th.R
import com.dalveren.protocol.shop.ChatImageInfo
import com.foody.android.image.service.AsyncImageView
import core.CoreServer
import java.io.ByteArrayOutputStream
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import server.routes.ChatRoutes

/** Photos in the chat with a buyer: the buyer's shown and opened in the photo viewer (/base/photo_view) on a tap,
 *  the driver's picked from the gallery or taken with the camera (/driver/camera) and uploaded to the chat server. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ChatPhotoTest {
    @get:Rule
    val session = Session()

    @Before
    fun setUp() = ChatTestSupport.start()

    /** The chat the buyer's first message opens when the driver taps its notice on the main screen. */
    private fun openChat(order: String, firstMessage: (ChatRoutes.Conversation) -> Unit): Pair<ChatRoutes.Conversation, ChatActivity> {
        // The buyer's notice appears on this main screen.
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        Screens.settle()
        // Clears earlier starts so that nextStarted returns the chat the tap opens.
        Screens.clearStarted()
        val conv = ChatRoutes.openConversation(1, order, session.uid, ChatTestSupport.BUYER)
        // The buyer's first message is what raises the notice.
        firstMessage(conv)
        fun content() = main.window.decorView.findViewById<TextView>(R.id.notify_content)
        // Any non-empty content will do, since the first message may be a text or a photo.
        assertTrue(Screens.settle(5_000) { content()?.text?.isNotEmpty() == true })
        val down = SystemClock.uptimeMillis()
        val notice = content().parent as View
        // Dispatches a down event and then an up event 50 ms later at (10, 10), so the notice sees
        // a full tap.
        notice.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10f, 10f, 0))
        notice.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, 10f, 10f, 0))
        return conv to Robolectric.buildActivity(ChatActivity::class.java, Screens.nextStarted()).setup().get()
    }

    @Test
    fun aPhotoTheBuyerSentShowsInTheChatAndATapOpensItInThePhotoViewer() {
        // A blank 70 by 50 PNG; the same width and height are sent to the server with its bytes.
        val png = ByteArrayOutputStream().also { Bitmap.createBitmap(70, 50, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        lateinit var sent: ChatImageInfo
        val (_, chat) = openChat("order-photo") {
            // The sent content is decoded back to ChatImageInfo so that its imageUrl can be
            // matched in the viewer's extra.
            sent = CoreServer.wire.parseFrom(ChatRoutes.buyerSendPhoto(it.id, png.toByteArray(), 70, 50).content!!.toByteArray(), ChatImageInfo::class.java)
        }

        fun photo(): ImageView? = chat.findViewById(R.id.iv_image)
        // A drawable on the image view shows that the photo has loaded.
        assertTrue(Screens.settle(10_000) { photo()?.drawable != null })
        assertFalse(chat.isFinishing)
        // Clears earlier starts so that nextStarted returns the viewer the tap opens.
        Screens.clearStarted()
        photo()!!.performClick()
        val opened = Screens.nextStarted()
        assertEquals(ImageBrowserActivity::class.java.name, opened?.component?.className)
        val viewer = Robolectric.buildActivity(ImageBrowserActivity::class.java, opened).setup().get()
        // photo_data must contain the chat image path built from the sent imageUrl.
        assertTrue(opened!!.getStringExtra("photo_data")!!.contains("/api/v4/chat/image/${sent.imageUrl}"))
        // The browser view's first child is the pager, which must hold one page whose image view
        // has a bitmap.
        val pager = viewer.browserView.getChildAt(0) as ViewGroup
        assertTrue(Screens.settle(5_000) {
            pager.childCount == 1 && ((pager.getChildAt(0) as ViewGroup).getChildAt(0) as AsyncImageView).drawable is BitmapDrawable
        })
    }

    @Test
    fun aPhotoPickedFromTheGalleryInTheChatIsUploadedToTheChatServer() {
        // The selector test's media provider is registered under the MediaStore authority.
        Robolectric.buildContentProvider(PhotoSelectorActivityTest.Photos::class.java).create(MediaStore.AUTHORITY)
        // Item 2 of the external images, whose stream is the cached DCIM/p2.jpg file.
        val picked = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "2")
        shadowOf(RuntimeEnvironment.getApplication().contentResolver)
            .registerInputStreamSupplier(picked) { File(RuntimeEnvironment.getApplication().cacheDir, "DCIM/p2.jpg").inputStream() }
        val (_, chat) = openChat("order-gallery") { ChatRoutes.buyerSend(it.id, "a photo of the gate, please") }

        chat.findViewById<View>(R.id.iv_choose_photo).performClick()
        // Takes started-for-result intents until it reaches the picker's. Earlier ones are
        // dropped, and first throws if none matches.
        val started = generateSequence { shadowOf(chat).nextStartedActivityForResult }
            .first { it.intent.component?.className == PhotoPickerActivity::class.java.name }
        val picker = Robolectric.buildActivity(PhotoPickerActivity::class.java, started.intent).setup().get()
        // The picker starts its own picker, whose result is faked with the picked uri.
        val system = shadowOf(picker).nextStartedActivityForResult
        shadowOf(picker).receiveResult(system.intent, Activity.RESULT_OK, Intent().setData(picked))
        assertTrue(Screens.settle(10_000) { picker.isFinishing })
        // The picker's result code and intent are handed back to the chat as its activity result.
        shadowOf(chat).receiveResult(started.intent, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)

        fun sent() = chat.mViewModel!!.getMessageListLiveData().value.orEmpty().filterIsInstance<ChatImageMessage>()
        // The image message's path turns into an http URL once it is uploaded; the wait is up to
        // 20 s.
        ChatTestSupport.waitFor(20_000) { sent().singleOrNull()?.path?.startsWith("http") == true }
        // The server keeps images under the last segment of the path.
        val kept = ChatRoutes.images()[sent().single().path.substringAfterLast('/')]
        // The uploaded bytes must read as the text photo.
        assertEquals("photo", kept?.let { String(it) })
    }

    @Test
    fun aPhotoTakenWithTheChatsCameraIsUploadedToTheChatServer() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        // Camera permission and a camera feature are both set before the chat opens.
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true)
        val (_, chat) = openChat("order-camera") { ChatRoutes.buyerSend(it.id, "a photo of the door, please") }

        chat.findViewById<View>(R.id.iv_take_photo).performClick()
        val started = generateSequence { shadowOf(chat).nextStartedActivityForResult }
            .first { it.intent.component?.className == DriverPhotoCaptureActivity::class.java.name }
        val camera = Robolectric.buildActivity(DriverPhotoCaptureActivity::class.java, started.intent).setup().get()
        // The capture test's helper takes the photo on the built camera page.
        DriverPhotoCaptureActivityTest.takePhoto(camera)
        shadowOf(chat).receiveResult(started.intent, shadowOf(camera).resultCode, shadowOf(camera).resultIntent)

        fun sent() = chat.mViewModel!!.getMessageListLiveData().value.orEmpty().filterIsInstance<ChatImageMessage>()
        ChatTestSupport.waitFor(20_000) { sent().singleOrNull()?.path?.startsWith("http") == true }
        val kept = ChatRoutes.images()[sent().single().path.substringAfterLast('/')]!!
        // 0xFF 0xD8 is the JPEG start-of-image marker, so the server kept a JPEG.
        assertEquals(listOf(0xFF.toByte(), 0xD8.toByte()), kept.take(2))
    }
}
