/*
 * Tests how NoAnimReactActivity handles a new intent. It must start a fresh instance of the page
 * that carries the new module name and keeps only FLAG_ACTIVITY_NO_HISTORY, and it must finish
 * itself. The test installs a React runtime of its own under "main" before building the activity.
 * The @After hook reinstalls the runtime the app had, so later tests do not run on this one.
 */
package reactactivity

import android.app.Application
import android.content.Intent
import androidx.test.core.app.ApplicationProvider
import com.dalveren.react.activity.BaseRealReactActivity
import com.dalveren.react.sdk.ReactSDK
import com.dalveren.react.sdk.packagemanager.app.AppRecord
import com.dalveren.react.sdk.reactmanager.ReactRuntime
import com.facebook.react.ReactInstanceManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class NoAnimReactActivityTest {
    private val app: Application = ApplicationProvider.getApplicationContext()

    /** The app's own React runtime, which this test's host replaces while it runs. */
    private val appRuntime = ReactSDK.getReactRuntime("main")

    @After
    fun restoreTheAppsRuntime() {
        // If the app had no "main" runtime, nothing is reinstalled.
        appRuntime?.let { ReactSDK.install(it) }
    }

    @Test
    fun aNewIntentRelaunchesThePageWithoutItsTaskFlagsAndClosesThisOne() {
        ReactSDK.install(ReactRuntime(AppRecord("main", 1, "assets://rn/main"), ReactInstanceManager.builder().setApplication(app).build()))
        val controller = Robolectric.buildActivity(NoAnimReactActivity::class.java, Intent(app, NoAnimReactActivity::class.java))
        // The theme is set on the activity before setup runs its creation.
        controller.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar)
        val page = controller.setup().get()

        val relaunch = Intent(app, NoAnimReactActivity::class.java)
            .putExtra(BaseRealReactActivity.EXTRA_MODULE_NAME, "@shopee-rn/main/LANDING")
            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_NO_HISTORY)
        controller.newIntent(relaunch)

        val started = shadowOf(page).nextStartedActivity
        assertEquals("@shopee-rn/main/LANDING", started.getStringExtra(BaseRealReactActivity.EXTRA_MODULE_NAME))
        // Compared with equality, so any other flag left on the intent fails the check.
        assertEquals(Intent.FLAG_ACTIVITY_NO_HISTORY, started.flags)
        assertTrue(page.isFinishing)
    }
}
