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
import com.dalveren.foody.driver.location.business.model.LocationInfo
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import database.DatabaseProvider
import delivery.LocationReporter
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
import server.routes.OrderRoutes
import java.time.Duration
import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList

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
    fun ofMoreKeptFixesThanOneReportTakesTheNewestGoFirst() {
        runBlocking { assertTrue(LoginServiceHelper.performLogin().isSuccess) }
        val dao = DatabaseProvider.getUserDb()!!.locationDao()
        runBlocking(Dispatchers.IO) {
            dao.deleteLocations(dao.queryRecent(100))
            dao.saveAndTrim(*Array(30) { LocationInfo(cTime = it + 1L) })
            assertEquals((30L downTo 6L).toList(), dao.queryRecent(25).map { it.cTime })
        }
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

    /** An order the driver took on the server, one delivery for each of [serviceTypes]; its id. */
    private fun takenOrder(vararg serviceTypes: Int): String {
        val token = UUID.randomUUID().toString()
        OrderRoutes.assignments()[token] = JsonObject().apply {
            addProperty("token", token)
            addProperty("take_end_time", (System.currentTimeMillis() + 60_000).toString())
            add("deliveries", JsonArray().apply {
                serviceTypes.forEach { type ->
                    add(JsonObject().apply {
                        addProperty("service_type", type)
                        add("delivery_order", JsonObject().apply { addProperty("id", "$token-$type") })
                    })
                }
            })
        }
        return OrderRoutes.take(token)!!.get("id").asString
    }

    /** The app hears that its orders changed and reads the delivery list again, which now has orders of [types]. */
    private fun ordersChangedTo(vararg types: Int) {
        LocationReporter.onOrderChanged()
        val end = System.currentTimeMillis() + 10_000
        while (LocationReporter.activeOrders().map { it.orderType() }.sorted() != types.sorted()) {
            check(System.currentTimeMillis() < end) { "orders: ${LocationReporter.activeOrders().map { it.orderType() }}" }
            Thread.sleep(20)
        }
    }

    @Test
    fun byOrderTypeTheMonitorSamplesAtTheShortestIntervalOfTheOngoingOrdersTypesAndEveryTenSecondsWithout() {
        runBlocking { assertTrue(LoginServiceHelper.performLogin().isSuccess) }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        runBlocking { AppConfigHolder.instance().awaitConfig() }
        ConfigRoutes.setAppConfig(2, JsonObject().apply {
            add("location_monitor_config", JsonObject().apply {
                addProperty("strategy", 2)
                add("order_type_strategy", JsonObject().apply {
                    add("interval_list", JsonArray().apply {
                        add(JsonObject().apply { addProperty("type", 1); addProperty("interval", 1) })
                        add(JsonObject().apply { addProperty("type", 2); addProperty("interval", 3) })
                    })
                })
            })
        })
        val orders = mutableListOf<String>()
        try {
            CheckInRun.refreshConfig()
            // The driver is on a food order (type 1, a sample a second) and a type-2 order (every 3 seconds).
            orders += takenOrder(1, 2)
            ordersChangedTo(1, 2)
            connectService()
            val heard = CopyOnWriteArrayList<Long>()
            LocationMonitorConnection.binder!!.addListener(object : locationcore.LocationListener {
                override fun onLocationChanged(location: Location) {
                    heard += System.nanoTime()
                }
            })
            giveUntil({ fix(13.75, 100.5) }) { heard.size >= 1 }
            fun gapAfter(samples: Int): Double {
                val end = System.currentTimeMillis() + 20_000
                while (heard.size < samples + 1) {
                    check(System.currentTimeMillis() < end) { "${heard.size} samples" }
                    Thread.sleep(20)
                }
                return (heard[samples] - heard[samples - 1]) / 1e9
            }
            val first = heard.size
            assertTrue(gapAfter(first + 1) < 2.5)
            assertTrue(gapAfter(first + 2) < 2.5)

            // The food order is done: the type-2 order sets the pace from the next sample on.
            OrderRoutes.cancel(orders.removeAt(0))
            orders += takenOrder(2)
            ordersChangedTo(2)
            val next = heard.size
            assertTrue(gapAfter(next + 1) in 2.8..6.0)

            // No order left: the default of 10 seconds, from the next sample on.
            OrderRoutes.cancel(orders.removeAt(0))
            ordersChangedTo()
            val idle = heard.size
            assertTrue(gapAfter(idle + 1) >= 9.8)
        } finally {
            orders.forEach { OrderRoutes.cancel(it) }
            ConfigRoutes.setAppConfig(2, JsonObject())
            CheckInRun.refreshConfig()
        }
    }

    private companion object {
        const val GPS_ON = 0
        const val GPS_FAILURE = 1
    }
}
