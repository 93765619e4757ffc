/*
 * Calls SZUploadSDKModule's upload and uploadNew through the React bridge and checks what
 * UploadRoutes holds afterwards. For upload the test builds the token itself, naming the driver
 * server as every upload and view domain and giving URL templates, so the expected video URL
 * follows from the vid. uploadNew gets no token, and the test reads the vid back from the answer.
 * Files are random bytes from fixed seeds, so each one is repeatable yet different from the
 * others, and every stored copy is compared byte for byte.
 */
package com.dalveren.mms.uploadrn

import android.net.Uri
import app.reactinit.ReactInitTask
import com.dalveren.react.sdk.ReactSDK
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper
import server.DriverServer
import server.routes.UploadRoutes
import java.io.File
import kotlin.random.Random

/** A React page's video upload, with the preupload token the page hands (upload) or one the module asks the media server for
 *  (uploadNew): the storage service the token names keeps the video and its cover. */
@RunWith(RobolectricTestRunner::class)
class SZUploadSDKModuleTest {
    private val context = RuntimeEnvironment.getApplication()

    /**
     * Allows up to 180 s in 20 ms slices, then parses the settled answer as a JSON object.
     */
    private fun call(method: String, params: String): JsonObject {
        val js = ReactSDK.getReactRuntime(ReactInitTask.MAIN_APP)!!.instanceManager.currentReactContext!!.catalystInstance
        val call = js.callNativeMethod("SZUploadSDKModule", method, params)
        // The storage SDK tells its transfer's state on the main looper, which the test thread runs.
        val end = System.currentTimeMillis() + 180_000
        while (!call.await(20)) {
            assertTrue("upload settles", System.currentTimeMillis() < end)
            ShadowLooper.idleMainLooper()
        }
        return JsonParser.parseString(call.value as String).asJsonObject
    }

    /**
     * Random(seed) yields the same bytes on every run for a given seed and size.
     */
    private fun file(name: String, seed: Int, size: Int) = File(context.cacheDir, name).apply { writeBytes(Random(seed).nextBytes(size)) }

    /** What the server keeps under [url], a url of its bucket. */
    private fun stored(url: String) = UploadRoutes.files()[url.substringAfter(DriverServer.start()).trimStart('/')]

    @Test
    fun videosAndTheirCoversFromJsGoToTheStorageTheTokenNamesAndJsGetsTheirUrls() {
        val base = DriverServer.start().trimEnd('/')
        val covers = mutableSetOf<String>()
        // Two rounds, v9 and v10, with different sizes to show that each upload keeps its own
        // content.
        for ((vid, size) in listOf("v9" to 40_000, "v10" to 60_000)) {
            val video = file("$vid.mp4", size, size)
            // Seeded with size + 1, so the cover's bytes differ from the video's.
            val cover = file("$vid.jpg", size + 1, 3_000)
            // url_format fills {vid} and {extend}, so v9 with an .mp4 file gives
            // <base>/<bucket>/v9.mp4, which the first assertion expects.
            val token = """{"vid":"$vid","services":[{"serviceid":"shopeeuss","storage_protocol":"s3","accesskey":"ak",
                "secretkey":"sk","bucket":"${UploadRoutes.BUCKET}","uploaddomain":"$base","cover_upload_domain":"$base",
                "domain":"$base","url_format":"$base/${UploadRoutes.BUCKET}/{vid}.{extend}",
                "cover_format":"$base/${UploadRoutes.BUCKET}/{img_id}"}]}"""

            val answer = call("upload", """{"biz":3,"videoPath":"${Uri.fromFile(video)}","coverPath":"${Uri.fromFile(cover)}","token":$token}""")

            assertEquals(answer.toString(), "$base/${UploadRoutes.BUCKET}/$vid.mp4", answer.get("videourl").asString)
            assertArrayEquals(video.readBytes(), UploadRoutes.files()["${UploadRoutes.BUCKET}/$vid.mp4"])
            // fsize must equal the byte count of the video on disk.
            assertEquals(video.length(), answer.get("fsize").asLong)
            assertArrayEquals(cover.readBytes(), stored(answer.get("cover").asString))
            covers += answer.get("cover").asString
        }
        // Two distinct cover URLs show the two rounds' covers were not stored under one name.
        assertEquals(2, covers.size)

        // With no token the page is told the signature is missing, and nothing is sent.
        val refused = call("upload", """{"biz":3,"videoPath":"${Uri.fromFile(file("v.mp4", 1, 100))}"}""")
        assertEquals(1012, refused.get("code").asInt)
    }

    @Test
    fun uploadNewAsksTheMediaServerWhereToStoreTheVideo() {
        DriverServer.start()
        val video = file("new.mp4", 5, 30_000)
        // No token here: the answer's vid and videourl come from what the media server handed the
        // module.
        val answer = call("uploadNew", """{"biz":3,"videoPath":"${video.path}"}""")
        assertEquals(answer.toString(), 0, answer.get("code").asInt)
        assertArrayEquals(video.readBytes(), stored(answer.get("videourl").asString))
        // The stored name is the vid from the answer plus .mp4.
        assertEquals(answer.get("vid").asString + ".mp4", answer.get("videourl").asString.substringAfterLast('/'))

        val cover = file("new.jpg", 6, 2_000)
        val withCover = call("uploadNew", """{"biz":3,"videoPath":"${video.path}","coverPath":"${cover.path}"}""")
        assertArrayEquals(video.readBytes(), stored(withCover.get("videourl").asString))
        assertArrayEquals(cover.readBytes(), stored(withCover.get("cover").asString))
        // Each uploadNew call gets a vid of its own, even for the same video file.
        assertTrue(withCover.get("vid").asString != answer.get("vid").asString)

        // A path with no file behind it must come back with a non-zero code.
        val missing = call("uploadNew", """{"biz":3,"videoPath":"${File(context.cacheDir, "gone.mp4").path}"}""")
        assertTrue(missing.toString(), missing.get("code").asInt != 0)
    }
}
