package com.dalveren.foody.driver.contract.signature

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.time.Duration

/** Signing the contract: the pad's drawing comes back to the caller as Base64 and as a file. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ContractSignatureActivityTest {

    @Test
    fun acceptingASignatureReturnsIt() {
        val intent = Intent(RuntimeEnvironment.getApplication(), ContractSignatureActivity::class.java)
            .putExtra(ContractSignatureActivity.K_SIGNATURE_TITLE, "Rider contract")
        val activity = Robolectric.buildActivity(ContractSignatureActivity::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))
        val binding = activity.mBinding
        assertEquals("Rider contract", binding.tvTitle.text.toString())
        assertTrue(!binding.btnAccept.isEnabled)

        val time = SystemClock.uptimeMillis()
        listOf(MotionEvent.ACTION_DOWN to 10f, MotionEvent.ACTION_MOVE to 120f, MotionEvent.ACTION_UP to 200f).forEach { (action, x) ->
            binding.signaturePad.dispatchTouchEvent(MotionEvent.obtain(time, time, action, x, x / 2, 0))
        }
        assertTrue(binding.btnAccept.isEnabled)
        binding.btnAccept.performClick()

        val end = System.currentTimeMillis() + 10_000
        while (!activity.isFinishing) {
            check(System.currentTimeMillis() < end) { "signature not returned" }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))
            Thread.sleep(10)
        }
        val result = shadowOf(activity)
        assertEquals(Activity.RESULT_OK, result.resultCode)
        assertTrue(result.resultIntent.getStringExtra(ContractSignatureActivity.K_SIGNATURE_RESULT)!!.isNotBlank())
        assertTrue(File(result.resultIntent.getStringExtra(ContractSignatureActivity.K_SIGNATURE_RESULT_FILE_PATH)!!).isFile)
    }
}
