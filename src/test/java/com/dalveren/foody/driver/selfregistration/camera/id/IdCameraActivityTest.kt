/*
 * Tests the ID card camera by starting it from the debug test page's button rather than from a
 * route call. Before each test, the app and its uploader are pointed at the fake driver server.
 * The test then presses take, waits for confirm to appear, and checks that the photo preview is
 * showing. Finally it confirms and checks the OK result, whose image id must match an entry in the
 * server's upload route.
 */
package com.dalveren.foody.driver.selfregistration.camera.id

import android.Manifest
import android.app.Activity
import android.app.Application
import android.hardware.Camera
import android.view.View
import androidx.test.core.app.ApplicationProvider
import app.model.image.BaseCameraActivity
import com.dalveren.foody.driver.home.Screens
import com.dalveren.foody.driver.test.DriverDebugActivityTest
import com.dalveren.foody.driver.th.R
import org.junit.After
import org.junit.Before
import app.config2.GlobalConfig
import server.DriverServer
import tasks.FileInitTask
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowCamera
import server.routes.UploadRoutes

@RunWith(RobolectricTestRunner::class)
class IdCameraActivityTest {
    /**
     * The application context, which holds the permission grants for this test.
     */
    private val app: Application = ApplicationProvider.getApplicationContext()

    @Before
    fun pointTheAppAtTheServer() {
        // other tests stop the shared server replacement: the start's own steps point the app and its uploader at it again
        GlobalConfig.setUrlMock(DriverServer.start())
        // Runs after setUrlMock, so the file setup it performs uses the server address just set.
        FileInitTask.run()
    }

    @After
    fun tearDown() = ShadowCamera.clearCameraInfo()

    /**
     * Uses check, so a timeout raises IllegalStateException with the message "timed out" rather
     * than an assertion error.
     */
    private fun waitUntil(done: () -> Boolean) = check(Screens.settle(10_000, done)) { "timed out" }

    @Test
    fun anIdCardPhotoTakenAndConfirmedIsUploadedAndItsIdReturned() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        // Only a rear camera is registered, at id 0.
        ShadowCamera.addCameraInfo(0, Camera.CameraInfo().apply { facing = Camera.CameraInfo.CAMERA_FACING_BACK })
        // the test page's button opens the camera by its route
        val page = DriverDebugActivityTest.testPage()
        page.findViewById<View>(R.id.id_camera_test).performClick()
        // Skips other activities the page started; first throws if the ID camera is never among
        // them.
        val started = generateSequence { shadowOf(page).nextStartedActivityForResult }
            .first { it.intent.component?.className == IdCameraActivity::class.java.name }
        val activity = Screens.startCamera(IdCameraActivity::class.java, started.intent)

        activity.findViewById<View>(R.id.common_camera_take_photo).performClick()
        waitUntil { activity.findViewById<View>(R.id.common_camera_confirm).visibility == View.VISIBLE }
        // Once taken, the photo itself is shown next to the confirm button.
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.common_camera_photo).visibility)
        activity.findViewById<View>(R.id.common_camera_confirm).performClick()
        // Confirming uploads the photo and then finishes the screen.
        waitUntil { activity.isFinishing }

        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        val imageId = shadowOf(activity).resultIntent.getStringExtra(BaseCameraActivity.EXTRA_URL)
        assertEquals(false, imageId.isNullOrEmpty())
        // The server's upload route holds an empty byte array under the returned id.
        assertArrayEquals(ByteArray(0), UploadRoutes.files()[imageId])
    }
}
