/*
 * Checks that popup decisions follow Robolectric's simulated "can draw overlays" setting, reached
 * two ways. One is the debug test page's check button on a device whose manufacturer is set to
 * Xiaomi; the other is OverlayPermissionChecker called directly. Each test turns the setting off
 * and then on, and reads the latest toast text or the returned boolean after each change.
 */
package permission

import android.app.Application
import android.view.View
import androidx.test.core.app.ApplicationProvider
import com.dalveren.foody.driver.test.DriverDebugActivityTest
import com.dalveren.foody.driver.th.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowBuild
import org.robolectric.shadows.ShadowSettings
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class OverlayPermissionTest {
    private val app: Application = ApplicationProvider.getApplicationContext()

    @Test
    fun theTestPagesPopupCheckOnAXiaomiPhoneFollowsTheOverlayPermission() {
        // Set before the page is built and its button clicked, so the click handler runs on a
        // device reported as Xiaomi.
        ShadowBuild.setManufacturer("Xiaomi")
        val check = DriverDebugActivityTest.testPage().findViewById<View>(R.id.btn_check_background_popup)
        ShadowSettings.setCanDrawOverlays(false)
        check.performClick()
        // The same button shows a different toast once the permission is granted, and both texts
        // must match the page's strings exactly.
        assertEquals("没有权限", ShadowToast.getTextOfLatestToast())
        ShadowSettings.setCanDrawOverlays(true)
        check.performClick()
        assertEquals("已有权限或者无需特殊处理", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun popupsFollowTheOverlayPermission() {
        ShadowSettings.setCanDrawOverlays(false)
        // A new checker is made for each call, so neither result can come from a value the first
        // call kept.
        assertFalse(OverlayPermissionChecker().canShowPopup(app))
        ShadowSettings.setCanDrawOverlays(true)
        assertTrue(OverlayPermissionChecker().canShowPopup(app))
    }
}
