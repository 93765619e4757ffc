/*
 * Exercises the ID card camera screen for the shared camera screen rules: no camera, retaking a
 * photo, a failed upload and a refused permission. Each test sets the camera permission and the
 * shadow camera list before starting the screen through open. tearDown clears the camera list so
 * one test's camera does not leak into the next. takePhoto clicks the shutter and waits for the
 * confirm button, which is how the tests know a photo was taken.
 */
package app.model.image

import android.Manifest
import android.app.Application
import android.content.pm.PackageManager
import android.hardware.Camera
import android.os.Looper
import android.view.View
import androidx.test.core.app.ApplicationProvider
import com.dalveren.foody.driver.home.Screens
import com.dalveren.foody.driver.selfregistration.camera.id.IdCameraActivity
import com.dalveren.foody.driver.th.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import java.time.Duration
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowCamera
import org.robolectric.shadows.ShadowToast
import tasks.FileInitTask
import upload3.UploadManager
import xp.UploadConfig
import java.io.File

/** The rules of the self-registration camera screens, through the ID card camera. */
@RunWith(RobolectricTestRunner::class)
class BaseCameraActivityTest {
    private val app: Application = ApplicationProvider.getApplicationContext()

    @After
    fun tearDown() = ShadowCamera.clearCameraInfo()

    /**
     * Fails with "timed out" when the condition is still false after 10 s of settling.
     */
    private fun waitUntil(done: () -> Boolean) = check(Screens.settle(10_000, done)) { "timed out" }

    private fun open(camera: Boolean = true, allowed: Boolean = true): IdCameraActivity {
        if (allowed) shadowOf(app).grantPermissions(Manifest.permission.CAMERA) else shadowOf(app).denyPermissions(Manifest.permission.CAMERA)
        // Registers camera id 0 as back-facing; skipping this is how the no-camera test gets a
        // device without any camera.
        if (camera) ShadowCamera.addCameraInfo(0, Camera.CameraInfo().apply { facing = Camera.CameraInfo.CAMERA_FACING_BACK })
        return Screens.startCamera(IdCameraActivity::class.java)
    }

    private fun IdCameraActivity.view(id: Int): View = findViewById(id)

    private fun IdCameraActivity.takePhoto() {
        view(R.id.common_camera_take_photo).performClick()
        waitUntil { view(R.id.common_camera_confirm).visibility == View.VISIBLE }
    }

    @Test
    fun withNoCameraTheScreenSaysSoAndTakesNothing() {
        val activity = open(camera = false)
        assertEquals(app.getString(R.string.camera_unavailable), ShadowToast.getTextOfLatestToast())
        activity.view(R.id.common_camera_take_photo).performClick()
        // Lets the click's posted work run for 50 ms before checking that the screen did not move
        // to the confirm state.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        assertEquals(View.GONE, activity.view(R.id.common_camera_confirm).visibility)
        assertEquals(View.VISIBLE, activity.view(R.id.common_camera_take_photo).visibility)
    }

    @Test
    fun retakeDropsThePhotoAndPreviewsAgain() {
        val activity = open()
        activity.takePhoto()
        val photo = File(activity.viewModel.photoPath.value!!)
        assertTrue(photo.exists())
        // Retake must delete the saved photo file, not just hide it.
        activity.view(R.id.common_camera_retake).performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        assertFalse(photo.exists())
        assertEquals(View.VISIBLE, activity.view(R.id.common_camera_take_photo).visibility)
        assertEquals(View.GONE, activity.view(R.id.common_camera_photo).visibility)
    }

    @Test
    fun aFailedUploadKeepsThePhotoToTryAgain() {
        // a file server that is not there; the app's own file init points the uploader back afterwards
        UploadManager.setup(UploadConfig.Builder().baseUrl("http://127.0.0.1:9/").server("127.0.0.1:9").build(), app)
        // The restore sits in finally so that a failed assertion still points the uploader back
        // for the tests that follow.
        try {
            val activity = open()
            activity.takePhoto()
            activity.view(R.id.common_camera_confirm).performClick()
            waitUntil { ShadowToast.getTextOfLatestToast() == app.getString(R.string.server_error) }
            // Waits for the confirm button to be enabled again after the error, so the photo can
            // be sent once more.
            waitUntil { activity.view(R.id.common_camera_confirm).isEnabled }
            assertFalse(activity.isFinishing)
            assertEquals(View.VISIBLE, activity.view(R.id.common_camera_photo).visibility)
        } finally {
            FileInitTask.run()
        }
    }

    @Test
    fun aRefusedCameraClosesTheScreen() {
        val activity = open(allowed = false)
        val request = shadowOf(activity).lastRequestedPermission
        // Answers the screen's own permission request with a denial, reusing its request code so
        // the activity handles it as the result of that request.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        assertTrue(activity.isFinishing)
    }
}
