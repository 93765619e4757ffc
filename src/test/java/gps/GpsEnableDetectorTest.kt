package gps

import android.content.Intent
import android.location.LocationManager
import android.provider.Settings
import com.dalveren.foody.driver.home.CheckInRun
import com.dalveren.foody.driver.home.Screens
import com.dalveren.foody.driver.home.Screens.driver
import com.dalveren.foody.driver.login.Session
import com.dalveren.foody.driver.th.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** GPS turned off while the driver is online: the detector the start registers checks the driver out on the server
 *  and asks for GPS back. */
@RunWith(RobolectricTestRunner::class)
class GpsEnableDetectorTest {
    @get:Rule
    val session = Session()

    private val app get() = RuntimeEnvironment.getApplication()

    /** The device's GPS switched, as the system tells the app. */
    private fun setGps(on: Boolean) {
        shadowOf(app.getSystemService(LocationManager::class.java)).setProviderEnabled(LocationManager.GPS_PROVIDER, on)
        app.sendBroadcast(Intent(LocationManager.PROVIDERS_CHANGED_ACTION))
    }

    @Test
    fun gpsTurnedOffWhileOnlineChecksTheDriverOutAndAsksToTurnItOn() {
        val run = CheckInRun(locationGranted = true)
        val online = run.checkIn()
        assertTrue(Screens.settle(10_000) { online.get() == true })
        try {
            setGps(false)
            assertTrue(Screens.settle(10_000) { !driver().working })
            assertEquals(2, driver().checkOutReason)

            // The notice has no title: its text says why the driver went offline.
            assertTrue(Screens.settle(5_000) { run.shownDialog(R.string.gps_off_content) != null })
            val dialog = run.shownDialog(R.string.gps_off_content)!!
            Screens.clearStarted()
            run.viewOf(dialog, R.string.gps_dialog_button)!!.performClick()
            assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, Screens.nextStarted()?.action)

            // Each report of the switch (the system's and this test's) checked the driver out and told so; once GPS
            // is back on, the notice does not come again.
            fun notices() = ShadowDialog.getShownDialogs().count { run.viewOf(it, R.string.gps_off_content) != null }
            assertTrue(Screens.settle(10_000) { notices() == 2 })
            setGps(true)
            assertFalse(Screens.settle(1_500) { notices() > 2 })
        } finally {
            setGps(true)
            driver().working = false
        }
    }
}
