/*
 * Tests the selfie check in two ways. The first test builds a SAFEProcessor from a JSON config and
 * feeds it two camera frames. On Robolectric, without the native model library, each frame reports
 * -1 and onStart is never called. The second test runs the check-in's selfie pre-task from the
 * main screen and finds the SlcActivity intent it started for a result. It builds the check screen
 * from that intent, then feeds onActivityResult a series of answers to check the value each one
 * returns.
 */
package com.dalveren.foody.driver.slc

import android.app.Activity
import android.content.Intent
import android.widget.TextView
import app.driver.pretask.SelfieCheckInPreTask
import com.dalveren.foody.driver.MainActivity
import com.dalveren.foody.driver.home.Screens
import com.dalveren.foody.driver.login.Session
import com.dalveren.foody.driver.slc.model.SlcTask
import com.dalveren.foody.driver.th.R
import com.dalveren.safe.ProcessListener
import com.dalveren.safe.SAFEProcessor
import com.otaliastudios.cameraview.CameraView
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** The selfie check (SLC) on a device without the liveness model library, which Robolectric's device is. */
@RunWith(RobolectricTestRunner::class)
class SlcCheckTest {
    @get:Rule
    val session = Session()

    @Test
    fun `without its model library every frame fails the check and the check never starts`() {
        val results = mutableListOf<Int>()
        var started = false
        // The config string is {"region":"TH","userId":1}.
        val processor = SAFEProcessor(JSONObject().put("region", "TH").put("userId", 1).toString(), RuntimeEnvironment.getApplication())
        processor.setProcessListener(object : ProcessListener {
            override fun onStart() { started = true }
            override fun onStateChanged(state: Int) {}
            override fun onResult(result: Int) { results += result }
        })
        // 640 * 480 * 3 / 2 = 460 800 bytes, the size of a 640×480 frame in 4:2:0 layout; the
        // timestamps 0 and 33 ms are about one frame apart at 30 fps.
        processor.receiveFrames(ByteArray(640 * 480 * 3 / 2), 640, 480, 0, 0L)
        processor.receiveFrames(ByteArray(640 * 480 * 3 / 2), 640, 480, 0, 33L)
        // One result per frame, and both are -1.
        assertEquals(listOf(-1, -1), results)
        assertFalse(started)
    }

    @Test
    fun `the check-in's selfie task opens the check screen, and the check's answer decides whether check-in goes on`() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        Screens.settle(500)
        val preTask = SelfieCheckInPreTask(main)
        preTask.startSelfieTask()
        var started = shadowOf(main).nextStartedActivityForResult
        // Skips other started activities until the check screen is found, or until none are left.
        while (started != null && started.intent.component?.className != SlcActivity::class.java.name) started = shadowOf(main).nextStartedActivityForResult
        assertNotNull(started)
        @Suppress("DEPRECATION")
        assertEquals(1, started!!.intent.getParcelableExtra<SlcTask>(SlcActivity.EXTRA_TASK)!!.triggerType)

        // The check screen comes up with its camera and the tip to the driver.
        val check = Robolectric.buildActivity(SlcActivity::class.java, started.intent).setup().get()
        assertNotNull(check.findViewById<CameraView>(R.id.camera_view))
        assertEquals(check.getString(R.string.slc_tip_face), check.findViewById<TextView>(R.id.tv_tip).text.toString())
        assertFalse(check.isFinishing)

        // Left without an answer, failed, passed, or someone else's result.
        assertEquals(2, preTask.onActivityResult(started.requestCode, Activity.RESULT_CANCELED, null))
        assertEquals(2, preTask.onActivityResult(started.requestCode, Activity.RESULT_OK, answer(SlcActivity.RESULT_FAILED)))
        assertEquals(3, preTask.onActivityResult(started.requestCode, Activity.RESULT_OK, Intent()))
        assertEquals(2, preTask.onActivityResult(started.requestCode + 1, Activity.RESULT_OK, answer(SlcActivity.RESULT_PASSED)))
        assertEquals(1, preTask.onActivityResult(started.requestCode, Activity.RESULT_OK, answer(SlcActivity.RESULT_PASSED)))
        // Only the passed answer is followed by the success toast.
        assertEquals(main.getString(R.string.selfie_success_tip), ShadowToast.getTextOfLatestToast())
    }

    /**
     * A result intent carrying one of SlcActivity's result values under EXTRA_RESULT.
     */
    private fun answer(result: Int) = Intent().putExtra(SlcActivity.EXTRA_RESULT, result)
}
