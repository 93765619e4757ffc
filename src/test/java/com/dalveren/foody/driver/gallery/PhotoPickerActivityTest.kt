package com.dalveren.foody.driver.gallery

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import app.chat.ChatActivityHelper
import com.dalveren.android.base.initmanager.core.constant.InitTiming
import com.dalveren.android.router.service.IRouterService
import com.dalveren.foody.driver.home.Screens
import com.google.gson.Gson
import com.google.gson.JsonArray
import initializer.AppInitializer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import service.ServiceLocator

/** The chat's image button on Android 13 and later: the system photo picker opens, and the photo the driver picks
 *  there goes back to the chat. */
@RunWith(RobolectricTestRunner::class)
class PhotoPickerActivityTest {

    @Test
    fun theChatsImageButtonOpensThePickerWhosePickGoesBackToTheChat() {
        AppInitializer.execute(InitTiming.MAIN_ACTIVITY_ON_CREATE)
        assertTrue(Screens.settle(10_000) { ServiceLocator.getService(IRouterService::class.java) != null })
        Robolectric.buildContentProvider(PhotoSelectorActivityTest.Photos::class.java).create(MediaStore.AUTHORITY)
        val chat = Robolectric.buildActivity(Activity::class.java).setup().get()

        ChatActivityHelper.openPhotoSelector(chat, 12)
        val started = generateSequence { shadowOf(chat).nextStartedActivityForResult }
            .first { it.intent.component?.className == PhotoPickerActivity::class.java.name }
        assertEquals(12, started.requestCode)
        val controller = Robolectric.buildActivity(PhotoPickerActivity::class.java, started.intent)
        val picker = controller.setup().get()

        val system = shadowOf(picker).nextStartedActivityForResult
        val photo = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "2")
        shadowOf(picker).receiveResult(system.intent, Activity.RESULT_OK, Intent().setData(photo))
        assertTrue(Screens.settle(10_000) { picker.isFinishing })

        assertEquals(Activity.RESULT_OK, shadowOf(picker).resultCode)
        assertEquals(1, shadowOf(picker).resultIntent.getIntExtra("code", 0))
        val picked = Gson().fromJson(shadowOf(picker).resultIntent.getStringExtra("media_list_gson"), JsonArray::class.java)
        assertEquals(listOf(photo.toString()), picked.map { it.asJsonObject["uri"].asString })
    }
}
