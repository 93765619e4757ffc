/*
 * Runs the assignment flow end to end under Robolectric against the test server's order and push
 * routes. Each test has OrderRoutes assign deliveries, which gives back a token, and hands the
 * resulting push to PushProcessor. It then waits for the pop manager to start a PopActivity with
 * the expected pop name and builds that activity to read or click its views. Results are checked
 * on the server's orders and assignments. setUp logs in, runs the main screen's init plan and
 * opens a screen. signOut destroys the pops still alive and clears the login state.
 */
package order.assignpush

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Looper
import android.os.Vibrator
import android.view.View
import android.widget.TextView
import app.login.LoginServiceHelper
import app.login.LoginStateRegistry
import app.push.processor.PushProcessor
import com.dalveren.android.base.initmanager.core.constant.InitTiming
import com.dalveren.android.popmanager.IPopManager
import com.dalveren.foody.driver.home.Screens.findText
import com.dalveren.foody.driver.order.data.bean.BusinessInfo
import com.dalveren.foody.driver.popmanager.activity.PopActivity
import com.dalveren.foody.driver.th.R
import com.dalveren.foody.push.core.message.PushDataSection
import com.dalveren.foody.push.service.PushSourceMessage
import com.dalveren.foody.push.service.PushSourceType
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import initializer.AppInitializer
import kotlinx.coroutines.runBlocking
import money.AmountFormatter
import network.ServerError
import order.assign.AssignOrderRepo
import org.junit.After
import org.junit.Assert.assertArrayEquals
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
import result.ApiResult
import server.routes.OrderRoutes
import server.routes.PushRoutes
import service.ServiceLocator
import slc.AutoAcceptService
import com.dalveren.foody.driver.slc.model.SlcTask
import java.time.Duration

/**
 * Orders the server assigns, from the push that brings them to the driver's answer: the pop the
 * pop manager shows, accepting or declining by hand, auto-accept, and the take deadline.
 */
@RunWith(RobolectricTestRunner::class)
class OrderAssignmentJobsTest {

    /**
     * Read afresh on each use, so it is the application of the test now running.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        // runBlocking waits for the suspending login to end, so the init plan starts with a
        // logged-in driver.
        runBlocking { LoginServiceHelper.performLogin() }
        // What MainActivity.onCreate runs: the main screen's part of the init plan, with the pop
        // manager (ServiceHolder) and the push processors' table (PushInitTask).
        AppInitializer.execute(InitTiming.MAIN_ACTIVITY_ON_CREATE)
        // Polls until the pop manager is registered, as the init plan may finish off the test
        // thread.
        idle { ServiceLocator.getService(IPopManager::class.java) != null }
        // A screen of the app is open, so a new order pops up at once.
        Robolectric.buildActivity(Activity::class.java).setup()
    }

    /** The pop activities a test opened; the system takes them off the screen after it. */
    private val opened = mutableListOf<ActivityController<PopActivity>>()

    @After
    fun signOut() {
        // Pops go through pause, stop and destroy in lifecycle order; ones the app has already
        // destroyed are skipped.
        opened.filterNot { it.get().isDestroyed }.forEach { it.pause().stop().destroy() }
        LoginStateRegistry.clearLoginState("test")
    }

    /**
     * A location object with coordinates and an address, in the shape used below for the store,
     * the delivery address and the pickup address.
     */
    private fun location(lat: Double, lng: Double, address: String) = JsonObject().apply {
        addProperty("latitude", lat)
        addProperty("longitude", lng)
        addProperty("address", address)
    }

    /** One food delivery as the server describes it, earning [income]; a destination order with [navigation]. */
    private fun foodDelivery(id: String, navigation: Boolean = false, income: String = "15000") = JsonArray().apply {
        add(JsonObject().apply {
            addProperty("service_type", 1)
            add("delivery_order", JsonObject().apply {
                addProperty("delivery_order_id", id)
                addProperty("order_id", "O-$id")
                addProperty("income", income)
                add("store", JsonObject().apply {
                    addProperty("name", "Noodle House")
                    add("location", location(13.75, 100.50, "1 Store Road"))
                })
                add("delivery_address", JsonObject().apply { add("location", location(13.76, 100.52, "9 Home Lane")) })
                // The navigation flag is added only for destination orders; other orders have no
                // flag object at all.
                if (navigation) add("flag", JsonObject().apply { addProperty("is_navigation", 1) })
            })
        })
    }

    /** Hands the server's last push to the app the way the push channel does: off the main thread. */
    private fun deliverLastPush() {
        // The last push the routes produced is the one for the latest assign.
        val push = PushRoutes.pushes().last()
        // Wraps the push's fields into the section the push channel passes on, with the push's
        // creation time as a string.
        val section = PushDataSection(push.createTime.toString(), push.channel, push.body, push.seqId)
        // join returns once onBatch has returned; the pop itself may start later, which openPop
        // waits for.
        Thread { PushProcessor.onBatch(listOf(PushSourceMessage(PushSourceType.FoodyOnline, push.seqId, section)), false) }
            .apply { start() }.join()
    }

    /**
     * Polls done until it holds, failing with an IllegalStateException after timeoutMs. Each round
     * moves the paused main looper's clock on by 16 ms and sleeps 10 ms, so both main-thread work
     * and background threads make progress. If done already holds, nothing is run.
     */
    private fun idle(timeoutMs: Long = 10_000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))
            Thread.sleep(10)
        }
    }

    /** Waits for the pop activity the pop manager starts for a pop named [name], and opens it. */
    private fun openPop(name: String = ASSIGN): ActivityController<PopActivity> {
        var started: Intent? = null
        idle {
            // nextStartedActivity removes each intent it returns, so intents for other activities
            // or pops ahead of the match are used up. The sequence ends when the queue is empty,
            // and the poll then tries again.
            started = generateSequence { shadowOf(app).nextStartedActivity }.firstOrNull {
                it.component?.className == PopActivity::class.java.name &&
                    it.getBundleExtra("innerBundle")?.getString("name") == name
            }
            // The captured intent is also the loop's stop condition.
            started != null
        }
        // Builds the pop from the very intent the app started, so its inner bundle reaches it as
        // the app set it.
        return Robolectric.buildActivity(PopActivity::class.java, started).setup().also {
            opened += it
            // The pop's data bindings run on the next frame.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(32))
        }
    }

    /**
     * Throws if the view is missing, so a wrong layout fails at the lookup.
     */
    private fun View.find(id: Int): View = findViewById<View>(id)!!

    /**
     * Null until the server holds an ongoing order for this token; the tests wait on this for a
     * take to land.
     */
    private fun ongoingOrder(token: String) = OrderRoutes.orders().values.firstOrNull {
        it.get("token").asString == token && it.get("status").asString == "ongoing"
    }

    @Test
    fun anAssignedOrderPopsUpAndAcceptingItTakesItOnTheServer() {
        // assign returns the assignment's token and gives the driver 30 s to take it.
        val token = OrderRoutes.assign(foodDelivery("D-1"), takeSeconds = 30)
        deliverLastPush()

        val pop = openPop()
        // The new order shakes the phone: three long pulses.
        assertArrayEquals(longArrayOf(0, 2000, 3000, 2000, 3000, 2000, 3000), shadowOf(app.getSystemService(Vibrator::class.java)).pattern)
        val root = pop.get().window.decorView
        val accept = root.find(R.id.accept_button) as TextView
        // The button text only starts with the accept text, since a countdown follows it while the
        // offer is open.
        assertTrue(accept.text.startsWith(app.getString(R.string.accept_order_btn_text)))
        accept.performClick()

        // The take reaches the server asynchronously, so the test polls until the order turns
        // ongoing.
        idle { ongoingOrder(token) != null }
        assertEquals("D-1", ongoingOrder(token)!!.getAsJsonArray("deliveries")[0].asJsonObject
            .getAsJsonObject("delivery_order").get("delivery_order_id").asString)
    }

    @Test
    fun theNewOrdersPopShowsItsOwnEarningAndTheAcceptButtonCountsDownUntilTheAccept() {
        val token = OrderRoutes.assign(foodDelivery("D-11", income = "42500"), takeSeconds = 30)
        deliverLastPush()
        val root = openPop().get().window.decorView
        assertNotNull(findText(root, AmountFormatter.format("42500", true)))

        val accept = root.find(R.id.accept_button) as TextView
        val acceptText = app.getString(R.string.accept_order_btn_text)
        // Strips the accept text and the surrounding "(" and "s)": a label reading the accept text
        // followed by (28s) gives 28.
        fun secondsLeft() = accept.text.toString().removePrefix(acceptText).removeSurrounding("(", "s)").toInt()
        val first = secondsLeft()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        // Two seconds of the main clock take exactly 2 off, so the countdown ticks on the main
        // looper.
        assertEquals(first - 2, secondsLeft())

        // From the accept on, the button shows the plain accept text and counts no more.
        accept.performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertEquals(acceptText, accept.text.toString())
        // Waits for the take to finish before tear-down.
        idle { ongoingOrder(token) != null }
    }

    @Test
    fun decliningAsksFirstThenClosesAndTheOrderStaysUntaken() {
        val token = OrderRoutes.assign(foodDelivery("D-2"), takeSeconds = 30)
        deliverLastPush()
        val pop = openPop()

        // Close does not decline at once; it opens a confirmation dialog first.
        pop.get().window.decorView.find(R.id.close_button).performClick()
        val ask: Dialog = ShadowDialog.getLatestDialog()
        assertTrue(ask.isShowing)
        findText(ask.window!!.decorView, app.getString(R.string.confirm))!!.performClick()
        // The pop finishes only after the driver confirms.
        idle { pop.get().isFinishing }

        // A declined assignment never gets taken_by on the server.
        assertFalse(OrderRoutes.assignments()[token]!!.has("taken_by"))
    }

    @Test
    fun anOrderNotTakenBeforeItsDeadlineClosesByItselfAndIsNotTaken() {
        // Three seconds to take it, so the 4 s advance below goes past the deadline.
        val token = OrderRoutes.assign(foodDelivery("D-3"), takeSeconds = 3)
        deliverLastPush()
        val pop = openPop()

        // The countdown runs on the main clock; past the deadline the pop closes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4))
        idle { pop.get().isFinishing }
        // Nothing took the assignment, as no taken_by is on the server.
        assertFalse(OrderRoutes.assignments()[token]!!.has("taken_by"))
    }

    @Test
    fun acceptingAnOrderTheServerNoLongerOffersTellsTheDriverItFailed() {
        val token = OrderRoutes.assign(foodDelivery("D-4"), takeSeconds = 30)
        deliverLastPush()
        val pop = openPop()
        // Meanwhile the assignment went to someone else.
        assertNotNull(OrderRoutes.take(token))
        // The number of orders before the accept; it must not grow, which shows the failed accept
        // made no order.
        val taken = OrderRoutes.orders().size

        pop.get().window.decorView.find(R.id.accept_button).performClick()

        // The order's pop closes and a second pop tells the driver.
        openPop("ConfirmDialog")
        // openPop has waited for the ConfirmDialog pop, so by here its dialog with the failure
        // text is the latest one.
        assertNotNull(findText(ShadowDialog.getLatestDialog().window!!.decorView, app.getString(R.string.accept_order_failed)))
        assertTrue(pop.get().isFinishing)
        assertEquals(taken, OrderRoutes.orders().size)
    }

    @Test
    fun withAutoAcceptTheServerTakesTheOrderAndThePopOnlyTellsTheDriver() {
        // With autoTake the server takes the order at assign time, so it is ongoing before any
        // push reaches the app.
        val token = OrderRoutes.assign(foodDelivery("D-5", income = "18000"), takeSeconds = 30, autoTake = true)
        assertNotNull(ongoingOrder(token))
        deliverLastPush()

        val pop = openPop(AUTO_ACCEPT)
        // The auto-accept pop has no accept button: the order is the driver's already.
        assertEquals(null, pop.get().window.decorView.findViewById<View>(R.id.accept_button))
        assertNotNull(findText(pop.get().window.decorView, AmountFormatter.format("18000", true)))
        // Exactly one order has this token, so the pop took nothing again.
        assertEquals(1, OrderRoutes.orders().values.count { it.get("token").asString == token })
    }

    @Test
    fun theSameAssignmentPushedTwiceShowsOnce() {
        OrderRoutes.assign(foodDelivery("D-6"), takeSeconds = 30)
        deliverLastPush()
        // openPop consumes the first pop's intent, so any PopActivity intent found below comes
        // from the second delivery.
        openPop()
        deliverLastPush()
        // Gives the main looper 200 ms to act on the repeated push.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        val again = generateSequence { shadowOf(app).nextStartedActivity }
            .firstOrNull { it.component?.className == PopActivity::class.java.name }
        assertEquals(null, again)
    }

    @Test
    fun decliningADestinationOrderAsksWithTheQuotaTheServerLeavesTheDriver() {
        // A destination order: its delivery carries the navigation flag.
        val token = OrderRoutes.assign(foodDelivery("D-7", navigation = true), takeSeconds = 30)
        deliverLastPush()
        val pop = openPop()

        pop.get().window.decorView.find(R.id.close_button).performClick()
        // The quota comes from the server (3 left) before the driver is asked.
        val question = app.getString(R.string.confirm_ignore_dn_order_content, 3)
        // The question shows only once the quota request returns, so this waits for a showing
        // dialog that holds it.
        idle { ShadowDialog.getLatestDialog()?.let { it.isShowing && findText(it.window!!.decorView, question) != null } == true }
        findText(ShadowDialog.getLatestDialog().window!!.decorView, app.getString(R.string.confirm))!!.performClick()
        idle { pop.get().isFinishing }
        assertFalse(OrderRoutes.assignments()[token]!!.has("taken_by"))
    }

    @Test
    fun anOrderOfferedOnTopOfOngoingOnesShowsAsOneMoreWithTheStackCount() {
        // The driver is on an order already.
        OrderRoutes.orders()["O-8"] = JsonObject().apply {
            addProperty("id", "O-8")
            addProperty("token", "T-8")
            addProperty("status", "ongoing")
            add("deliveries", foodDelivery("D-8"))
        }
        // The new offer comes while the ongoing order exists on the server, and the assignment's
        // ongoing_deliveries is read below.
        val token = OrderRoutes.assign(foodDelivery("D-9", income = "21000"), takeSeconds = 30)
        deliverLastPush()

        val root = openPop().get().window.decorView
        assertEquals(app.getString(R.string.new_one_order), (root.find(R.id.title_text) as TextView).text.toString())
        // The earning counts the new order with the ongoing ones.
        val total = OrderRoutes.assignments()[token]!!.getAsJsonArray("ongoing_deliveries").size() + 1
        // The label is filled with the count as a string; with one ongoing delivery listed, the
        // total is 2.
        assertEquals(String.format(app.getString(R.string.multi_stack_order_earning), total.toString()),
            (root.find(R.id.assign_order_earning_money) as TextView).text.toString())
        // The sum beside it is the new order's: the ongoing one's 15000 is not counted again.
        assertNotNull(findText(root, AmountFormatter.format("21000", true)))
    }

    @Test
    fun aTakePastItsDeadlineFailsWithoutAskingTheServer() {
        val token = OrderRoutes.assign(foodDelivery("D-10"), takeSeconds = 30)
        // The repo is used directly, with no pop, to exercise its deadline check.
        val repo = AssignOrderRepo()
        val results = mutableListOf<ApiResult<String>>()
        // observeForever needs no lifecycle owner, so every value posted is collected.
        repo.resultLiveData.observeForever { results += it }

        // A deadline one second in the past, in epoch milliseconds.
        val deadline = System.currentTimeMillis() - 1_000
        // The deadline is passed as a string, and the business info names the assignment by its
        // token.
        runBlocking { repo.takeOrder2("0", deadline.toString(), listOf(BusinessInfo(serviceType = 1, token = token))) }
        // The result arrives through the LiveData, so the test polls until it is posted.
        idle { results.isNotEmpty() }

        // single fails if more than one result came, and the casts fail unless the result is a
        // Failure holding a ServerError.
        val error = (results.single() as ApiResult.Failure).error as ServerError
        assertEquals(OrderRoutes.CODE_TOKEN_INVALID, error.code)
        assertFalse(OrderRoutes.assignments()[token]!!.has("taken_by"))
    }

    @Test
    fun anAutoAcceptedWarehousePickupShowsItsOwnAutoAcceptPop() {
        // An empty delivery list, so the assignment holds no food deliveries, only the pickup
        // order added below.
        val token = OrderRoutes.assign(JsonArray(), takeSeconds = 30, autoTake = true)
        // The server's warehouse pickup carries the pickup order.
        OrderRoutes.assignments()[token]!!.add("pickup_order", JsonObject().apply {
            addProperty("id", "P-1")
            addProperty("dropoff_zone_name", "Zone 4")
            add("pickup_address", JsonObject().apply { add("location", location(13.70, 100.60, "5 Depot Road")) })
        })
        // The pickup order is added to the server's assignment before the push is handed over.
        deliverLastPush()

        val root = openPop(AUTO_ACCEPT).get().window.decorView
        assertEquals(app.getString(R.string.spx_warehouse_earning_tips), (root.find(R.id.subtitle_text) as TextView).text.toString())
        // The auto-accept pop for a warehouse pickup has no accept button either.
        assertEquals(null, root.findViewById<View>(R.id.accept_button))
    }

    @Test
    fun closingAnAutoAcceptedWarehousePickupThatNeedsAFaceCheckHandsTheCheckToTheServiceAndTheOrderStaysTaken() {
        val token = OrderRoutes.assign(JsonArray(), takeSeconds = 30, autoTake = true)
        // taken_by holds the id of the server order made by the auto take; the tests use it as
        // that order's key.
        val taken = OrderRoutes.assignments()[token]!!.get("taken_by").asString
        // The server's warehouse pickup, taken for the driver, asks for a face check within two minutes.
        OrderRoutes.assignments()[token]!!.apply {
            add("pickup_order", JsonObject().apply { addProperty("id", "P-2") })
            add("driver_delivery_order", JsonObject().apply { addProperty("id", taken) })
            addProperty("accept_face_verification_task_id", "F-1")
            // The expiry is a string of epoch milliseconds, 120 000 ms ahead.
            addProperty("accept_face_verification_task_expire_time", (System.currentTimeMillis() + 120_000).toString())
        }
        deliverLastPush()

        val pop = openPop(AUTO_ACCEPT)
        // The action button closes the auto-accept pop, and the pending face check then goes to
        // the service.
        pop.get().window.decorView.find(R.id.action_button).performClick()
        idle { pop.get().isFinishing }

        // single fails unless exactly one pending task has this id.
        val task = AutoAcceptService.instance.pendingTasks.single { it.slcTaskId == "F-1" }
        assertEquals(taken, task.driverDeliveryOrderId)
        // The face check's own pop asks the driver; the order stays the driver's on the server.
        openPop("SlcTaskDialog")
        assertEquals("ongoing", OrderRoutes.orders()[taken]!!.get("status").asString)
        // Removes the task from the shared service, so later tests start without it.
        AutoAcceptService.instance.removeTask(task)
    }

    @Test
    fun closingAnAutoAcceptedMultiOrderWhoseFaceCheckIsPendingHoldsTheFaceChecksPops() {
        // A face check already pending for another delivery, expiring in 120 000 ms; its pop is
        // opened before the new order arrives.
        AutoAcceptService.instance.submit(SlcTask(3, "F-4", System.currentTimeMillis() + 120_000, "D-40"))
        val check = openPop("SlcTaskDialog").get()
        // Two deliveries: D-42's array is merged into D-41's, making a multi-order assignment.
        val token = OrderRoutes.assign(foodDelivery("D-41").apply { addAll(foodDelivery("D-42")) }, takeSeconds = 30, autoTake = true)
        OrderRoutes.assignments()[token]!!.apply {
            addProperty("accept_face_verification_task_id", "F-5")
            addProperty("accept_face_verification_task_expire_time", (System.currentTimeMillis() + 120_000).toString())
        }
        deliverLastPush()

        val pop = openPop(AUTO_ACCEPT)
        pop.get().window.decorView.find(R.id.action_button).performClick()
        // While the order's face check waits, the service holds the face checks' pops, as for a single order.
        idle { pop.get().isFinishing && check.isFinishing }
        // Clears the earlier task and resumes the shared service, undoing what this test left in
        // it.
        AutoAcceptService.instance.removeTask("F-4")
        AutoAcceptService.instance.resume()
    }

    @Test
    fun theFaceChecksPopCountsDownAndDropsTheOrderItWasAskedForOrClosesWhenTheDriverDoesNotWant() {
        // Builds an auto-taken warehouse pickup that asks for face check taskId. It then closes
        // the order's pop and returns the server order id, leaving the check's own pop to be
        // started.
        fun askFaceCheck(taskId: String): String {
            val token = OrderRoutes.assign(JsonArray(), takeSeconds = 30, autoTake = true)
            val taken = OrderRoutes.assignments()[token]!!.get("taken_by").asString
            OrderRoutes.assignments()[token]!!.apply {
                add("pickup_order", JsonObject().apply { addProperty("id", "P-$taskId") })
                add("driver_delivery_order", JsonObject().apply { addProperty("id", taken) })
                addProperty("accept_face_verification_task_id", taskId)
                addProperty("accept_face_verification_task_expire_time", (System.currentTimeMillis() + 120_000).toString())
            }
            deliverLastPush()
            val order = openPop(AUTO_ACCEPT)
            order.get().window.decorView.find(R.id.action_button).performClick()
            idle { order.get().isFinishing }
            return taken
        }

        val taken = askFaceCheck("F-2")
        val pop = openPop("SlcTaskDialog").get()
        val countdown = pop.window.decorView.find(R.id.countdownText) as TextView
        // The check expires 120 s ahead and shows as mm:ss; either 02:00 or 01:59 passes, as a
        // second may tick before the read.
        idle { countdown.text.toString() == "01:59" || countdown.text.toString() == "02:00" }
        // The driver gives the order up rather than take the check: the server drops it and the pop goes.
        pop.window.decorView.find(R.id.cancelOrder).performClick()
        idle { pop.isFinishing }
        // Cancelling the order drops it on the server and removes the pending check.
        assertEquals("dropped", OrderRoutes.orders()[taken]!!.get("status").asString)
        assertTrue(AutoAcceptService.instance.pendingTasks.none { it.slcTaskId == "F-2" })

        // Closed, the check is given up and the order stays the driver's.
        val kept = askFaceCheck("F-3")
        val second = openPop("SlcTaskDialog").get()
        // The close button gives up only the check, not the order.
        second.window.decorView.find(R.id.closeButton).performClick()
        idle { second.isFinishing }
        assertTrue(AutoAcceptService.instance.pendingTasks.none { it.slcTaskId == "F-3" })
        assertEquals("ongoing", OrderRoutes.orders()[kept]!!.get("status").asString)
    }

    private companion object {
        /**
         * Pop names the pop manager puts in the inner bundle under name; openPop matches on them.
         */
        const val ASSIGN = "AssignOrderDialog"
        const val AUTO_ACCEPT = "AutoAcceptOrderDialog"
    }
}
