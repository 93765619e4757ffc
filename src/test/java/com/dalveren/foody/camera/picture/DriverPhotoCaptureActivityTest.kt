/*
 * Drives DriverPhotoCaptureActivity as CameraLauncher opens it from a real MainActivity, with
 * native graphics so that photos are really decoded, turned and compressed. open sets the camera
 * permission and feature, launches the page and builds it; capture and takePhoto click through the
 * page and wait, and result reads the JSON answer the page sets. Every wait goes through
 * Screens.settle with a ten second limit. Upload checks compare the kept file's bytes with what
 * UploadRoutes stored under the returned name.
 */
package com.dalveren.foody.camera.picture

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import camera.CameraLauncher
import com.dalveren.android.router.service.IRouterService
import com.dalveren.foody.driver.camera.model.PhotoCaptureConfig
import com.dalveren.foody.driver.camera.model.PhotoCaptureResult
import com.dalveren.foody.driver.camera.model.PhotoEntity
import com.dalveren.foody.driver.camera.model.PhotoFileProcessConfig
import com.dalveren.foody.driver.camera.model.PhotoSelectConfig
import com.dalveren.foody.driver.camera.model.PhotoUploadConfig
import com.dalveren.foody.driver.MainActivity
import com.dalveren.foody.driver.gallery.PhotoPickerActivity
import com.dalveren.foody.driver.home.Screens
import com.dalveren.foody.driver.login.Session
import com.dalveren.foody.driver.th.R
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import json.JsonConverter
import java.io.ByteArrayOutputStream
import java.io.File
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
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
import org.robolectric.shadows.ShadowToast
import server.routes.SecurityRoutes
import server.routes.UploadRoutes
import service.ServiceLocator

/** The camera page as CameraLauncher opens it: its tips, the photo kept, watermarked and uploaded as the config says,
 *  a refused upload, the gallery when allowed, and no answer when the page is left without a photo. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class DriverPhotoCaptureActivityTest {
    @get:Rule
    val session = Session()
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var main: MainActivity

    /** The main screen, whose start registers the app's router. */
    @Before
    fun mainScreen() {
        main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The router may be registered only after setup returns, so the test waits for
        // ServiceLocator to hold it before any launch.
        waitFor { ServiceLocator.get(IRouterService::class.java) != null }
    }

    /** The page that [config] opens from the main screen, with the device's camera [granted] and [present]. */
    private fun open(config: PhotoCaptureConfig, granted: Boolean = true, present: Boolean = true): DriverPhotoCaptureActivity {
        // Each call sets the permission anew, so a page opened after a denied one can be granted
        // again.
        if (granted) shadowOf(app).grantPermissions(Manifest.permission.CAMERA) else shadowOf(app).denyPermissions(Manifest.permission.CAMERA)
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, present)
        assertTrue(CameraLauncher.launch(0, main, 7, config))
        // Reads started intents until one targets the camera page, skipping any other that the
        // main screen started; first() throws when the queue runs out without finding it.
        val started = generateSequence { shadowOf(main).nextStartedActivityForResult }
            .first { it.intent.component?.className == DriverPhotoCaptureActivity::class.java.name }
        return Robolectric.buildActivity(DriverPhotoCaptureActivity::class.java, started.intent).setup().get()
    }

    /** Takes a photo on [page], confirms it and returns the pictures it answers with. */
    private fun takeAndConfirm(page: DriverPhotoCaptureActivity): List<PhotoEntity> {
        takePhoto(page)
        return result(page)
    }

    private fun result(page: Activity): List<PhotoEntity> {
        // A page that finished without RESULT_OK fails here, before its intent is read.
        assertEquals(Activity.RESULT_OK, shadowOf(page).resultCode)
        val json = shadowOf(page).resultIntent.getStringExtra("K_PICTURE_RESULT")
        // The answer is a PhotoCaptureResult stored as JSON under K_PICTURE_RESULT; a missing
        // result or list fails the test through the null assertions.
        return JsonConverter.fromJson(json, PhotoCaptureResult::class.java)!!.result!!
    }

    @Test
    fun thePhotoIsKeptTurnedAndCompressedToTheConfiguredSizeAndCopiedToTheGallery() {
        val process = PhotoFileProcessConfig(saveRotation = 90, compressQuality = 100, maxFileSize = 1, saveToGallery = true)
        val page = open(PhotoCaptureConfig(photoFileProcessConfig = process))
        val frame = page.mBinding.previewView

        val file = File(takeAndConfirm(page).single().originPhoto)
        val photo = file.readBytes()
        val kept = BitmapFactory.decodeByteArray(photo, 0, photo.size)
        // With saveRotation 90 the sides swap: a preview frame 1080 wide and 1920 high must leave
        // a photo 1920 wide and 1080 high.
        assertEquals(frame.height to frame.width, kept.width to kept.height)
        // Re-encoding the kept bitmap at quality 100 gives the baseline. The file must be smaller
        // even though compressQuality is 100, and the test puts that down to maxFileSize.
        val fullQuality = ByteArrayOutputStream().also { kept.compress(Bitmap.CompressFormat.JPEG, 100, it) }.size()
        assertTrue("${photo.size} of $fullQuality bytes", photo.size < fullQuality)
        // single() also checks that the photo was copied to the gallery exactly once, under the
        // same file name.
        val copied = shadowOf(app.contentResolver).insertStatements.single()
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, copied.uri)
        assertEquals(file.name, copied.contentValues.getAsString(MediaStore.Images.Media.DISPLAY_NAME))
    }

    @Test
    fun aPhotoIsUploadedToTheMediaStoreOrToS3AsTheConfigSays() {
        // Mode 1 must fill mmsId and leave s3Name null, and mode 2 the other way round; in either
        // mode the stored upload must equal the kept file.
        for (mode in listOf(1, 2)) {
            val upload = PhotoUploadConfig(uploadEnabled = true, uploadMode = mode, bizID = 4504, uploadTag = "driver-info")
            val photo = takeAndConfirm(open(PhotoCaptureConfig(uploadConfig = upload))).single()
            val name = if (mode == 1) photo.mmsId else photo.s3Name
            assertNull(if (mode == 1) photo.s3Name else photo.mmsId)
            assertArrayEquals(File(photo.originPhoto).readBytes(), UploadRoutes.files()[name])
        }
    }

    @Test
    fun theTipsOfTheExtrasAreShownOverTheCamera() {
        val extras = JsonObject().apply { add("tipList", JsonArray().apply { add("Hold the card inside the frame") }) }
        val tips = open(PhotoCaptureConfig(extras = extras)).findViewById<TextView>(R.id.tips)
        assertTrue(tips.isShown)
        assertEquals("Hold the card inside the frame", tips.text.toString())
        // Without a tipList in the extras, the tips view is not shown.
        assertFalse(open(PhotoCaptureConfig()).findViewById<View>(R.id.tips).isShown)
    }

    @Test
    fun thePhotoCarriesTheTimeAndTheExtraTextAsAWatermarkUnlessTheConfigTurnsItOff() {
        val extraText = JsonObject().apply { addProperty("extraWatermarkText", "Order 42") }
        /** The rows of the kept photo (of a black frame) that hold a light pixel. */
        fun markedRows(config: PhotoCaptureConfig): Int {
            val kept = BitmapFactory.decodeFile(takeAndConfirm(open(config)).single().originPhoto)
            // A pixel counts as light when its low byte, the blue channel of the ARGB int, is over
            // 128. White 0xFFFFFFFF gives 255 and counts, while black 0xFF000000 gives 0 and does
            // not.
            return (0 until kept.height).count { y -> (0 until kept.width).any { x -> (kept.getPixel(x, y) and 0xFF) > 128 } }
        }
        val off = markedRows(PhotoCaptureConfig(photoSelectConfig = PhotoSelectConfig(addWatermark = false), extras = extraText))
        val timeOnly = markedRows(PhotoCaptureConfig())
        val timeAndText = markedRows(PhotoCaptureConfig(extras = extraText))
        assertEquals(0, off)
        assertTrue("$timeOnly rows", timeOnly > 0)
        // Turning the watermark off must leave no light rows even when extra text is given. The
        // time alone marks some rows, and the extra text adds more.
        assertTrue("$timeAndText of $timeOnly rows", timeAndText > timeOnly)
    }

    @Test
    fun anUploadTheServerRefusesKeepsThePageOpenToTryAgain() {
        val page = open(PhotoCaptureConfig(uploadConfig = PhotoUploadConfig(uploadEnabled = true, bizID = 4504)))
        // After this call, the first upload is expected to end in the server_error toast and the
        // retry below to succeed.
        SecurityRoutes.checkTraffic("/gfs/obtain")
        // capture is used rather than takePhoto, because takePhoto waits for the page to finish,
        // which a refused upload must not do.
        capture(page)
        page.findViewById<View>(R.id.confirm).performClick()
        waitFor { ShadowToast.getTextOfLatestToast() == app.getString(R.string.server_error) }
        assertFalse(page.isFinishing)

        page.findViewById<View>(R.id.confirm).performClick()
        waitFor { page.isFinishing }
        val photo = result(page).single()
        // The default upload mode answers with mmsId, and the bytes stored under it must equal the
        // kept photo.
        assertArrayEquals(File(photo.originPhoto).readBytes(), UploadRoutes.files()[photo.mmsId])
    }

    @Test
    fun thePhotoPickedInTheGalleryIsAnsweredWhenTheConfigAllowsIt() {
        // The gallery button stays hidden unless canSelectPhoto is set.
        assertFalse(open(PhotoCaptureConfig()).goToGallery!!.isShown)
        val page = open(PhotoCaptureConfig(photoSelectConfig = PhotoSelectConfig(canSelectPhoto = true)))
        val picked = Uri.parse("content://media/external/images/media/5")
        // The picked content reads as the text picked, so the answered file can be matched to it
        // at the end.
        shadowOf(app.contentResolver).registerInputStreamSupplier(picked) { "picked".byteInputStream() }

        page.goToGallery!!.performClick()
        val started = shadowOf(page).nextStartedActivityForResult
        assertEquals(PhotoPickerActivity::class.java.name, started.intent.component?.className)
        val picker = Robolectric.buildActivity(PhotoPickerActivity::class.java, started.intent).setup().get()
        // The picker itself starts an activity for the choice; answering that with the URI makes
        // the picker finish with its own result.
        shadowOf(picker).receiveResult(shadowOf(picker).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(picked))
        waitFor { picker.isFinishing }
        // Robolectric does not route one built activity's result to another, so the picker's code
        // and intent are handed to the camera page here.
        shadowOf(page).receiveResult(started.intent, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
        waitFor { page.isFinishing }

        assertEquals("picked", File(result(page).single().originPhoto).readText())
    }

    @Test
    fun leavingWithoutAPhotoAnswersNothing() {
        val canceled = open(PhotoCaptureConfig())
        canceled.findViewById<View>(R.id.cancel).performClick()
        // A page opened with no camera feature must close without being touched.
        val noCamera = open(PhotoCaptureConfig(), present = false)
        val refused = open(PhotoCaptureConfig(), granted = false)
        val asked = shadowOf(refused).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.CAMERA), asked.requestedPermissions.toList())
        // Answering the CAMERA request with PERMISSION_DENIED must close the page.
        refused.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))

        for (page in listOf(canceled, noCamera, refused)) {
            waitFor { page.isFinishing }
            assertEquals(Activity.RESULT_CANCELED, shadowOf(page).resultCode)
            // All three ways out give RESULT_CANCELED and no intent, so the caller gets no photo.
            assertNull(shadowOf(page).resultIntent)
        }
    }

    companion object {
        /**
         * Screens.settle runs for up to 10_000 ms until the condition holds; if it returns false,
         * check fails with an IllegalStateException that says timed out.
         */
        private fun waitFor(condition: () -> Boolean) = check(Screens.settle(10_000, condition)) { "timed out" }

        /** Takes a photo on the camera page [page] and waits until the page shows it. */
        private fun capture(page: DriverPhotoCaptureActivity) {
            val capture = page.findViewById<View>(R.id.capture)
            // The test treats a clickable capture button as the camera being ready for a shot.
            waitFor { capture.isClickable }
            capture.performClick()
            val preview = page.findViewById<ImageView>(R.id.preview_image)
            // Glide keeps its view target under this tag id once it loads into the view, so a
            // non-null tag means the preview was given the photo.
            waitFor { preview.getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag) != null }
        }

        /** Takes a photo on the camera page [page] and confirms it once the page shows it. */
        fun takePhoto(page: DriverPhotoCaptureActivity) {
            capture(page)
            page.findViewById<View>(R.id.confirm).performClick()
            waitFor { page.isFinishing }
        }
    }
}
