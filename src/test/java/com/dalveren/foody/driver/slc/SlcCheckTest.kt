package com.dalveren.foody.driver.slc

import com.dalveren.foody.driver.th.StartApp
import com.dalveren.safe.ProcessListener
import com.dalveren.safe.SAFEProcessor
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** The selfie check (SLC) on a device without the liveness model library, which Robolectric's device is. */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartApp::class)
class SlcCheckTest {

    @Test
    fun `without its model library every frame fails the check and the check never starts`() {
        val results = mutableListOf<Int>()
        var started = false
        val processor = SAFEProcessor(JSONObject().put("region", "TH").put("userId", 1).toString(), RuntimeEnvironment.getApplication())
        processor.setProcessListener(object : ProcessListener {
            override fun onStart() { started = true }
            override fun onStateChanged(state: Int) {}
            override fun onResult(result: Int) { results += result }
        })
        processor.receiveFrames(ByteArray(640 * 480 * 3 / 2), 640, 480, 0, 0L)
        processor.receiveFrames(ByteArray(640 * 480 * 3 / 2), 640, 480, 0, 33L)
        assertEquals(listOf(-1, -1), results)
        assertFalse(started)
    }
}
