/*
 * Tests how PingManager picks PingSettings by minute of day, and its greyscale check. The tests
 * set its shared wssConfig and bucket directly. tearDown puts both back to their defaults, so no
 * test sees another's values.
 */
package okhttp3.internal.ws

import com.dalveren.foody.push.core.NonPeakSettings
import com.dalveren.foody.push.core.PeakHourConfig
import com.dalveren.foody.push.core.PingSettings
import com.dalveren.foody.push.core.WssConfig
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class PingManagerTest {
    private val peak = PingSettings(maxFailureCount = 3, pingIntervalSec = 20)
    private val night = PingSettings(maxFailureCount = 2, pingIntervalSec = 30)
    private val offPeak = PingSettings(maxFailureCount = 1, pingIntervalSec = 90)

    @After
    fun tearDown() {
        PingManager.wssConfig = WssConfig()
        PingManager.bucket = 0
    }

    @Test
    fun peakHoursPickTheirSettingsAndOtherTimesTheNonPeakOnes() {
        PingManager.wssConfig = WssConfig(
            peakHours = listOf(PeakHourConfig("11:00", "13:30", peak), PeakHourConfig("22:00", "02:00", night)),
            nonPeakSettings = NonPeakSettings(offPeak),
        )
        // Times are minutes since midnight: 11 * 60 = 660 is the first minute of the 11:00 window,
        // so the start is included.
        assertEquals(peak, PingManager.pingSettings(11 * 60))
        // 13:30, the window's end, already gets the non-peak settings, so the end is excluded.
        assertEquals(offPeak, PingManager.pingSettings(13 * 60 + 30))
        // A window whose end comes before its start runs over midnight: 23:00 and 01:00 (60) fall
        // in it, 03:00 does not.
        assertEquals(night, PingManager.pingSettings(23 * 60))
        assertEquals(night, PingManager.pingSettings(60))
        assertEquals(offPeak, PingManager.pingSettings(3 * 60))
        PingManager.wssConfig = WssConfig(peakHours = listOf(PeakHourConfig("bad", "13:00", peak)))
        // A window with an unparsable start yields the default PingSettings, even at a time before
        // that window's end.
        assertEquals(PingSettings(), PingManager.pingSettings(12 * 60))
    }

    @Test
    fun theFeatureIsOnForTheDevicesBelowTheGreyscaleShare() {
        PingManager.wssConfig = WssConfig(greyscale = 30)
        // The device is in when its bucket is below the greyscale: 29 < 30 is on, 30 is off.
        PingManager.bucket = 29
        assertTrue(PingManager.isFeatureEnable())
        PingManager.bucket = 30
        assertFalse(PingManager.isFeatureEnable())
    }
}
