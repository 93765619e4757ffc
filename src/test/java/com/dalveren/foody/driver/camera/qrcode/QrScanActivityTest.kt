/*
 * Drives QrScanActivity under Robolectric with camera access granted, handing scan results
 * straight to its onSpotSuccess callback in place of a camera, then checks whether the screen
 * finishes and with which result. open() launches it with a reference order id, a short code and
 * an order id. start() applies a Material theme before setup and returns the created screen. After
 * each simulated scan, scan() advances the main looper so posted work has run before any
 * assertion. The tests cover a matching scan, a mismatch that raises a dialog and blocks further
 * scans until dismissed, a typed short code, and backing out.
 */
package com.dalveren.foody.driver.camera.qrcode

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.dalveren.foody.driver.login.Session.Companion.awaitStarted
import com.dalveren.foody.driver.test.DriverDebugActivityTest
import com.dalveren.foody.driver.th.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import java.time.Duration
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import scan.ScanResult

@RunWith(RobolectricTestRunner::class)
class QrScanActivityTest {
    private val app: Application = ApplicationProvider.getApplicationContext()

    /**
     * Runs before each test, so every test starts with the camera permission already granted to
     * the application.
     */
    @Before
    fun setUp() = shadowOf(app).grantPermissions(Manifest.permission.CAMERA)

    /**
     * The tests below treat "SN123" as the code a scan must match and "567" as the code the input
     * sheet accepts. No test asserts on the order id.
     */
    private fun open(): QrScanActivity {
        val intent = Intent(app, QrScanActivity::class.java)
            .putExtra(QrScanActivity.EXTRA_REFERENCE_ORDER_ID, "SN123")
            .putExtra(QrScanActivity.EXTRA_SHORT_CODE, "567")
            .putExtra(QrScanActivity.EXTRA_ORDER_ID, "order_1")
        return start(intent)
    }

    private fun start(intent: Intent): QrScanActivity {
        val controller = Robolectric.buildActivity(QrScanActivity::class.java, intent)
        // The theme is set on the instance before setup() runs create, start and resume, so the
        // layout inflates under it.
        controller.get().setTheme(com.google.android.material.R.style.Theme_MaterialComponents_Light_NoActionBar)
        return controller.setup().get()
    }

    private fun scan(activity: QrScanActivity, code: String) {
        // Delivers a one-element list, as if the scanner had read a single QR code.
        activity.onSpotSuccess(listOf(ScanResult(code, "qr", null)))
        // Runs tasks posted with up to 50 ms of delay, so a finish or a dialog triggered by the
        // scan has happened before the caller asserts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
    }

    @Test
    fun theTestPagesScanButtonOpensTheScannerByItsRouteAndTheOrdersCodeIsAccepted() {
        DriverDebugActivityTest.testPage().findViewById<View>(R.id.btn_open_qr_activity).performClick()
        // awaitStarted yields the intent the test page started, and start() builds the screen from
        // it. For that intent, "123" is expected to be accepted and returned.
        val activity = start(awaitStarted(QrScanActivity::class.java))
        scan(activity, "123")
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals("123", shadowOf(activity).resultIntent.getStringExtra(QrScanActivity.RESULT_REFERENCE_ORDER_ID))
    }

    @Test
    fun scanningTheOrdersCodeReturnsIt() {
        val activity = open()
        // The scan view being present shows the layout inflated before any scan is fed in.
        assertNotNull(activity.findViewById<View>(R.id.camera_scan_view))
        scan(activity, "SN123")
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals("SN123", shadowOf(activity).resultIntent.getStringExtra(QrScanActivity.RESULT_REFERENCE_ORDER_ID))
    }

    @Test
    fun anotherCodeShowsTheErrorAndIgnoresScansUntilAnswered() {
        val activity = open()
        scan(activity, "SN999")
        assertFalse(activity.isFinishing)
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        // The right code scanned while the error dialog is still showing must not finish the
        // screen.
        scan(activity, "SN123")
        assertFalse(activity.isFinishing)
    }

    @Test
    fun theErrorClosedWithBackLetsTheNextScanOfTheOrdersCodeThrough() {
        val activity = open()
        scan(activity, "SN999")
        // Dismissing the dialog with back, then idling, lets its dismissal work run before the
        // next scan.
        ShadowDialog.getLatestDialog().onBackPressed()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        scan(activity, "SN123")
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
    }

    @Test
    fun theShortCodeIsAcceptedWhenTypedButNotAnotherCode() {
        val activity = open()
        activity.findViewById<View>(R.id.input_code_button).performClick()
        val sheet = ShadowDialog.getLatestDialog()
        val text = sheet.findViewById<TextView>(R.id.et_text)
        val confirm = sheet.findViewById<View>(R.id.rtv_confirm)
        // Setting the text runs the sheet's checks at once. "568" leaves confirm disabled and
        // shows the invalid tip, while "567" enables it.
        text.text = "568"
        assertFalse(confirm.isEnabled)
        assertEquals(View.VISIBLE, sheet.findViewById<View>(R.id.rtv_invalid_tips).visibility)
        text.text = "567"
        assertTrue(confirm.isEnabled)
        confirm.performClick()
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
    }

    @Test
    fun backCancels() {
        val activity = open()
        // Back with no scan finishes the screen with RESULT_CANCELED.
        activity.onBackPressed()
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).resultCode)
    }
}
