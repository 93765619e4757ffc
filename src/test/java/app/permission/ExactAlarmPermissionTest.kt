/*
 * Flips the shadow alarm manager's exact-alarm grant both ways on one ExactAlarmPermission
 * instance, which shows that the instance reads the grant on each call instead of keeping a value.
 * It also checks the permission's name and settings intent. The plain Application in Config keeps
 * the app's own start out of this test.
 */
package app.permission

import android.app.Application
import android.provider.Settings
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlarmManager

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ExactAlarmPermissionTest {

    @Test
    fun followsTheSystemGrantAndLeadsToItsSettingsPage() {
        val app = RuntimeEnvironment.getApplication()
        val permission = ExactAlarmPermission(app)

        ShadowAlarmManager.setCanScheduleExactAlarms(true)
        assertTrue(permission.canScheduleExact())
        ShadowAlarmManager.setCanScheduleExactAlarms(false)
        assertFalse(permission.canScheduleExact())
        assertEquals("schedule_exact_alarm", permission.name)
        assertEquals(Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM, permission.getIntent().action)
    }
}
