package com.dalveren.foody.driver.contract.signature

import com.dalveren.foody.driver.test.DriverDebugActivityTest
import android.app.Activity
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import com.dalveren.foody.driver.home.Screens
import com.dalveren.foody.driver.th.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import java.io.File

/** Signing the contract on the pad that the app's test page opens by its route: the drawing comes back to the
 *  page that asked for it, as Base64 and as a file. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ContractSignatureActivityTest {

    @Test
    fun aSignatureAcceptedOnThePadComesBackToThePageThatOpenedIt() {
        // The debug menu opens from the main screen's drawer, whose plan has registered the router.
        val tests = DriverDebugActivityTest.testPage()
        tests.findViewById<View>(R.id.vn_contracts_signing_test).performClick()
        val asked = shadowOf(tests).nextStartedActivityForResult
        assertEquals(ContractSignatureActivity::class.java.name, asked.intent.component!!.className)

        val pad = Robolectric.buildActivity(ContractSignatureActivity::class.java, asked.intent).setup().get()
        val binding = pad.mBinding
        Screens.settle(16)
        assertTrue(!binding.btnAccept.isEnabled)
        val time = SystemClock.uptimeMillis()
        listOf(MotionEvent.ACTION_DOWN to 10f, MotionEvent.ACTION_MOVE to 120f, MotionEvent.ACTION_UP to 200f).forEach { (action, x) ->
            binding.signaturePad.dispatchTouchEvent(MotionEvent.obtain(time, time, action, x, x / 2, 0))
        }
        assertTrue(binding.btnAccept.isEnabled)
        binding.btnAccept.performClick()
        assertTrue(Screens.settle(10_000) { pad.isFinishing })

        val result = shadowOf(pad)
        assertEquals(Activity.RESULT_OK, result.resultCode)
        val signature = result.resultIntent.getStringExtra(ContractSignatureActivity.K_SIGNATURE_RESULT)!!
        assertTrue(signature.isNotBlank())
        assertTrue(File(result.resultIntent.getStringExtra(ContractSignatureActivity.K_SIGNATURE_RESULT_FILE_PATH)!!).isFile)
        // The page that asked shows the signature it got back.
        shadowOf(tests).receiveResult(asked.intent, result.resultCode, result.resultIntent)
        assertEquals(signature, ShadowToast.getTextOfLatestToast())
    }

}
