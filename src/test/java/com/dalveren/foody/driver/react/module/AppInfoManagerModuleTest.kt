/*
 * Calls the GAApplication native module by name through the main React runtime, as a React page
 * would, and checks its answers. call waits up to 5 s for each call to settle, and answer parses
 * the string the call returns as a JSON object.
 */
package com.dalveren.foody.driver.react.module

import android.content.Intent
import app.reactinit.ReactInitTask
import com.dalveren.foody.driver.home.Screens
import com.dalveren.foody.driver.login.AdvertisingIdError
import com.dalveren.react.sdk.ReactSDK
import com.dalveren.react.sdk.bridge.protocol.DataResponse
import com.facebook.react.bridge.NativeCall
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.tencent.mmkv.MMKV
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowBuild

/** "GAApplication", called by name as React pages call it: the app manager's device checks, advertising id and restart. */
@RunWith(RobolectricTestRunner::class)
class AppInfoManagerModuleTest {
    /**
     * Each !! fails the test if the main runtime or its React context has not been created.
     */
    private fun call(method: String, vararg args: Any?): NativeCall =
        ReactSDK.getReactRuntime(ReactInitTask.MAIN_APP)!!.instanceManager.currentReactContext!!.catalystInstance
            .callNativeMethod("GAApplication", method, *args).also { assertTrue(it.await(5_000)) }

    private fun answer(method: String, vararg args: Any?): JsonObject =
        JsonParser.parseString(call(method, *args).value as String).asJsonObject

    @Test
    fun aBuildSignedWithTestKeysIsReportedRootedAsOne() {
        // The answer's data is 1 when Build.TAGS is test-keys and 0 when it is release-keys.
        ShadowBuild.setTags("test-keys")
        assertEquals(1, answer("getJai1br3akOrR00ted")["data"].asInt)
        ShadowBuild.setTags("release-keys")
        assertEquals(0, answer("getJai1br3akOrR00ted")["data"].asInt)
    }

    @Test
    fun theAdvertisingIdAnswersWithTheErrorOffAPlayDeviceAndWithAStoredId() {
        // On a device without Google services, the call answers with the error code and the
        // NoGoogleService message. Once an id is stored under ads_id in the AdvertisingIdHelper
        // MMKV store, that id comes back with success.
        val failed = answer("getAdvertisingId", "{}")
        assertEquals(DataResponse.ERROR, failed["error"].asInt)
        assertEquals(AdvertisingIdError.NoGoogleService.message, failed["errorMsg"].asString)

        MMKV.mmkvWithID("AdvertisingIdHelper", MMKV.MULTI_PROCESS_MODE).encode("ads_id", "ad-1")
        val stored = answer("getAdvertisingId", "{}")
        assertEquals(DataResponse.SUCCESS, stored["error"].asInt)
        assertEquals("ad-1", stored["data"].asJsonObject["advertisingId"].asString)
    }

    @Test
    fun aRestartOpensTheLauncherScreenOnAClearedTask() {
        // Started intents are cleared first, so the intent read next is the one restartApp
        // started.
        Screens.clearStarted()
        call("restartApp")

        val intent = Screens.nextStarted()!!
        val app = RuntimeEnvironment.getApplication()
        assertEquals(app.packageManager.getLaunchIntentForPackage(app.packageName)!!.component, intent.component)
        // Only the CLEAR_TASK bit is checked, so the intent may carry other flags as well.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK, intent.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK)
    }
}
