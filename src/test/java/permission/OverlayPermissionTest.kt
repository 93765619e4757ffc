package permission

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowSettings

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class OverlayPermissionTest {
    private val app: Application = ApplicationProvider.getApplicationContext()

    @Test
    fun popupsFollowTheOverlayPermission() {
        ShadowSettings.setCanDrawOverlays(false)
        assertFalse(OverlayPermissionChecker().canShowPopup(app))
        ShadowSettings.setCanDrawOverlays(true)
        assertTrue(OverlayPermissionChecker().canShowPopup(app))
    }

    @Test
    fun onMiuiTheOverlayPermissionIsNeededToo() {
        ShadowSettings.setCanDrawOverlays(false)
        assertFalse(MiuiPopupChecker().canShowPopup(app))
    }
}
