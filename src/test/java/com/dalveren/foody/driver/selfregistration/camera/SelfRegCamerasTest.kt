/*
 * Tests four self-registration camera screens by opening each through the router, the same way the
 * test page does. Before each test, setup grants the camera permission and registers a rear camera
 * as id 0 and a front camera as id 1. It then runs the main screen's init step and waits until the
 * router service exists. open() starts the route for a result from a bare host activity, then
 * builds the camera screen from the intent it started. takeAndConfirm() presses take and confirm,
 * and checks three things: which camera was opened, the OK result carrying a non-empty image id,
 * and the upload stored under that id.
 */
package com.dalveren.foody.driver.selfregistration.camera

import android.Manifest
import android.app.Activity
import android.hardware.Camera
import android.view.View
import android.widget.TextView
import app.model.image.BaseCameraActivity
import com.dalveren.android.base.initmanager.core.constant.InitTiming
import com.dalveren.android.router.service.IRouterService
import com.dalveren.foody.driver.home.Screens
import com.dalveren.foody.driver.selfregistration.camera.profile.NewProfileCameraActivity
import com.dalveren.foody.driver.selfregistration.camera.profile.ProfileCameraActivity
import com.dalveren.foody.driver.selfregistration.camera.selfie.SelfieTipCameraActivity
import com.dalveren.foody.driver.selfregistration.camera.selfregmormal.SelfRegNormalCameraActivity
import com.dalveren.foody.driver.th.R
import initializer.AppInitializer
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowCamera
import server.routes.UploadRoutes
import service.ServiceLocator

/**
 * The self-registration cameras other than the ID card's, opened by their routes as the test page opens them: a photo
 * taken with the camera the screen faces and confirmed is uploaded, and the screen hands back the image's id.
 */
@RunWith(RobolectricTestRunner::class)
class SelfRegCamerasTest {
    /**
     * Plain activity the routes are started from, so its shadow records the started intents for
     * open() to read.
     */
    private lateinit var host: Activity

    @Before
    fun routesReady() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        // Id 0 faces back and id 1 faces front; takeAndConfirm looks up the last opened id against
        // these to learn which way the screen faced.
        ShadowCamera.addCameraInfo(0, Camera.CameraInfo().apply { facing = Camera.CameraInfo.CAMERA_FACING_BACK })
        ShadowCamera.addCameraInfo(1, Camera.CameraInfo().apply { facing = Camera.CameraInfo.CAMERA_FACING_FRONT })
        // the main screen's part of the init plan, as MainActivity.onCreate runs it, readies the routes
        AppInitializer.execute(InitTiming.MAIN_ACTIVITY_ON_CREATE)
        // settle returns false if the condition is still unmet after 10 000 ms, so a router that
        // never registers fails setup here.
        assertTrue(Screens.settle(10_000) { ServiceLocator.getService(IRouterService::class.java) != null })
        host = Robolectric.buildActivity(Activity::class.java).setup().get()
    }

    /**
     * Camera infos are registered statically on ShadowCamera, so they are cleared after every
     * test.
     */
    @After
    fun tearDown() = ShadowCamera.clearCameraInfo()

    /** Opens [path] for a result as the test page does, and brings up the screen it started. */
    private fun <T : BaseCameraActivity> open(path: String, screen: Class<T>): T {
        val request = ServiceLocator.get(IRouterService::class.java)!!.build(path)
        // The request code 10003 is checked again on the started intent, proving the route passed
        // it through unchanged.
        assertTrue(request.navigateForResult(host, 10003))
        // generateSequence stops at the first null, so this skips any other activities the route
        // started, and throws if the camera screen is not among them.
        val started = generateSequence { shadowOf(host).nextStartedActivityForResult }.first { it.intent.component?.className == screen.name }
        assertEquals(10003, started.requestCode)
        return Screens.startCamera(screen, started.intent)
    }

    /** Takes and confirms a photo with the camera facing [facing]; returns the uploaded image's id. */
    private fun takeAndConfirm(activity: BaseCameraActivity, facing: Int): String {
        activity.findViewById<View>(R.id.common_camera_take_photo).performClick()
        // The confirm button becoming visible is the sign that a photo has been taken.
        assertTrue(Screens.settle(10_000) { activity.findViewById<View>(R.id.common_camera_confirm).visibility == View.VISIBLE })
        // Reads the facing of the camera the screen actually opened, using the ids registered in
        // setup.
        val info = Camera.CameraInfo().also { Camera.getCameraInfo(ShadowCamera.getLastOpenedCameraId(), it) }
        assertEquals(facing, info.facing)
        activity.findViewById<View>(R.id.common_camera_confirm).performClick()
        // Confirming uploads the photo and then finishes the screen, so the wait is on isFinishing
        // rather than on the upload.
        assertTrue(Screens.settle(10_000) { activity.isFinishing })
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        val imageId = shadowOf(activity).resultIntent.getStringExtra(BaseCameraActivity.EXTRA_URL)
        assertFalse(imageId.isNullOrEmpty())
        // The upload route must hold an empty byte array under exactly the id the screen returned.
        assertArrayEquals(ByteArray(0), UploadRoutes.files()[imageId])
        // The non-null assertion two lines above makes the !! pass.
        return imageId!!
    }

    @Test
    fun theProfilePhotoIsTakenWithTheFrontCameraAndUploaded() {
        // The profile camera must use id 1, the front camera.
        val activity = open("/driver/profile_camera", ProfileCameraActivity::class.java)
        takeAndConfirm(activity, Camera.CameraInfo.CAMERA_FACING_FRONT)
    }

    @Test
    fun theNewAvatarCameraShowsItsSelfieTipAndUploadsTheFrontCamerasPhoto() {
        val activity = open("/driver/profile_camera_new", NewProfileCameraActivity::class.java)
        // The tip text is compared against the string resource, so the check holds in any locale.
        assertEquals(activity.getString(R.string.onboarding_selfie_tip), activity.findViewById<TextView>(R.id.tip_text).text.toString())
        takeAndConfirm(activity, Camera.CameraInfo.CAMERA_FACING_FRONT)
    }

    @Test
    fun theDocumentCameraUploadsTheRearCamerasPhoto() {
        // The document camera is the only one here expected to open id 0, the rear camera.
        val activity = open("/driver/self_reg_normal_camera", SelfRegNormalCameraActivity::class.java)
        takeAndConfirm(activity, Camera.CameraInfo.CAMERA_FACING_BACK)
    }

    @Test
    fun theSelfieCameraShowsItsTipAndUploadsTheFrontCamerasPhoto() {
        val activity = open("/driver/selfie", SelfieTipCameraActivity::class.java)
        assertEquals(activity.getString(R.string.onboarding_selfie_tip), activity.findViewById<TextView>(R.id.tip_text).text.toString())
        takeAndConfirm(activity, Camera.CameraInfo.CAMERA_FACING_FRONT)
    }
}
