/*
 * Covers two ways into the gallery. ChatActivityHelper.openPhotoSelector starts
 * PhotoPickerActivity for a result, and the test page's button starts PhotoSelectorActivity. Both
 * tests register PhotoSelectorActivityTest.Photos under MediaStore.AUTHORITY, so media store
 * queries made by these screens are answered by that provider. Each test feeds a pick back and
 * reads the finishing result: RESULT_OK and a "media_list_gson" JSON array whose objects carry a
 * "uri". The picker's pick arrives as a system result handed to receiveResult, and the selector's
 * pick comes from clicking its grid.
 */
package com.dalveren.foody.driver.gallery

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.chat.ChatActivityHelper
import com.dalveren.android.base.initmanager.core.constant.InitTiming
import com.dalveren.android.router.service.IRouterService
import com.dalveren.foody.driver.home.Screens
import com.dalveren.foody.driver.test.DriverDebugActivityTest
import com.dalveren.foody.driver.th.R
import com.google.gson.Gson
import com.google.gson.JsonArray
import initializer.AppInitializer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import service.ServiceLocator

/** The chat's image button on Android 13 and later: the system photo picker opens, and the photo the driver picks
 *  there goes back to the chat. The test page's photo selector shows the photos of the device's media store. */
@RunWith(RobolectricTestRunner::class)
class PhotoPickerActivityTest {

    @Test
    fun theChatsImageButtonOpensThePickerWhosePickGoesBackToTheChat() {
        // Runs the initialisers for the main screen's creation, then waits until a router service
        // is registered in ServiceLocator before the chat helper is called.
        AppInitializer.execute(InitTiming.MAIN_ACTIVITY_ON_CREATE)
        assertTrue(Screens.settle(10_000) { ServiceLocator.getService(IRouterService::class.java) != null })
        Robolectric.buildContentProvider(PhotoSelectorActivityTest.Photos::class.java).create(MediaStore.AUTHORITY)
        // A bare Activity hosts the call, and its started-for-result intents are inspected below.
        val chat = Robolectric.buildActivity(Activity::class.java).setup().get()

        ChatActivityHelper.openPhotoSelector(chat, 12)
        // Other activities may be started first, so started intents are drained until the picker's
        // is found. The request code 12 passed in must come back on it.
        val started = generateSequence { shadowOf(chat).nextStartedActivityForResult }
            .first { it.intent.component?.className == PhotoPickerActivity::class.java.name }
        assertEquals(12, started.requestCode)
        val controller = Robolectric.buildActivity(PhotoPickerActivity::class.java, started.intent)
        val picker = controller.setup().get()

        // The picker's first started-for-result intent is treated as the system picker's, and a
        // photo URI is returned to it as that picker's answer.
        val system = shadowOf(picker).nextStartedActivityForResult
        val photo = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "2")
        shadowOf(picker).receiveResult(system.intent, Activity.RESULT_OK, Intent().setData(photo))
        assertTrue(Screens.settle(10_000) { picker.isFinishing })

        assertEquals(Activity.RESULT_OK, shadowOf(picker).resultCode)
        // Besides RESULT_OK, the picker sets a "code" extra of 1, and 0 is the default when it is
        // absent.
        assertEquals(1, shadowOf(picker).resultIntent.getIntExtra("code", 0))
        val picked = Gson().fromJson(shadowOf(picker).resultIntent.getStringExtra("media_list_gson"), JsonArray::class.java)
        // The result must list exactly the one picked photo's URI.
        assertEquals(listOf(photo.toString()), picked.map { it.asJsonObject["uri"].asString })
    }

    @Test
    fun theTestPagesPhotoSelectorShowsTheStoredPhotosAndHandsBackThePickedOne() {
        Robolectric.buildContentProvider(PhotoSelectorActivityTest.Photos::class.java).create(MediaStore.AUTHORITY)
        // The media images permission is granted, so the selector can read the provider's photos.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES)
        val page = DriverDebugActivityTest.testPage()
        page.findViewById<View>(R.id.btn_photo_select).performClick()
        val started = shadowOf(page).nextStartedActivityForResult
        assertEquals(PhotoSelectorActivity::class.java.name, started.intent.component?.className)
        val selector = Robolectric.buildActivity(PhotoSelectorActivity::class.java, started.intent).setup().get()

        val grid = selector.findViewById<RecyclerView>(R.id.rv_gallery)
        // Waits until the grid's adapter holds the provider's 2 photos.
        assertTrue(Screens.settle(10_000) { grid.adapter?.itemCount == 2 })
        // Measuring and laying out the grid creates its view holders. Without this,
        // findViewHolderForAdapterPosition returns null.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        grid.layout(0, 0, 1080, 1920)
        grid.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // Gives the click's selection time to apply before Next is pressed.
        Screens.settle(100)
        selector.findViewById<View>(R.id.btn_next).performClick()

        assertEquals(Activity.RESULT_OK, shadowOf(selector).resultCode)
        val picked = Gson().fromJson(shadowOf(selector).resultIntent.getStringExtra("media_list_gson"), JsonArray::class.java)
        // The photo at grid position 0 is expected to be the one whose URI ends in "2".
        assertEquals(listOf(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "2").toString()), picked.map { it.asJsonObject["uri"].asString })
    }
}
