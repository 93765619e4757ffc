package com.dalveren.foody.driver.global.init.tasks

import android.app.Application
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import server.DriverServer
import server.NtpServer
import time.TimeProvider

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class NtpInitTaskTest {

    @Before
    fun setUp() {
        DriverServer.start()
        assertTrue("the NTP server needs port 123", NtpServer.start())
    }

    @After
    fun tearDown() = DriverServer.stop()

    @Test
    fun setsTheAppClockToTheNtpServersTime() {
        NtpServer.clockOffsetMillis = -7_000
        NtpInitTask.hosts = listOf("127.0.0.1")

        NtpInitTask.run()

        assertTrue(TimeProvider.isServerTimeSynced())
        assertEquals(-7_000.0, (TimeProvider.now() - System.currentTimeMillis()).toDouble(), 100.0)
    }

    @Test
    fun keepsTheClockWhenNoServerAnswers() {
        TimeProvider.setServerTimeOffset(1_234)
        NtpInitTask.hosts = listOf("127.0.0.2")

        NtpInitTask.run()

        assertEquals(1_234.0, (TimeProvider.now() - System.currentTimeMillis()).toDouble(), 5.0)
    }
}
