/*
 * Tests SignatureViewModel.getSignatureResult directly on a SignaturePadView laid out at 400 by
 * 200, with no activity. setUp initialises AppContextHolder and sizes the pad. stroke() feeds one
 * gesture to the pad. A drawn pad exports as a Base64 PNG at half the pad's size and as a file in
 * a directory named "signature". A blank pad gives null.
 */
package com.dalveren.foody.driver.contract.signature

import android.app.Application
import android.graphics.BitmapFactory
import android.os.SystemClock
import android.util.Base64
import android.view.MotionEvent
import android.view.View
import androidx.test.core.app.ApplicationProvider
import app.foreground.AppContextHolder
import com.dalveren.foody.driver.ui.SignaturePadView
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.io.File

/** Exporting the drawn signature: a PNG, as Base64 for the caller and as a file in the signature cache. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class SignatureViewModelTest {
    private lateinit var pad: SignaturePadView

    @Before
    fun setUp() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        // The holder is given the application before any test uses the view model.
        AppContextHolder.init(app)
        pad = SignaturePadView(app)
        // Measuring and laying out gives the pad a 400 by 200 size. Without this the pad would
        // have zero size.
        pad.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY))
        pad.layout(0, 0, 400, 200)
    }

    private fun stroke(vararg points: Pair<Float, Float>) {
        val time = SystemClock.uptimeMillis()
        // The first point is DOWN, the last is UP and the rest are MOVE, each one ms apart. Three
        // points give DOWN, MOVE, UP. A single point hits the first branch and gives only DOWN.
        points.forEachIndexed { index, (x, y) ->
            val action = when (index) {
                0 -> MotionEvent.ACTION_DOWN
                points.lastIndex -> MotionEvent.ACTION_UP
                else -> MotionEvent.ACTION_MOVE
            }
            pad.onTouchEvent(MotionEvent.obtain(time, time + index, action, x, y, 0))
        }
    }

    @Test
    fun signedPadIsExportedAsPngAndFile() = runBlocking {
        stroke(20f to 20f, 200f to 150f, 380f to 30f)
        assertEquals(false, pad.signatureEmpty.value)

        val result = SignatureViewModel().getSignatureResult(pad)

        assertNotNull(result)
        val bytes = Base64.decode(result!!.signatureBase64, Base64.NO_WRAP)
        val png = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
        // The 400 by 200 pad comes out as 200 by 100, half in each direction.
        assertEquals(200, png.width)
        assertEquals(100, png.height)
        val file = File(result.signatureFilePath)
        assertTrue(file.isFile && file.length() > 0)
        assertEquals("signature", file.parentFile!!.name)
    }

    @Test
    fun blankPadGivesNoSignature() = runBlocking {
        // With no stroke drawn, the result is null.
        assertNull(SignatureViewModel().getSignatureResult(pad))
    }
}
