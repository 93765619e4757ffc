package app.delivery

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.config2.GlobalConfig
import app.tracking.DriverLocation
import com.dalveren.android.network.service.INetworkService
import com.dalveren.foody.driver.popmanager.activity.PopActivity
import com.dalveren.foody.driver.home.Screens
import com.dalveren.foody.driver.th.R
import com.dalveren.foody.push.PushPages
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import delivery.LocationReporter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import server.routes.OrderRoutes
import server.routes.PushRoutes
import service.ServiceLocator
import java.util.UUID

/**
 * A taken order from pick-up to done, as the server replacement pushes its steps over the push channel that the
 * main screen's start opens: order updates reach the React pages (and wait for the app's return when it is in the
 * background), the completion pop, the unresponsive-pickup reminder, the dispatch reminder, and the delivery list
 * the network client hands to the location reports.
 */
@RunWith(RobolectricTestRunner::class)
class DeliveryJobsTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @get:Rule
    val session = PushPages()
    private val heard get() = session.heard
    private val js get() = session.js
    private val screen get() = session.screen

    private fun settle(ms: Long = 10_000, done: (() -> Boolean)? = null) = Screens.settle(ms, done)

    /** Runs [block] on a thread of its own, as the app's callers of blocking calls do, while the main looper moves. */
    private fun <T> offMain(block: () -> T): T {
        var result: Result<T>? = null
        val thread = Thread { result = runCatching(block) }.apply { start() }
        settle { !thread.isAlive }
        return result!!.getOrThrow()
    }

    /** One food delivery as the server's delivery list gives it. */
    private fun delivery(id: String, store: String) = JsonArray().apply {
        add(JsonObject().apply {
            addProperty("service_type", 1)
            add("delivery_order", JsonObject().apply {
                addProperty("id", id)
                addProperty("delivery_order_id", id)
                addProperty("order_code", "C-$id")
            })
            add("store", JsonObject().apply { addProperty("name", store) })
        })
    }

    /** An order the driver took on the server; its driver delivery order id. */
    private fun takenOrder(deliveries: JsonArray): String {
        val token = UUID.randomUUID().toString()
        OrderRoutes.assignments()[token] = JsonObject().apply {
            addProperty("token", token)
            addProperty("take_end_time", (System.currentTimeMillis() + 60_000).toString())
            add("deliveries", deliveries)
        }
        return OrderRoutes.take(token)!!.get("id").asString
    }

    /** The driver marks the order delivered, through the app's own client. */
    private fun completeOnServer(id: String) {
        val answer = offMain {
            ServiceLocator.get(INetworkService::class.java)!!
                .doPost(GlobalConfig.foodyBaseUrl + "api/driver/driver-deliveries/$id/action/complete", "{}")
        }
        assertTrue(answer!!.isSuccessful)
    }

    private fun types() = heard.map { it.get("type").asInt }

    private fun shownTitles(): List<String?> {
        val manager = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        return shadowOf(manager).allNotifications.map { it.extras.getCharSequence("android.title")?.toString() }
    }

    /** The text views in [view]. */
    private fun textViews(view: View): List<TextView> = when (view) {
        is TextView -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { textViews(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** The pop activity the pop manager starts next, waited for. */
    private fun startedPop(ms: Long = 10_000): Intent? {
        var started: Intent? = null
        settle(ms) {
            started = generateSequence { shadowOf(app).nextStartedActivity }
                .firstOrNull { it.component?.className == PopActivity::class.java.name }
            started != null
        }
        return started
    }

    private fun openPop(): ActivityController<PopActivity> =
        Robolectric.buildActivity(PopActivity::class.java, startedPop()!!).setup()

    /** Takes a pop activity that closed itself off the screen, as the system does. */
    private fun ActivityController<PopActivity>.close() {
        assertTrue(settle { get().isFinishing })
        pause().stop().destroy()
    }

    @Test
    fun anOrderTheServerAssignsComesOverThePushChannelIsAcceptedByHandAndDelivered() {
        val store = JsonObject().apply {
            addProperty("name", "Noodle House")
            add("location", JsonObject().apply { addProperty("latitude", 13.75); addProperty("longitude", 100.50) })
        }
        val offer = delivery("A-1", "Noodle House").apply { get(0).asJsonObject.getAsJsonObject("delivery_order").add("store", store) }
        val token = OrderRoutes.assign(offer, takeSeconds = 30)

        val pop = openPop()
        pop.get().window.decorView.findViewById<View>(R.id.accept_button).performClick()
        var id: String? = null
        assertTrue(settle { id = OrderRoutes.orders().values.firstOrNull { it.get("token").asString == token }?.get("id")?.asString; id != null })
        pop.close()

        assertTrue(offMain { DeliveryRepository.pushDriverLocation(id!!, 2, DriverLocation(13.75, 100.50)) }.isSuccess)
        completeOnServer(id!!)
        assertEquals("completed", OrderRoutes.orders()[id]!!.get("status").asString)
        val done = openPop()
        assertEquals(app.getString(R.string.complete_spx_order_title), done.get().findViewById<TextView>(R.id.title_text).text.toString())
        done.get().finish()
        done.close()
    }

    @Test
    fun orderUpdatesReachThePagesAndThoseHeardInTheBackgroundAreReplayedOnceOnReturn() {
        val id = takenOrder(delivery("U-1", "Noodle House"))
        // The buyer cancels: the server keeps it and pushes the order update.
        OrderRoutes.cancel(id)
        assertTrue(settle { 113 in types() })
        assertEquals("cancelled", OrderRoutes.orders()[id]!!.get("status").asString)

        screen.pause().stop()
        OrderRoutes.cancel(takenOrder(delivery("U-2", "Noodle House")))
        val group = PushRoutes.send(114, JsonObject().apply { addProperty("group_id", "G-1") })
        val change = PushRoutes.send(103, JsonObject().apply { addProperty("order_code", "C-U-3") })
        assertTrue(settle { PushRoutes.pushes().filter { it.seqId == group || it.seqId == change }.all { it.read } })
        heard.clear()

        screen.start().resume()
        assertTrue(settle { types().containsAll(listOf(113, 114, 103)) })
        assertEquals("C-U-2", heard.single { it.get("type").asInt == 113 }.getAsJsonObject("body").get("order_code").asString)
        // Each kept update goes to the pages once.
        screen.pause().stop()
        screen.start().resume()
        settle(500)
        assertEquals(listOf(103, 113, 114), types().sorted())
    }

    @Test
    fun aDeliveredOrderShowsWhatItEarnedAndOneDeliveredInTheBackgroundShowsOnReturn() {
        val id = takenOrder(delivery("C-1", "Noodle House"))
        // At pick-up and at drop-off the app reports where the driver is; the server keeps both.
        assertTrue(offMain { DeliveryRepository.pushDriverLocation(id, 2, DriverLocation(13.75, 100.50)) }.isSuccess)
        assertTrue(offMain { DeliveryRepository.pushDriverLocation(id, 5, DriverLocation(13.76, 100.52)) }.isSuccess)
        assertEquals(listOf("location", "completed-location"),
            OrderRoutes.orders()[id]!!.getAsJsonArray("locations").map { it.asJsonObject.get("kind").asString })

        completeOnServer(id)
        assertEquals("completed", OrderRoutes.orders()[id]!!.get("status").asString)
        val pop = openPop()
        val root = pop.get().window.decorView
        assertEquals(app.getString(R.string.complete_spx_order_title), root.findViewById<TextView>(R.id.title_text).text.toString())
        root.findViewById<View>(R.id.next_button).performClick()
        pop.close()

        // In the background a notice comes at once and the summary waits for the driver's return.
        val second = takenOrder(delivery("C-2", "Noodle House"))
        screen.pause().stop()
        completeOnServer(second)
        assertTrue(settle { app.getString(R.string.complete_spx_order_title) in shownTitles() })
        assertNull(startedPop(500))
        screen.start().resume()
        openPop().apply { get().finish() }.close()

        // A completion pushed longer ago than the valid period is only marked read.
        val stale = PushRoutes.send(13, PushRoutes.pushes().last { it.channel == 13 }.body,
            createTime = System.currentTimeMillis() - 2 * 60 * 60 * 1000)
        assertTrue(settle { PushRoutes.pushes().single { it.seqId == stale }.read })
        assertNull(startedPop(500))
    }

    @Test
    fun aPickupTheServerWaitsOnAsksTheDriverInTheForegroundAndNotifiesInTheBackground() {
        takenOrder(delivery("P-1", "Rice Corner"))
        OrderRoutes.unresponsivePickups().add("P-1")
        val reminder = JsonObject().apply {
            addProperty("id", "P-1")
            addProperty("service_type", 1)
        }
        PushRoutes.send(133, reminder)
        val started = startedPop()!!
        assertEquals("UnresponsivePickupsDialog", started.getBundleExtra("innerBundle")!!.getString("name"))
        // The pop asks the driver to go on to the pickup point the server names; its button closes it.
        val pop = Robolectric.buildActivity(PopActivity::class.java, started).setup()
        var shown: List<TextView> = emptyList()
        assertTrue(settle {
            shown = ShadowDialog.getShownDialogs().filter { it.isShowing }.map { textViews(it.window!!.decorView) }
                .lastOrNull { views -> views.any { "Rice Corner" in it.text.toString() } }.orEmpty()
            shown.isNotEmpty()
        })
        assertTrue(shown.any { it.text.toString() == app.getString(R.string.unresponsive_reminder_title) })
        shown.first { it.text.toString() == app.getString(R.string.ok) }.performClick()
        pop.close()

        screen.pause().stop()
        PushRoutes.send(133, reminder)
        assertTrue(settle { app.getString(R.string.unresponsive_reminder_title) in shownTitles() })
        assertNull(startedPop(500))
        // The driver went on with the pickup: back in the app, nothing is asked.
        OrderRoutes.unresponsivePickups().clear()
        screen.start().resume()
        assertNull(startedPop(500))
    }

    @Test
    fun aPickedOrderGetsADispatchReminderOncePerInterval() {
        OrderRoutes.deliveryConfigs()[103] = JsonObject().apply {
            addProperty("prompt_interval_seconds", 60)
            addProperty("max_prompt_count", 3)
            addProperty("auto_deliver_seconds", 600)
        }
        // The ongoing-orders page hands over the orders picked up; this one a minute and ten seconds ago.
        val picked = JsonArray().apply {
            add(JsonObject().apply {
                addProperty("deliveryOrderId", "R-1")
                addProperty("serialNumber", "SN-77")
                addProperty("serviceType", 1)
                addProperty("pickupTime", (System.currentTimeMillis() - 70_000).toString())
                addProperty("resumePickupTime", "")
                addProperty("state", "Bangkok")
                addProperty("city", "Bangkok")
                addProperty("district", "Sathon")
                addProperty("driverDeliveryOrderId", "DD-1")
                addProperty("orderId", "O-1")
            })
        }.toString()
        assertTrue(js.callNativeMethod("OngoingOrder", "refreshPickedOrders", picked).await(5_000))

        val pop = openPop()
        assertEquals(app.getString(R.string.ixnotor_remind_content, "SN-77"),
            pop.get().findViewById<TextView>(R.id.pop_notice_content).text.toString())
        pop.get().findViewById<View>(R.id.pop_notice_confirm).performClick()
        pop.close()

        // Within the same interval the driver is not reminded again.
        assertTrue(js.callNativeMethod("OngoingOrder", "refreshPickedOrders", picked).await(5_000))
        assertNull(startedPop(1_000))
        // The order is no longer picked up: its reminders stop.
        assertTrue(js.callNativeMethod("OngoingOrder", "refreshPickedOrders", "[]").await(5_000))
    }

    @Test
    fun ordersMergedInKeepThoseTrackedAndAnOrderOnHoldIsNoLongerReminded() {
        OrderRoutes.deliveryConfigs()[103] = JsonObject().apply {
            addProperty("prompt_interval_seconds", 20)
            addProperty("max_prompt_count", 3)
            addProperty("auto_deliver_seconds", 600)
        }
        fun picked(id: String, agoMs: Long, extra: String? = null) = JsonObject().apply {
            addProperty("deliveryOrderId", id)
            addProperty("serialNumber", "SN-$id")
            addProperty("serviceType", 1)
            addProperty("pickupTime", (System.currentTimeMillis() - agoMs).toString())
            addProperty("resumePickupTime", "")
            listOf("state", "city", "district").forEach { addProperty(it, "Bangkok") }
            addProperty("driverDeliveryOrderId", "DD-$id")
            addProperty("orderId", "O-$id")
            extra?.let { addProperty(it, true) }
        }
        fun merge(vararg orders: JsonObject) =
            assertTrue(js.callNativeMethod("OngoingOrder", "mergePickedOrders", JsonArray().apply { orders.forEach { add(it) } }.toString()).await(5_000))
        fun remindedOf(pop: ActivityController<PopActivity>) = pop.get().findViewById<TextView>(R.id.pop_notice_content).text.toString()

        // M-1 was picked up 25 s ago (its second interval: reminded now); M-2 10 s ago (its first reminder in 10 s).
        merge(picked("M-1", 25_000), picked("M-2", 10_000))
        val first = openPop()
        assertEquals(app.getString(R.string.ixnotor_remind_content, "SN-M-1"), remindedOf(first))
        first.get().findViewById<View>(R.id.pop_notice_confirm).performClick()
        first.close()

        // M-2 goes on hold: it is dropped, and M-1, which this merge does not name, is still reminded next interval.
        merge(picked("M-2", 10_000, "isOnhold"))
        val next = openPop()
        assertEquals(app.getString(R.string.ixnotor_remind_content, "SN-M-1"), remindedOf(next))
        next.get().findViewById<View>(R.id.pop_notice_confirm).performClick()
        next.close()
        merge(picked("M-1", 25_000, "isFinished"))
    }

    @Test
    fun theDeliveryListTheServerAnswersBecomesTheOrdersTheLocationReportsCarry() {
        takenOrder(delivery("L-1", "Noodle House"))
        // The caller drops the answer; the network client's delivery-list reader keeps it.
        DeliveryRepository.prefetchConfig()
        assertTrue(settle { LocationReporter.getItems().any { it.orderId == "L-1" } })
    }
}
