package com.dalveren.foody.driver.location

import android.Manifest
import android.content.ComponentName
import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.os.SystemClock
import app.login.LoginServiceHelper
import app.eventbus.FailureMonitors
import app.login.LoginStateRegistry
import appconfig.AppConfigHolder
import com.dalveren.foody.driver.home.CheckInRun
import com.google.gson.JsonObject
import database.DatabaseProvider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import locationprovider.LocationProvider
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowNetworkCapabilities
import server.routes.ConfigRoutes
import server.routes.LocationRoutes
import java.time.Duration

/**
 * Monitoring the device's position: a fix the location manager gives goes through the monitoring service to the
 * server, live, or kept and sent later when the report fails; fixes less accurate than the remote config's weak-GPS
 * limit raise the GPS failure.
 */
@RunWith(RobolectricTestRunner::class)
class LocationMonitorServiceTest {
    private val app = RuntimeEnvironment.getApplication()
    private val manager = app.getSystemService(LocationManager::class.java)

    /** The device's providers are started anew on this test's location manager. */
    @Before
    fun setUp() {
        LocationProvider.stopProviders()
        setOnline(true)
    }

    @After
    fun tearDown() {
        LocationMonitorConnection.binder?.stopMonitoring()
        LoginStateRegistry.clearLoginState("test")
    }

    private val connectivity = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    /** The device's network reaches the internet, or not. */
    private fun setOnline(online: Boolean) {
        val capabilities = ShadowNetworkCapabilities.newInstance()
        if (online) shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, capabilities)
    }

    /** The system connects the app's binding (made by the init plan) to the service it creates. */
    private fun connectService() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val service = Robolectric.buildService(LocationMonitorService::class.java).create().get()
        LocationMonitorConnection.onServiceConnected(ComponentName(app, LocationMonitorService::class.java), service.onBind(null))
    }

    private fun fix(lat: Double, lon: Double, accuracy: Float = 8f) = Location(LocationManager.GPS_PROVIDER).apply {
        latitude = lat
        longitude = lon
        this.accuracy = accuracy
        time = System.currentTimeMillis()
        elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
    }

    /** Lets the device give [location] until [done]; the monitor takes a fix every 5 seconds. */
    private fun giveUntil(location: () -> Location, done: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "not reported: ${LocationRoutes.live()} ${LocationRoutes.history()}" }
            shadowOf(manager).simulateLocation(location())
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            Thread.sleep(50)
        }
    }

    /** The fixes kept in the driver's database. */
    private fun stored() = runBlocking(Dispatchers.IO) { DatabaseProvider.getUserDb()!!.locationDao().queryRecent(25) }

    private fun JsonObject.position() = get("latitude").asDouble to get("longitude").asDouble

    @Test
    fun aPositionTheDeviceGivesIsReportedAndOneThatFailsToGoOutIsSentLater() {
        runBlocking { assertTrue(LoginServiceHelper.performLogin().isSuccess) }
        connectService()
        // Reported rounded to 7 decimals.
        giveUntil({ fix(13.756331234, 100.50176) }) { LocationRoutes.live().any { it.position() == 13.7563312 to 100.50176 } }
        val reported = LocationRoutes.live().first { it.position() == 13.7563312 to 100.50176 }
        assertEquals(8.0, reported.get("accuracy").asDouble, 0.0)

        setOnline(false)
        giveUntil({ fix(13.7, 100.5) }) { stored().any { it.latitude == 13.7 } }
        assertTrue(LocationRoutes.live().none { it.position() == 13.7 to 100.5 })

        setOnline(true)
        giveUntil({ fix(13.8, 100.6) }) { stored().isEmpty() && LocationRoutes.live().any { it.position() == 13.8 to 100.6 } }
        assertTrue(LocationRoutes.history().any { it.position() == 13.7 to 100.5 })
    }

    @Test
    fun fixesLessAccurateThanTheWeakGpsLimitRaiseTheGpsFailureAndAnAccurateOneClearsIt() {
        runBlocking { assertTrue(LoginServiceHelper.performLogin().isSuccess) }
        // The fetch that the sign-in started answers first; then the remote config sets the weak-GPS rule and a
        // one-second time strategy.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        runBlocking { AppConfigHolder.instance().awaitConfig() }
        ConfigRoutes.setAppConfig(2, JsonObject().apply {
            add("weak_gps_config", JsonObject().apply { addProperty("threshold", 2); addProperty("duration", 60); addProperty("accuracy", 50) })
            add("location_monitor_config", JsonObject().apply { add("time_strategy", JsonObject().apply { addProperty("interval", 1) }) })
        })
        try {
            CheckInRun.refreshConfig()
            // The main screen's part of the init plan starts the failure monitors.
            FailureMonitors.run()
            connectService()
            giveUntil({ fix(13.75, 100.5, accuracy = 120f) }) { FailureMonitors.gpsState == GPS_FAILURE }
            giveUntil({ fix(13.75, 100.5, accuracy = 50.9f) }) { FailureMonitors.gpsState == GPS_ON }
        } finally {
            ConfigRoutes.setAppConfig(2, JsonObject())
            CheckInRun.refreshConfig()
        }
    }

    private companion object {
        const val GPS_ON = 0
        const val GPS_FAILURE = 1
    }
}
