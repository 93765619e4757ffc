package com.dalveren.shpssdk.timesync.ntp

import org.junit.Assert.assertEquals
import org.junit.Test

class TimeSyncManagerTest {

    @Test
    fun offsetAndDelayComeFromTheFourTimestamps() {
        // sent at 0, server got it at 50 and answered at 60, back at 120
        val timestamps = longArrayOf(0, 50, 60, 120)
        assertEquals(-5, NtpClient.calculateOffset(timestamps))
        assertEquals(110, NtpClient.roundTripDelay(timestamps))
    }
}
