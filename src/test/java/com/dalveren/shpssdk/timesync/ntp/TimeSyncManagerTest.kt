package com.dalveren.shpssdk.timesync.ntp

import android.app.Application
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import server.NtpServer

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class TimeSyncManagerTest {

    @After
    fun tearDown() = NtpServer.stop()

    @Test
    fun offsetIsHowFarTheServersClockIsAheadOrBehind() {
        assertTrue("the NTP server needs port 123", NtpServer.start())
        NtpServer.clockOffsetMillis = 5_000
        assertEquals(5_000.0, TimeSyncManager.queryOffset("127.0.0.1", 2_000).toDouble(), 100.0)
        NtpServer.clockOffsetMillis = -3_000
        assertEquals(-3_000.0, TimeSyncManager.queryOffset("127.0.0.1", 2_000).toDouble(), 100.0)
    }

    @Test
    fun offsetAndDelayComeFromTheFourTimestamps() {
        // sent at 0, server got it at 50 and answered at 60, back at 120
        val timestamps = longArrayOf(0, 50, 60, 120)
        assertEquals(-5, NtpClient.calculateOffset(timestamps))
        assertEquals(110, NtpClient.roundTripDelay(timestamps))
    }
}
