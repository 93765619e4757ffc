package com.dalveren.mms.uploadrn

import android.net.Uri
import app.reactinit.ReactInitTask
import com.dalveren.react.sdk.ReactSDK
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

/** A React page's video upload: the page hands the preupload token and the video, the storage service the token names keeps it. */
@RunWith(RobolectricTestRunner::class)
class SZUploadSDKModuleTest {
    private val context = RuntimeEnvironment.getApplication()

    private fun upload(params: String): String {
        val js = ReactSDK.getReactRuntime(ReactInitTask.MAIN_APP)!!.instanceManager.currentReactContext!!.catalystInstance
        val call = js.callNativeMethod("SZUploadSDKModule", "upload", params)
        // The storage SDK tells its transfer's state on the main looper, which the test thread runs.
        val end = System.currentTimeMillis() + 60_000
        while (!call.await(20)) {
            assertTrue("upload settles", System.currentTimeMillis() < end)
            ShadowLooper.idleMainLooper()
        }
        return call.value as String
    }

    @Test
    fun aVideoFromJsGoesToTheStorageTheTokenNamesAndJsGetsItsUrl() {
        val base = DriverServer.start().trimEnd('/')
        val video = File(context.cacheDir, "shift.mp4").apply { writeBytes(Random(3).nextBytes(40_000)) }
        val token = """{"vid":"v9","services":[{"serviceid":"shopeeuss","storage_protocol":"s3","accesskey":"ak",
            "secretkey":"sk","bucket":"${UploadRoutes.BUCKET}","uploaddomain":"$base","cover_upload_domain":"$base",
            "domain":"$base","url_format":"$base/${UploadRoutes.BUCKET}/{vid}.{extend}",
            "cover_format":"$base/${UploadRoutes.BUCKET}/{img_id}"}]}"""

        val answer = JsonParser.parseString(upload(
            """{"biz":3,"videoPath":"${Uri.fromFile(video)}","token":$token}""",
        )).asJsonObject

        assertEquals(answer.toString(), "$base/${UploadRoutes.BUCKET}/v9.mp4", answer.get("videourl").asString)
        assertArrayEquals(video.readBytes(), UploadRoutes.files()["${UploadRoutes.BUCKET}/v9.mp4"])
        assertEquals(video.length(), answer.get("fsize").asLong)

        // With no token the page is told the signature is missing, and nothing is sent.
        val refused = JsonParser.parseString(upload("""{"biz":3,"videoPath":"${Uri.fromFile(video)}"}""")).asJsonObject
        assertEquals(1012, refused.get("code").asInt)
    }
}
