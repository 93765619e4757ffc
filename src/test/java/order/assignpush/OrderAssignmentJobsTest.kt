package order.assignpush

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.login.LoginServiceHelper
import app.push.processor.PushProcessor
import com.dalveren.foody.driver.popmanager.activity.PopActivity
import com.dalveren.foody.driver.th.R
import com.dalveren.foody.push.core.message.PushDataSection
import com.dalveren.foody.push.service.PushSourceMessage
import com.dalveren.foody.push.service.PushSourceType
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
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
import java.time.Duration

/**
 * Orders the server assigns, from the push that brings them to the driver's answer: the pop the
 * pop manager shows, accepting or declining by hand, auto-accept, and the take deadline.
 */
@RunWith(RobolectricTestRunner::class)
class OrderAssignmentJobsTest {

    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        runBlocking { LoginServiceHelper.performLogin() }
        // A screen of the app is open, so a new order pops up at once.
        Robolectric.buildActivity(Activity::class.java).setup()
    }

    private fun location(lat: Double, lng: Double, address: String) = JsonObject().apply {
        addProperty("latitude", lat)
        addProperty("longitude", lng)
        addProperty("address", address)
    }

    /** One food delivery as the server describes it. */
    private fun foodDelivery(id: String) = JsonArray().apply {
        add(JsonObject().apply {
            addProperty("service_type", 1)
            add("delivery_order", JsonObject().apply {
                addProperty("delivery_order_id", id)
                addProperty("order_id", "O-$id")
                addProperty("income", "15000")
                add("store", JsonObject().apply {
                    addProperty("name", "Noodle House")
                    add("location", location(13.75, 100.50, "1 Store Road"))
                })
                add("delivery_address", JsonObject().apply { add("location", location(13.76, 100.52, "9 Home Lane")) })
            })
        })
    }

    /** Hands the server's last push to the app the way the push channel does: off the main thread. */
    private fun deliverLastPush() {
        val push = PushRoutes.pushes().last()
        val section = PushDataSection(push.createTime.toString(), push.channel, push.body, push.seqId)
        Thread { PushProcessor.onBatch(listOf(PushSourceMessage(PushSourceType.FoodyOnline, push.seqId, section)), false) }
            .apply { start() }.join()
    }

    private fun idle(timeoutMs: Long = 10_000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))
            Thread.sleep(10)
        }
    }

    /** Waits for the pop activity the pop manager starts, and opens it. */
    private fun openPop(): ActivityController<PopActivity> {
        var started: Intent? = null
        idle {
            started = generateSequence { shadowOf(app).nextStartedActivity }
                .firstOrNull { it.component?.className == PopActivity::class.java.name }
            started != null
        }
        return Robolectric.buildActivity(PopActivity::class.java, started).setup()
    }

    private fun View.find(id: Int): View = findViewById<View>(id)!!

    private fun findText(view: View, text: String): TextView? = when {
        view is TextView && view.text.toString() == text -> view
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { findText(view.getChildAt(it), text) }
        else -> null
    }

    private fun ongoingOrder(token: String) = OrderRoutes.orders().values.firstOrNull {
        it.get("token").asString == token && it.get("status").asString == "ongoing"
    }

    @Test
    fun anAssignedOrderPopsUpAndAcceptingItTakesItOnTheServer() {
        val token = OrderRoutes.assign(foodDelivery("D-1"), takeSeconds = 30)
        deliverLastPush()

        val pop = openPop()
        val root = pop.get().window.decorView
        val accept = root.find(R.id.accept_button) as TextView
        assertTrue(accept.text.startsWith(app.getString(R.string.accept_order_btn_text)))
        accept.performClick()

        idle { ongoingOrder(token) != null }
        assertEquals("D-1", ongoingOrder(token)!!.getAsJsonArray("deliveries")[0].asJsonObject
            .getAsJsonObject("delivery_order").get("delivery_order_id").asString)
    }

    @Test
    fun decliningAsksFirstThenClosesAndTheOrderStaysUntaken() {
        val token = OrderRoutes.assign(foodDelivery("D-2"), takeSeconds = 30)
        deliverLastPush()
        val pop = openPop()

        pop.get().window.decorView.find(R.id.close_button).performClick()
        val ask: Dialog = ShadowDialog.getLatestDialog()
        assertTrue(ask.isShowing)
        findText(ask.window!!.decorView, app.getString(R.string.confirm))!!.performClick()
        idle { pop.get().isFinishing }

        assertFalse(OrderRoutes.assignments()[token]!!.has("taken_by"))
    }

    @Test
    fun anOrderNotTakenBeforeItsDeadlineClosesByItselfAndIsNotTaken() {
        val token = OrderRoutes.assign(foodDelivery("D-3"), takeSeconds = 3)
        deliverLastPush()
        val pop = openPop()

        // The countdown runs on the main clock; past the deadline the pop closes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4))
        idle { pop.get().isFinishing }
        assertFalse(OrderRoutes.assignments()[token]!!.has("taken_by"))
    }

    @Test
    fun acceptingAnOrderTheServerNoLongerOffersTellsTheDriverItFailed() {
        val token = OrderRoutes.assign(foodDelivery("D-4"), takeSeconds = 30)
        deliverLastPush()
        val pop = openPop()
        // Meanwhile the assignment went to someone else.
        assertNotNull(OrderRoutes.take(token))
        val taken = OrderRoutes.orders().size

        pop.get().window.decorView.find(R.id.accept_button).performClick()

        // The order's pop closes and a second pop tells the driver.
        val message = openPop()
        assertNotNull(findText(message.get().window.decorView, app.getString(R.string.accept_order_failed)))
        assertTrue(pop.get().isFinishing)
        assertEquals(taken, OrderRoutes.orders().size)
    }

    @Test
    fun withAutoAcceptTheServerTakesTheOrderAndThePopOnlyTellsTheDriver() {
        val token = OrderRoutes.assign(foodDelivery("D-5"), takeSeconds = 30, autoTake = true)
        assertNotNull(ongoingOrder(token))
        deliverLastPush()

        val pop = openPop()
        // The auto-accept pop has no accept button: the order is the driver's already.
        assertEquals(null, pop.get().window.decorView.findViewById<View>(R.id.accept_button))
        assertEquals(1, OrderRoutes.orders().values.count { it.get("token").asString == token })
    }

    @Test
    fun theSameAssignmentPushedTwiceShowsOnce() {
        OrderRoutes.assign(foodDelivery("D-6"), takeSeconds = 30)
        deliverLastPush()
        openPop()
        deliverLastPush()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        val again = generateSequence { shadowOf(app).nextStartedActivity }
            .firstOrNull { it.component?.className == PopActivity::class.java.name }
        assertEquals(null, again)
    }
}
