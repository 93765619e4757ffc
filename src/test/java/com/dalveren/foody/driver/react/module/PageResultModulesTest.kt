/*
 * Checks the native modules a React page uses to open a native page and get its result. Before
 * each test, setup runs the main screen's init step, waits for the router service, registers a
 * MediaStore provider and opens a React page. Each call starts a page for result. The test builds
 * that page from the recorded intent and delivers its result by hand, because Robolectric passes
 * no results back itself. The answer to JS is then read from the NativeCall.
 */
package com.dalveren.foody.driver.react.module

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.BitmapFactory
import android.net.Uri
import android.provider.MediaStore
import app.reactinit.ReactInitTask
import com.dalveren.android.base.initmanager.core.constant.InitTiming
import com.dalveren.android.react.impl.activity.BusinessReactActivity
import com.dalveren.android.router.service.IRouterService
import com.dalveren.foody.camera.picture.DriverPhotoCaptureActivity
import com.dalveren.foody.camera.picture.DriverPhotoCaptureActivityTest
import com.dalveren.foody.driver.gallery.PhotoPickerActivity
import com.dalveren.foody.driver.gallery.PhotoSelectorActivityTest
import com.dalveren.foody.driver.home.Screens.settle
import com.dalveren.react.activity.BaseRealReactActivity
import com.dalveren.react.sdk.ReactSDK
import com.facebook.react.bridge.JavaOnlyMap
import com.google.gson.JsonParser
import initializer.AppInitializer
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowActivity
import service.ServiceLocator

/** The modules through which a React page opens a native page and gets its result: GAImagePicker (the gallery and
 *  the camera) and GANavigator (any page by its route). */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PageResultModulesTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * The content URI the gallery answers with. It lies under MediaStore's images collection,
     * which the Photos provider registered in setup serves.
     */
    private val picked = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "2")
    private lateinit var page: BusinessReactActivity

    @Before
    fun reactPage() {
        AppInitializer.execute(InitTiming.MAIN_ACTIVITY_ON_CREATE)
        assertTrue(settle(10_000) { ServiceLocator.getService(IRouterService::class.java) != null })
        // The provider is registered under MediaStore's authority, so queries for picked reach it.
        Robolectric.buildContentProvider(PhotoSelectorActivityTest.Photos::class.java).create(MediaStore.AUTHORITY)
        // The theme is set before setup so the page is created with an AppCompat theme. The loop
        // after setup pops every intent the page started for result, so each test begins with an
        // empty queue.
        page = Robolectric.buildActivity(BusinessReactActivity::class.java,
            Intent(app, BusinessReactActivity::class.java).putExtra(BaseRealReactActivity.EXTRA_MODULE_NAME, "WALLET"),
        ).also { it.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar) }.setup().get()
        // A page that opens before the splash has shown sends the app back to it first.
        while (shadowOf(page).nextStartedActivityForResult != null) Unit
    }

    /**
     * Returns the NativeCall without waiting; each test either waits for it through settle or
     * checks it once the result is delivered.
     */
    private fun call(module: String, method: String, params: String) = ReactSDK.getReactRuntime(ReactInitTask.MAIN_APP)!!
        .instanceManager.currentReactContext!!.catalystInstance.callNativeMethod(module, method, params)

    private fun selectMedia(params: String) = call("GAImagePicker", "selectMedia", params)

    /** The gallery the page opened, answered by the system's picker with [answer]; its result goes back to the page. */
    private fun gallery(answer: Intent?, resultCode: Int) {
        // Answers two hops. First the page's request to PhotoPickerActivity, then the picker's own
        // request, which receives answer and resultCode. Once the picker finishes, its result code
        // and intent go back to the page under the page's original request.
        val started: ShadowActivity.IntentForResult = shadowOf(page).nextStartedActivityForResult
        assertEquals(PhotoPickerActivity::class.java.name, started.intent.component?.className)
        val picker = Robolectric.buildActivity(PhotoPickerActivity::class.java, started.intent).setup().get()
        shadowOf(picker).receiveResult(shadowOf(picker).nextStartedActivityForResult.intent, resultCode, answer)
        assertTrue(settle(10_000) { picker.isFinishing })
        shadowOf(page).receiveResult(started.intent, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
    }

    @Test
    fun aPhotoPickedInTheGalleryReachesJs() {
        val call = selectMedia("""{"maxCount":1,"options":{"mediaType":1,"maxCount":1}}""")
        gallery(Intent().setData(picked), Activity.RESULT_OK)

        assertTrue(settle(10_000) { call.await(0) })
        val answer = JsonParser.parseString(call.value as String).asJsonObject
        // Status 1 and a one-item mediaList holding the picked URI show that the pick reached JS.
        assertEquals(1, answer["status"].asInt)
        assertEquals(picked.toString(), answer["mediaList"].asJsonArray.single().asJsonObject["uri"].asString)
    }

    @Test
    fun aGalleryLeftWithoutAPickAnswersJsWithNothing() {
        val call = selectMedia("""{"maxCount":1}""")
        // A cancelled picker with no data must still answer JS, with status 0 and an empty list.
        gallery(null, Activity.RESULT_CANCELED)

        assertTrue(settle(10_000) { call.await(0) })
        val answer = JsonParser.parseString(call.value as String).asJsonObject
        assertEquals(0, answer["status"].asInt)
        assertTrue(answer["mediaList"].asJsonArray.isEmpty)
    }

    @Test
    fun aPageOpenedByItsRouteAnswersJsWithItsResult() {
        // The route is the only argument. The answer is a map that holds the page's result code
        // and its result data as a JSON string.
        val call = call("GANavigator", "pushForResult", "/driver/photo_picker")
        gallery(Intent().setData(picked), Activity.RESULT_OK)

        // The call is already resolved when gallery returns, without any wait.
        assertTrue(call.isResolved)
        val answer = call.value as JavaOnlyMap
        assertEquals(Activity.RESULT_OK, answer.getInt("resultCode"))
        val data = JsonParser.parseString(answer.getString("data")).asJsonObject
        assertTrue(data["media_list_gson"].asString.contains(picked.toString()))
    }

    @Test
    fun aPhotoTakenWithTheCameraReachesJs() {
        // The camera permission and a camera feature are in place before the call, and the page
        // must then start DriverPhotoCaptureActivity for result.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true)
        val call = call("GAImagePicker", "takePhoto", "{}")
        val started = shadowOf(page).nextStartedActivityForResult
        assertEquals(DriverPhotoCaptureActivity::class.java.name, started.intent.component?.className)
        val camera = Robolectric.buildActivity(DriverPhotoCaptureActivity::class.java, started.intent).setup().get()
        DriverPhotoCaptureActivityTest.takePhoto(camera)
        // The camera's result code and intent are handed back to the page by hand, just as the
        // gallery's are.
        shadowOf(page).receiveResult(started.intent, shadowOf(camera).resultCode, shadowOf(camera).resultIntent)

        assertTrue(settle(10_000) { call.await(0) })
        val answer = JsonParser.parseString(call.value as String).asJsonObject
        assertEquals(1, answer["status"].asInt)
        val photo = answer["images"].asJsonArray.single().asJsonObject
        // The reported width, height and size must match the file at the returned path, which is
        // decoded and measured here.
        val kept = BitmapFactory.decodeFile(photo["uri"].asString)
        assertEquals(kept.width to kept.height, photo["width"].asInt to photo["height"].asInt)
        assertEquals(File(photo["uri"].asString).length(), photo["size"].asLong)
    }

    @Test
    fun aRouteWithNoPageIsRefused() {
        // An unknown route rejects the call, and no page is started.
        assertTrue(call("GANavigator", "pushForResult", "/driver/no_such_page").isRejected)
        assertNull(shadowOf(page).nextStartedActivityForResult)
    }
}
