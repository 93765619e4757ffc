/*
 * Shows pops through the activity pop strategy and the web bridge, then drives their dialogs under
 * Robolectric. setUp runs the main-activity init timing and waits for the pop manager to be
 * registered. Requests made through ActivityPopStrategy appear in a PopActivity that openPop
 * builds and lets settle. A test then finds the dialog, clicks, and waits for the pop screen to
 * finish and the callback to fire.
 */
package app.popview

import android.app.Activity
import android.app.Dialog
import android.view.View
import android.widget.TextView
import com.dalveren.android.base.initmanager.core.constant.InitTiming
import com.dalveren.android.popmanager.IPopManager
import app.delivery.OrderConfirmDialogManager
import app.orderlist.ActionSheetItemView
import com.dalveren.foody.driver.home.Screens.findText
import com.dalveren.foody.driver.hybrid.bridge.PopWindowModule
import com.dalveren.foody.driver.order.push.cancel.OrderCancelInfoBean
import com.dalveren.foody.driver.popmanager.activity.PopActivity
import com.dalveren.foody.driver.popmanager.popactivity.popview.actionsheet.ActionSheetItem
import com.dalveren.foody.driver.popmanager.popactivity.popview.confirmdialog.ConfirmDialogInfo
import com.dalveren.foody.driver.popmanager.popactivity.popview.datepicker.Date
import com.dalveren.foody.driver.popmanager.popactivity.popview.datepicker.DatePickerInfo
import com.dalveren.foody.driver.popmanager.popactivity.popview.orderList.OrderListDialogInfo
import com.dalveren.foody.driver.home.Screens
import com.dalveren.foody.driver.login.Session.Companion.awaitStarted
import com.dalveren.foody.driver.th.R
import com.dalveren.web.sdk.bridge.protocol.popup.ShowPopupResponse
import com.google.gson.JsonObject
import initializer.AppInitializer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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
import popcore.ConfirmDialog
import popstrategy.ActivityPopStrategy
import popup.PopRequest
import service.ServiceLocator

/** Pops of the order screens and of web pages, through the pop manager that the main screen's start registers. */
@RunWith(RobolectricTestRunner::class)
class PopViewsTest {
    /**
     * A getter, so each use reads the current Robolectric application.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        // What MainActivity.onCreate runs: the main screen's services, the pop manager among them.
        AppInitializer.execute(InitTiming.MAIN_ACTIVITY_ON_CREATE)
        // Later pops need the pop manager in the service locator; the wait covers init work that
        // finishes after execute returns.
        assertTrue(settle { ServiceLocator.get(IPopManager::class.java) != null })
    }

    /**
     * Defaults to 5 s, which every wait in these tests uses unless it passes its own time.
     */
    private fun settle(ms: Long = 5_000, done: (() -> Boolean)? = null) = Screens.settle(ms, done)

    /**
     * Builds PopActivity from the intent that awaitStarted returns for it and gives it 200 ms to
     * show its dialog before the test reads its views.
     */
    private fun openPop(): ActivityController<PopActivity> =
        Robolectric.buildActivity(PopActivity::class.java, awaitStarted(PopActivity::class.java)).setup().also { settle(200) }

    /** The dialog on screen that shows [text], waited for (other parts of the app may show dialogs of their own). */
    private fun dialogWith(text: String): Dialog {
        var dialog: Dialog? = null
        assertTrue(settle {
            // Takes the most recently shown dialog that is still showing and holds the text; the
            // assignment inside the condition keeps the match for the return.
            dialog = ShadowDialog.getShownDialogs().lastOrNull { it.isShowing && findText(it.window!!.decorView, text) != null }
            dialog != null
        })
        return dialog!!
    }

    @Test
    fun aCancelledOrderOfAStackSaysHowManyAreLeftAndWhyAndItsButtonClosesIt() {
        // The assertions below read only remainingOrderNum (2) for the title and deliverySN (SN-5)
        // for the message.
        val info = OrderCancelInfoBean(
            remainingOrderNum = 2, totalIncome = "15000", points = null, deliverySN = "SN-5", deliveryId = "D-5",
            orderId = "O-5", storeId = null, status = 100, driverDeliveryOrderId = "DD-5", completeNum = 0,
            serviceType = "1", cancelByDriver = false, surgeFee = null, cancelReason = 10179,
        )
        ActivityPopStrategy().show(PopRequest("OrderCancelDialog", info, isAsync = false))
        val pop = openPop()
        val root = pop.get().window.decorView

        assertEquals(app.getString(R.string.order_cancel_title_remaining_more, 2),
            root.findViewById<TextView>(R.id.title_text).text.toString())
        assertEquals(app.getString(R.string.cancel_order_unresponsive_title, "SN-5"),
            root.findViewById<TextView>(R.id.message_text).text.toString())
        root.findViewById<View>(R.id.confirm_button).performClick()
        assertTrue(settle { pop.get().isFinishing })
    }

    @Test
    fun theOrderListActionSheetHandsBackTheChosenAction() {
        var which: Int? = null
        var chosen: JsonObject? = null
        val info = OrderListDialogInfo(listOf(ActionSheetItem(title = "Call buyer"), ActionSheetItem(title = "Report issue")))
        ActivityPopStrategy().show(PopRequest("OrderListDialog", info) { _: ConfirmDialog, w: Int, data: JsonObject ->
            which = w
            chosen = data
        })
        val pop = openPop()
        val sheet = dialogWith("Report issue")

        // The tap lands on the item's row.
        generateSequence(findText(sheet.window!!.decorView, "Report issue") as View?) { it.parent as? View }
            .first { it is ActionSheetItemView }.performClick()
        // The callback gets -1 as its index and the item's JSON, whose text includes the chosen
        // title.
        assertTrue(settle { pop.get().isFinishing })
        assertEquals(-1, which)
        assertTrue(chosen.toString().contains("Report issue"))
    }

    @Test
    fun aWebPageAsksForAPopupAndHearsWhichButtonWasPressed() {
        // A bare started activity hosts the bridge module here.
        val page = Robolectric.buildActivity(Activity::class.java).setup().get()
        var answer: ShowPopupResponse? = null
        // The JSON carries the popup's texts, and the answer reports the pressed button; Leave is
        // the okText, so it is compared below with the OK click type.
        PopWindowModule(page).call("""{"popUp":{"title":"Leave page?","message":"Your answers are lost","okText":"Leave","cancelText":"Stay"}}""") {
            answer = it
        }
        val dialog = dialogWith("Your answers are lost")

        findText(dialog.window!!.decorView, "Leave")!!.performClick()
        assertTrue(settle { answer != null })
        assertEquals(PopWindowModule.ClickType.OK.type, answer!!.buttonClicked)
    }

    @Test
    fun theDatePickerHandsBackTheChosenDay() {
        var which: Int? = null
        var picked: JsonObject? = null
        val info = DatePickerInfo(selectedDay = Date(2026, 3, 5), minDate = Date(2026, 1, 1), maxDate = Date(2026, 12, 31))
        ActivityPopStrategy().show(PopRequest("DatePickerDialog", info) { _: ConfirmDialog, w: Int, data: JsonObject ->
            which = w
            picked = data
        })
        val pop = openPop()
        val picker: Dialog = ShadowDialog.getLatestDialog()
        assertTrue(picker.isShowing)

        // Pressing OK without touching a day returns the selected day, 2026-03-05, as toYear,
        // toMonth and toDay.
        picker.findViewById<View>(R.id.tv_ok).performClick()
        assertTrue(settle { pop.get().isFinishing })
        assertEquals(-1, which)
        assertEquals(listOf(2026, 3, 5), listOf("toYear", "toMonth", "toDay").map { picked!!.get(it).asInt })
    }

    @Test
    fun aDayBetweenTheMinAndMaxDatesCanBePickedAndComesBackOnOk() {
        var picked: JsonObject? = null
        // The min and max dates bound the picker to March 2026, so the day cell showing 20 is
        // inside the allowed range and can be clicked.
        val info = DatePickerInfo(selectedDay = Date(2026, 3, 5), minDate = Date(2026, 3, 1), maxDate = Date(2026, 3, 31))
        ActivityPopStrategy().show(PopRequest("DatePickerDialog", info) { _: ConfirmDialog, _: Int, data: JsonObject -> picked = data })
        val pop = openPop()
        val picker: Dialog = ShadowDialog.getLatestDialog()

        findText(picker.window!!.decorView, "20")!!.performClick()
        picker.findViewById<View>(R.id.tv_ok).performClick()
        assertTrue(settle { pop.get().isFinishing })
        assertEquals(listOf(2026, 3, 20), listOf("toYear", "toMonth", "toDay").map { picked!!.get(it).asInt })
    }

    @Test
    fun anOrderDialogIsHeldBackWhileAHigherOneOfTheSameOrderIsUp() {
        // The cancel dialog is shown for order DD-7, which is the pop id the later checks use.
        ActivityPopStrategy().show(PopRequest(name = "CancelOrderDialog", data = ConfirmDialogInfo(title = "Order cancelled"), popId = "DD-7"))
        val pop = openPop()

        // canShowDialog depends on both the dialog name and the order id: of these three, only the
        // edit dialog for the order whose cancel dialog is up is refused.
        assertFalse(OrderConfirmDialogManager.canShowDialog("EditOrderDialog", "DD-7"))
        assertTrue(OrderConfirmDialogManager.canShowDialog("EditOrderDialog", "DD-8"))
        assertTrue(OrderConfirmDialogManager.canShowDialog("CancelOrderDialog", "DD-7"))
        // Hiding the order's dialogs closes the pop screen, after which an edit dialog for DD-7
        // may show again.
        OrderConfirmDialogManager.hideAllDialogs("DD-7")
        assertTrue(settle { pop.get().isFinishing })
        assertTrue(settle { OrderConfirmDialogManager.canShowDialog("EditOrderDialog", "DD-7") })
    }
}
