/*
 * Calls the upload method of MMCUploadSDKModule through the React bridge, as a page would, first
 * with two image paths and then with none. The answer's images list is checked against the order
 * of the input, and each returned URL is fetched back to compare its bytes with the file that was
 * written.
 */
package com.dalveren.mms.uploadrn

import app.reactinit.ReactInitTask
import com.dalveren.react.sdk.ReactSDK
import com.google.gson.JsonParser
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper
import java.io.File

/** A React page's image upload: the images go one after the other to the file server, and the page gets their ids and URLs. */
@RunWith(RobolectricTestRunner::class)
class MMCUploadSDKModuleTest {
    private val context = RuntimeEnvironment.getApplication()

    /**
     * Waits in 20 ms slices for up to 30 s, idling the main looper between slices so work posted
     * there can run, and returns the raw answer string.
     */
    private fun upload(params: String): String {
        val js = ReactSDK.getReactRuntime(ReactInitTask.MAIN_APP)!!.instanceManager.currentReactContext!!.catalystInstance
        val call = js.callNativeMethod("MMCUploadSDKModule", "upload", params)
        val end = System.currentTimeMillis() + 30_000
        while (!call.await(20)) {
            assertTrue("upload settles", System.currentTimeMillis() < end)
            ShadowLooper.idleMainLooper()
        }
        return call.value as String
    }

    @Test
    fun theImagesFromJsAreUploadedInTheirOrderAndJsGetsTheirUrls() {
        // Sizes 3000 and 3001 and different byte patterns make the two files distinct, so a swap
        // in order or content fails the checks.
        val photos = listOf("front.jpg", "back.jpg").mapIndexed { i, name ->
            File(context.filesDir, name).apply { writeBytes(ByteArray(3_000 + i) { (it * (i + 7)).toByte() }) }
        }
        // Each path is quoted and the paths are comma-joined to sit inside the JSON array
        // imgsPath.
        val paths = photos.joinToString(",") { "\"${it.path}\"" }

        val answer = JsonParser.parseString(upload("""{"biz":2,"uploadId":"u1","userToken":"t","imgsPath":[$paths]}""")).asJsonObject

        assertEquals(answer.toString(), 0, answer.get("code").asInt)
        val images = answer.getAsJsonArray("images").map { it.asJsonObject }
        assertEquals(photos.map { it.path }, images.map { it.get("path").asString })
        images.zip(photos).forEach { (image, photo) ->
            val served = OkHttpClient().newCall(Request.Builder().url(image.get("url").asString).build()).execute().body()!!.bytes()
            assertArrayEquals(photo.readBytes(), served)
        }

        // A page that hands no images is told so (2007), and nothing is published.
        assertEquals(2007, JsonParser.parseString(upload("""{"biz":2,"imgsPath":[]}""")).asJsonObject.get("code").asInt)
    }
}
