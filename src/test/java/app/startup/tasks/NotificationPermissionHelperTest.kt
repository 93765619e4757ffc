/*
 * Tests the reminder shown when notifications are off. tapSettings rechecks the permission, which
 * shows a dialog, clicks its "Settings" text and then drains the main looper. The first tap
 * requests POST_NOTIFICATIONS. The second tap comes after the system no longer asks, and it opens
 * the app's notification settings. AppContextHolder and ForegroundTracker are initialised with the
 * application before the activity is built.
 */
package app.startup.tasks

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.pm.PackageManager
import android.os.Looper
import app.foreground.AppContextHolder
import app.foreground.ForegroundTracker
import com.dalveren.foody.driver.home.Screens
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/** The reminder that notifications are off, as the main screen shows it again. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class NotificationPermissionHelperTest {
    private val app = RuntimeEnvironment.getApplication()

    private fun tapSettings(activity: Activity) {
        NotificationPermissionHelper.recheckPermission(activity)
        // The dialog that recheckPermission just showed is the latest dialog; findText searches
        // its decor view for "Settings", and the !! fails the test if that text is missing.
        Screens.findText(ShadowDialog.getLatestDialog().window!!.decorView, "Settings")!!.performClick()
        // Lets the work the click queued on the main thread run before anything is asserted.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun settingsAsksForThePermissionFirstAndOpensTheSettingsOnceTheSystemNoLongerAsks() {
        AppContextHolder.init(app)
        ForegroundTracker.init(app)
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

        tapSettings(activity)
        // The request is visible in two places: as the shadow's last requested permission, and as
        // a started activity with ACTION_REQUEST_PERMISSIONS.
        assertEquals(listOf(Manifest.permission.POST_NOTIFICATIONS), shadowOf(activity).lastRequestedPermission.requestedPermissions.toList())
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(app).nextStartedActivity?.action)

        // Denied for good: no rationale, and a new request would show nothing.
        tapSettings(activity)
        // The same tap now starts the app's notification settings instead of another permission
        // request.
        assertEquals("android.settings.APP_NOTIFICATION_SETTINGS", shadowOf(app).nextStartedActivity?.action)
    }
}
