package com.dalveren.android.react.impl

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import com.dalveren.react.sdk.ReactSDK
import com.dalveren.react.sdk.packagemanager.app.AppRecord
import com.dalveren.react.sdk.reactmanager.ReactRuntime
import com.facebook.react.ReactInstanceManager
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ReactServiceImplTest {
    private val app: Application = ApplicationProvider.getApplicationContext()
    private val service = ReactServiceImpl()

    private fun install(): ReactInstanceManager = ReactInstanceManager.builder().setApplication(app).build().also {
        ReactSDK.install(ReactRuntime(AppRecord("main", 42, "assets://rn/main"), it))
    }

    @Test
    fun eventsReachJsOnlyOnceReactRunsAndWaitingEndsWhenItDoes() {
        val host = install()
        service.emitEventToRN("selfieEvent", true)
        assertFalse(runBlocking { withTimeoutShort { service.waitReactInitReady() } })

        host.createReactContextInBackground()
        val heard = mutableListOf<Any?>()
        host.currentReactContext!!.catalystInstance.addJSEventListener("selfieEvent") { heard += it }
        service.emitEventToRN("selfieEvent", true)

        assertEquals(listOf<Any?>(true), heard)
        assertTrue(runBlocking { service.waitReactInitReady() })
        assertEquals(42, service.mainBundleVersion)
        assertEquals("main:42", service.getBundleInfo())
    }

    private suspend fun withTimeoutShort(block: suspend () -> Boolean): Boolean =
        kotlinx.coroutines.withTimeoutOrNull(200) { block() } ?: false
}
