/*
 * Runs the socket push manager against the driver server's comet endpoint and checks how it opens,
 * ignores a second connect, reopens after the server drops it, and reports failed opens as connect
 * errors; a last test checks ReconnectIntervalManager's spacing of retries on its own. setUp fakes
 * a network with internet capability and a 100 ms retry list so reconnects happen within the idle
 * timeouts. The listeners copy every state change and every error into lists that the idle loop
 * polls.
 */
package com.dalveren.foody.push

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import app.foreground.AppContextHolder
import com.dalveren.foody.push.core.IPushConnectionStateListener
import com.dalveren.foody.push.core.IPushMonitorListener
import com.dalveren.foody.push.core.ReconnectIntervalManager
import com.dalveren.foody.push.core.WssOnlinePushManagerImpl
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import server.DriverServer
import server.routes.PushRoutes
import java.util.concurrent.CopyOnWriteArrayList

@RunWith(RobolectricTestRunner::class)
class PushReconnectTest {
    /**
     * Filled by the listeners and read by idle on the test thread; copy-on-write lists let both
     * sides touch them without locking.
     */
    private val states = CopyOnWriteArrayList<Int>()
    private val errors = CopyOnWriteArrayList<String>()
    private lateinit var manager: WssOnlinePushManagerImpl

    @Before
    fun setUp() {
        // The device is online: the manager retries only while it has a network.
        val connectivity = AppContextHolder.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, ShadowNetworkCapabilities.newInstance().also {
            shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        })
        manager = WssOnlinePushManagerImpl().apply {
            httpClient = OkHttpClient()
            // DriverServer.start() gives an http base URL to which api/comet is appended; only the
            // scheme changes to ws.
            url = DriverServer.start().replace("http://", "ws://") + "api/comet"
            // One short interval, so a retry follows a failure after about 100 ms instead of the
            // default spacing checked in the last test.
            setReconnectIntervals(arrayOf(100L))
            pushConnectionStateListener = object : IPushConnectionStateListener {
                override fun onPushConnectionStateChanged(state: Int) {
                    states.add(state)
                }
            }
            pushMonitorListener = object : IPushMonitorListener {
                override fun onMonitorConnectError(code: Int?, message: String?) {
                    errors.add("connect $code")
                }

                override fun onMonitorConnected() {}

                override fun onMonitorDisconnected(code: Int?, message: String?) {
                    errors.add("disconnect $code")
                }
            }
        }
    }

    @After
    fun tearDown() {
        manager.disconnect()
        DriverServer.stop()
    }

    /**
     * Alternates 20 ms of main-looper time with 20 ms of real sleep until done holds, so both work
     * queued on the main looper and work on other threads get to run; on timeout it fails with the
     * recorded states in the message.
     */
    private fun idle(timeoutMs: Long = 5000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        do {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20))
            if (done()) return
            Thread.sleep(20)
        } while (System.currentTimeMillis() < end)
        throw AssertionError("timed out, states=$states")
    }

    @Test
    fun aSocketTheServerDropsIsOpenedAgainAndAConnectWhileOpenDoesNothing() {
        manager.connect()
        // State 3 together with exactly one socket on the server is the open condition the rest of
        // the test builds on.
        idle { manager.state == 3 && PushRoutes.openSockets() == 1 }
        // A second connect while that socket is open must not open another one.
        manager.connect()
        assertEquals(1, PushRoutes.openSockets())

        PushRoutes.dropSockets()
        // States are recorded in order, so a second 3 means the manager went through that state
        // again after the drop, and the server again counts one socket.
        idle { states.count { it == 3 } >= 2 && PushRoutes.openSockets() == 1 && manager.state == 3 }
    }

    @Test
    fun aFailedOpenIsReportedAsAConnectErrorAndRetried() {
        // With the server down before the first connect, every open attempt fails.
        DriverServer.stop()
        manager.connect()
        idle { errors.size >= 2 }
        // The failures come through onMonitorConnectError, not onMonitorDisconnected, and at least
        // two of them show the retry ran.
        assertTrue(errors.all { it.startsWith("connect") })
    }

    @Test
    fun intervalsFollowTheListThenRepeatTheLastAndStartOverAfterSuccess() {
        val intervals = ReconnectIntervalManager()
        intervals.reconnectIntervals = arrayOf(1000L, 5000L)
        // The assertions below expect the second assignment to leave the first list in force: the
        // draws still follow 1000 and 5000.
        intervals.reconnectIntervals = arrayOf(1L)
        val first = List(3) { intervals.getReconnectInterval() }
        intervals.markReconnectSuccess()
        val afterSuccess = intervals.getReconnectInterval()

        // Each draw lies within 20% of its listed value: 1000 gives 800..1200, 5000 gives
        // 4000..6000, and the third draw repeats the last entry; after markReconnectSuccess the
        // next draw is back at the first entry.
        assertTrue(first[0] in 800L..1200L)
        assertTrue(first[1] in 4000L..6000L && first[2] in 4000L..6000L)
        assertTrue(afterSuccess in 800L..1200L)
        // A fresh manager with no list set draws within 20% of 15000.
        assertTrue(ReconnectIntervalManager().getReconnectInterval() in 12000L..18000L)
    }
}
