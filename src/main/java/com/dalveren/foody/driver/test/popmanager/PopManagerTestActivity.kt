/*
 * Builds a manual test screen whose buttons each raise one kind of popup, so dialogs, pickers,
 * account notices and summary popups can be triggered and checked by hand. onCreate inflates the
 * view binding and calls init, which first registers a PopConfig and then wires every button to a
 * companion-object handler. Each handler receives the activity explicitly, because companion
 * functions have no instance. Most handlers either build a PopRequest for ActivityPopStrategy or
 * DialogDispatcher, call a DialogManager helper, or forward to an instance method. The four cache
 * buttons are the only ones that start a coroutine here: each shows one PopupHelper popup at once
 * and a second one 1500 ms later.
 */
package com.dalveren.foody.driver.test.popmanager

import popstrategy.ActivityPopStrategy
import dispatch.DialogDispatcher
import android.app.TimePickerDialog
import android.os.Bundle
import android.view.View
import android.widget.TimePicker
import androidx.appcompat.app.AppCompatActivity
import popup.PopRequest
import app.resource.ResourceUtils
import databinding.ActivityPopManagerTestBinding
import app.binding.DialogManager
import com.dalveren.android.popmanager.config.PopConfig
import com.dalveren.foody.driver.income.data.IncomeSummaryFeeDetailInfo
import com.dalveren.foody.driver.order.hub.model.PrileTiaSummaryInfo
import com.dalveren.foody.driver.popmanager.popactivity.popview.actionsheet.ActionSheetDialogInfo
import com.dalveren.foody.driver.popmanager.popactivity.popview.actionsheet.ActionSheetItem
import com.dalveren.foody.driver.popmanager.popactivity.popview.confirmdialog.ConfirmDialogInfo
import com.dalveren.foody.driver.popmanager.popactivity.popview.datepicker.Date
import com.dalveren.foody.driver.popmanager.popactivity.popview.datepicker.DatePickerInfo
import com.dalveren.foody.driver.popmanager.popactivity.popview.trainning.CATrainingInfo
import com.dalveren.foody.driver.th.R
import com.dalveren.foody.push.service.PushSourceType
import debug.popmanager.PopupHelper
import login.LoginListener
import logging.Logger2
import dispatchers.AppDispatchers
import media.module.TimestampCalendar
import pop.manager.PopConfigManager
import hubsummary.PrileTiaSummaryMapper
import bottompopup.BottomPopupDialog
import custompopup.CustomPopupDialog
import app.priletia.summary.PrileTiaSummaryProcessor
import java.util.Calendar
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Holds no state beyond the binding; every popup is built fresh on each click.
 */
class PopManagerTestActivity : AppCompatActivity() {

    /**
     * Set in onCreate before init runs; reading it earlier throws
     * UninitializedPropertyAccessException, since lateinit has no default.
     */
    lateinit var binding: ActivityPopManagerTestBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Inflation must come before init, because init reaches every button through binding.
        binding = ActivityPopManagerTestBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // init runs after setContentView, so the listeners attach to the views that are actually
        // displayed.
        init()
    }

    /**
     * The handlers live in the companion and so hold no hidden activity reference; callers pass
     * the activity in. The View argument is kept to match the listener shape, although most bodies
     * ignore it.
     */
    companion object {

        fun onSessionExpiryClick(activity: PopManagerTestActivity, view: View) {
            // The five account handlers differ only in the message string resource and the
            // LoginListener value passed with it; the activity is used only to resolve the string.
            DialogManager.showAccountDialog(
                activity.resources.getString(R.string.account_session_expiry),
                LoginListener.sessionExpiry()
            )
        }

        fun onMultipleDeviceClick(activity: PopManagerTestActivity, view: View) {
            DialogManager.showAccountDialog(
                activity.resources.getString(R.string.account_multiple_device_login),
                LoginListener.multipleDevice()
            )
        }

        fun onBannedClick(activity: PopManagerTestActivity, view: View) {
            DialogManager.showAccountDialog(
                activity.resources.getString(R.string.account_banned),
                LoginListener.banned()
            )
        }

        fun onDeletedClick(activity: PopManagerTestActivity, view: View) {
            DialogManager.showAccountDialog(
                activity.resources.getString(R.string.account_deleted),
                LoginListener.deleted()
            )
        }

        fun onAttributeChangeClick(activity: PopManagerTestActivity, view: View) {
            DialogManager.showAccountDialog(
                activity.resources.getString(R.string.account_attribute_change),
                LoginListener.attributeChange()
            )
        }

        fun showConfirmDialogDefault(activity: PopManagerTestActivity, view: View) {
            // The content comes from buildDefaultConfirmDialogInfo on the passed activity; no
            // activity is put into the request, unlike the DialogDispatcher requests below.
            val request = PopRequest(
                "ConfirmDialog",
                activity.buildDefaultConfirmDialogInfo()
            )
            ActivityPopStrategy().dispatch(request)
        }

        fun showDatePickerDialog(activity: PopManagerTestActivity, view: View) {
            // This request carries the activity and goes through DialogDispatcher rather than
            // ActivityPopStrategy.
            val request = PopRequest(
                "DatePickerDialog",
                activity.buildDatePickerInfo(),
                activity = activity
            )
            DialogDispatcher().dispatch(request)
        }

        fun showTimePickerDialog(activity: PopManagerTestActivity, view: View) {
            // System.currentTimeMillis() is in milliseconds and is divided by 1000, so toCalendar
            // receives whole seconds; for example 90500 ms becomes 90, because integer division
            // drops the fraction.
            val calendar = TimestampCalendar.toCalendar(System.currentTimeMillis() / 1000)
            // The listener's parameters are the picker, the hour and the minute, in that order, so
            // view1 carries the hour and i the minute; they are forwarded to onTimeSet by
            // position.
            val timeSetListener = TimePickerDialog.OnTimeSetListener { timePicker, view1, i ->
                onTimeSet(timePicker, view1, i)
            }
            val hourOfDay = calendar[Calendar.HOUR_OF_DAY]
            val minute = calendar[Calendar.MINUTE]
            // false shows a 12-hour clock; the hour read above is still 0 to 23 from HOUR_OF_DAY.
            val is24HourView = false
            // PopTimePickerDialog takes is24Hour second and moves it last for TimePickerDialog, so
            // the arguments here follow its order, not the platform one.
            PopTimePickerDialog(activity, is24HourView, timeSetListener, hourOfDay, minute).show()
        }

        /**
         * Only logs the chosen time; the picker argument is unused and may be null.
         */
        fun onTimeSet(view: TimePicker?, hour: Int, minute: Int) {
            Logger2.log("PopManagerTestActivity") { "onTimeSet $hour:$minute" }
        }

        fun showActionSheetDialog(view: View) {
            // Each item pairs an icon, a label resolved through ResourceUtils and an id, 1 or 2,
            // that tells the entries apart.
            val items = arrayListOf(
                ActionSheetItem(
                    R.drawable.icon_shop,
                    ResourceUtils.getResString(R.string.chat_call_merchant),
                    1
                ),
                ActionSheetItem(
                    R.drawable.icon_user,
                    ResourceUtils.getResString(R.string.chat_call_buyer),
                    2
                )
            )
            val dialogInfo = ActionSheetDialogInfo(actionSheetItems = items)
            // The confirm callback ignores its dialog, id and data, so picking an entry runs no
            // code in this file.
            val request = PopRequest(
                "ActionSheetDialog",
                dialogInfo,
                confirmCallback = { dialog, id, data -> }
            )
            ActivityPopStrategy().dispatch(request)
        }

        /**
         * The three fee handlers set one, two and three amounts respectively and leave the rest at
         * IncomeSummaryFeeDetailInfo's defaults, so the same dialog is shown with growing content.
         */
        fun showFeeDetailSmall(activity: PopManagerTestActivity, view: View) {
            activity.showFeeDetailDialog(
                IncomeSummaryFeeDetailInfo(
                    firstFeeAmount = 200000L,
                )
            )
        }

        fun showFeeDetailMedium(activity: PopManagerTestActivity, view: View) {
            activity.showFeeDetailDialog(
                IncomeSummaryFeeDetailInfo(
                    firstFeeAmount = 200000L,
                    secondFeeAmount = 300000L,
                )
            )
        }

        fun showFeeDetailLarge(activity: PopManagerTestActivity, view: View) {
            activity.showFeeDetailDialog(
                IncomeSummaryFeeDetailInfo(
                    firstFeeAmount = 200000L,
                    secondFeeAmount = 300000L,
                    thirdFeeAmount = 400000L,
                )
            )
        }


        fun showPrileTiaSummary(model: PrileTiaSummaryInfo, view: View) {
            // PrileTiaSummaryMapper first turns the model into popup content; model.slotId goes in
            // as the third positional argument, and priority is false.
            val request = PopRequest(
                "PrileTiaSummary",
                PrileTiaSummaryMapper.toContent(model),
                model.slotId,
                priority = false
            )
            ActivityPopStrategy().dispatch(request)
        }

        fun showCaTrainingGuidance(view: View) {
            // Unlike the other ActivityPopStrategy calls, this one uses dispatchNow instead of
            // dispatch.
            val request = PopRequest(
                "CAOrderGuidance",
                CATrainingInfo(),
                priority = false
            )
            ActivityPopStrategy().dispatchNow(request)
        }

        /**
         * Returning true marks the long press as consumed, so Android does not also deliver a
         * click, and the summary popup is not raised by the same press. Instead the same model
         * goes to PrileTiaSummaryProcessor.showNotification with the push source type's value.
         */
        fun onPrileTiaSummaryLongClick(model: PrileTiaSummaryInfo, view: View): Boolean {
            PrileTiaSummaryProcessor
                .showNotification(model, model.slotId, PushSourceType.FoodyOnline.type)
            return true
        }

        fun onShowDialogFromFactoryX(activity: PopManagerTestActivity, view: View) {
            // create returns a nullable dialog; the safe call skips show when it yields null.
            CustomPopupDialog.Factory.create(activity)?.show()
        }

        fun onShowDialogFromFactoryY(activity: PopManagerTestActivity, view: View) {
            BottomPopupDialog.Factory.create(activity)?.show()
        }

        /**
         * The handler name does not match its target: this goes to showActionSheetWithListeners,
         * which calls DialogManager.showConfirmWithCallbacks.
         */
        fun onConfirmDialogClick(activity: PopManagerTestActivity, view: View) {
            activity.showActionSheetWithListeners()
        }

        fun onIconDialogClick(activity: PopManagerTestActivity, view: View) {
            activity.showIconReminderDialog()
        }

        fun onDefaultReminderClick(activity: PopManagerTestActivity, view: View) {
            activity.showDefaultReminderDialog()
        }

        fun onLongReminderClick(activity: PopManagerTestActivity, view: View) {
            activity.showLongReminderDialog()
        }

        fun onReminderDialogClick(activity: PopManagerTestActivity, view: View) {
            activity.showReminderDialog()
        }

        /**
         * The five type handlers pass 0 to 4 straight into showTestDialogWithType, which stores
         * the number as dialogType; the buttons differ only in that number.
         */
        fun onReminderTypeOneClick(activity: PopManagerTestActivity, view: View) {
            activity.showTestDialogWithType(1)
        }

        fun onReminderTypeTwoClick(activity: PopManagerTestActivity, view: View) {
            activity.showTestDialogWithType(2)
        }

        fun onReminderTypeZeroClick(activity: PopManagerTestActivity, view: View) {
            activity.showTestDialogWithType(0)
        }

        fun onReminderTypeThreeClick(activity: PopManagerTestActivity, view: View) {
            activity.showTestDialogWithType(3)
        }

        fun onReminderTypeFourClick(activity: PopManagerTestActivity, view: View) {
            activity.showTestDialogWithType(4)
        }

        fun onPermissionTwoClick(activity: PopManagerTestActivity, view: View) {
            activity.showPermissionSecondaryDialogTwo()
        }

        /**
         * Goes through onPermissionSecondaryClick to showPermissionSecondaryDialog, the variant
         * that has a cancel callback.
         */
        fun onActionDialogClick(activity: PopManagerTestActivity, view: View) {
            activity.onPermissionSecondaryClick()
        }

        /**
         * The four cache handlers cover every ordered pair of PopupHelper calls. This one shows
         * the first popup and then the second. The next one shows the second and then the first,
         * onResetPopCacheTwoClick shows the second twice, and onResetPopCacheClick shows the first
         * twice. The handler names do not match the methods they call, so check the target before
         * changing one.
         */
        fun onClearPopCacheClick(activity: PopManagerTestActivity, view: View) {
            activity.startClearPopCacheTask()
        }

        fun onClearPopCacheTwoClick(activity: PopManagerTestActivity, view: View) {
            activity.startClearPopCacheCoroutine()
        }

        fun onResetPopCacheTwoClick(activity: PopManagerTestActivity, view: View) {
            activity.startClearPopCacheTaskTwo()
        }

        fun onResetPopCacheClick(activity: PopManagerTestActivity, view: View) {
            activity.startResetPopCacheTask()
        }

        fun onPermissionDialogClick(activity: PopManagerTestActivity, view: View) {
            activity.showPermissionDialogWithListener()
        }

        /**
         * A plain click shows the update dialog with isForceUpdate false; the long click below
         * passes true.
         */
        fun onUpdateDialogClick(activity: PopManagerTestActivity, view: View) {
            activity.showUpdateDialog(false)
        }

        /**
         * Returns true so the long press is consumed and the click handler above does not also
         * fire.
         */
        fun onUpdateDialogLongClick(activity: PopManagerTestActivity, view: View): Boolean {
            activity.showUpdateDialog(true)
            return true
        }
    }

    /**
     * Registers the config before any listener is set, so it is in place before any button can
     * dispatch; it runs again on every onCreate, including after recreation.
     */
    fun init() {
        val config = PopConfig(
            "TestDialog", interval = 10, limitPerDay = 20
        )
        PopConfigManager.updateConfigs(arrayListOf(config))

        // Bindings reached with ?. are nullable in the generated binding because the view is
        // missing from some layout variant; the safe call then leaves that button unwired instead
        // of throwing.
        binding.btnConfirmDialog?.setOnClickListener {
            onConfirmDialogClick(
                this,
                it
            )
        }
        binding.btnIconDialog.setOnClickListener {
            onIconDialogClick(
                this,
                it
            )
        }
        binding.btnDefaultReminder.setOnClickListener {
            onDefaultReminderClick(
                this,
                it
            )
        }
        binding.btnLongReminder.setOnClickListener {
            onLongReminderClick(
                this,
                it
            )
        }
        binding.btnReminderDialog.setOnClickListener {
            onReminderDialogClick(
                this,
                it
            )
        }
        binding.btnReminderTypeOne.setOnClickListener {
            onReminderTypeOneClick(
                this,
                it
            )
        }
        binding.btnReminderTypeTwo.setOnClickListener {
            onReminderTypeTwoClick(
                this,
                it
            )
        }
        binding.btnReminderTypeZero.setOnClickListener {
            onReminderTypeZeroClick(
                this,
                it
            )
        }
        binding.btnReminderTypeThree.setOnClickListener {
            onReminderTypeThreeClick(
                this,
                it
            )
        }
        binding.btnReminderTypeFour.setOnClickListener {
            onReminderTypeFourClick(
                this,
                it
            )
        }
        binding.btnPermissionTwo?.setOnClickListener {
            onPermissionTwoClick(
                this,
                it
            )
        }
        binding.btnPermission?.setOnClickListener {
            onActionDialogClick(
                this,
                it
            )
        }
        binding.btnClearPopCache?.setOnClickListener {
            onClearPopCacheClick(
                this,
                it
            )
        }
        binding.btnClearPopCacheTwo?.setOnClickListener {
            onClearPopCacheTwoClick(
                this,
                it
            )
        }
        binding.btnResetPopCacheTwo?.setOnClickListener {
            onResetPopCacheTwoClick(
                this,
                it
            )
        }
        binding.btnResetPopCache?.setOnClickListener {
            onResetPopCacheClick(
                this,
                it
            )
        }
        binding.btnPermissionDialog?.setOnClickListener {
            onPermissionDialogClick(
                this,
                it
            )
        }
        binding.btnUpdateDialog?.setOnClickListener {
            onUpdateDialogClick(
                this,
                it
            )
        }
        binding.btnUpdateDialog?.setOnLongClickListener {
            onUpdateDialogLongClick(
                this,
                it
            )
        }
        binding.btnSessionExpiry.setOnClickListener {
            onSessionExpiryClick(
                this,
                it
            )
        }
        binding.btnMultipleDevice.setOnClickListener {
            onMultipleDeviceClick(
                this,
                it
            )
        }
        binding.btnBanned.setOnClickListener {
            onBannedClick(
                this,
                it
            )
        }
        binding.btnDeleted.setOnClickListener {
            onDeletedClick(
                this,
                it
            )
        }
        binding.btnAttributeChange.setOnClickListener {
            onAttributeChangeClick(
                this,
                it
            )
        }
        binding.btnConfirmDialogDefault?.setOnClickListener {
            showConfirmDialogDefault(
                this,
                it
            )
        }
        binding.btnDatePicker?.setOnClickListener {
            showDatePickerDialog(
                this,
                it
            )
        }
        binding.btnTimePicker?.setOnClickListener {
            showTimePickerDialog(
                this,
                it
            )
        }
        // The action sheet handler takes only the view, because it needs no activity.
        binding.btnActionSheet.setOnClickListener { showActionSheetDialog(it) }

        binding.btnFeeDetailSmall.setOnClickListener {
            showFeeDetailSmall(
                this,
                it
            )
        }
        binding.btnFeeDetailMedium.setOnClickListener {
            showFeeDetailMedium(
                this,
                it
            )
        }
        binding.btnFeeDetailLarge.setOnClickListener {
            showFeeDetailLarge(
                this,
                it
            )
        }

        // Built once per init and shared by the click and long-click listeners below, so both act
        // on the same instance.
        val prileTiaSummaryInfo = PrileTiaSummaryInfo(
            "1",
            "areaA",
            "1234567890",
            "1234567890",
            "1234567890",
            20120101,
            36000,
            43200,
            "500000000",
            "10000000000000000000000000000",
            "10000000000000000000000000000",
            "30000000000000000000000000000",
        )
        // A click shows the summary popup, and a long click posts a notification from the same
        // model.
        binding.btnPrileTiaSummary.setOnClickListener { showPrileTiaSummary(prileTiaSummaryInfo, it) }
        binding.btnPrileTiaSummary.setOnLongClickListener { onPrileTiaSummaryLongClick(prileTiaSummaryInfo, it) }

        // Both factory buttons pass this activity to the factory's create.
        binding.btnCustomPopup.setOnClickListener { onShowDialogFromFactoryX(this, it) }
        binding.btnBottomPopup.setOnClickListener { onShowDialogFromFactoryY(this, it) }
        binding.btnCaTraining.setOnClickListener { showCaTrainingGuidance(it) }
    }

    /**
     * Returns a fresh instance on each call, filled with fixed placeholder texts, iconType 2 and
     * dialogType 2.
     */
    fun buildDefaultConfirmDialogInfo(): ConfirmDialogInfo {
        return ConfirmDialogInfo()
            .apply {
                title = "xxxxxxxxx"
                content =
                    "xxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxx"
                // icon
                iconType = 2
                // The button captions are literal strings here rather than resources, unlike in
                // the requests further down.
                positiveTxt = "确定"
                negativeTxt = "取消"
                dialogType = 2
            }
    }

    /**
     * Bounds the selectable range with minDate before maxDate; the month values are passed as
     * written, so their numbering follows Date.
     */
    fun buildDatePickerInfo(): DatePickerInfo {
        return DatePickerInfo(
            minDate = Date(year = 2020, month = 3, day = 10),
            maxDate = Date(year = 2020, month = 12, day = 24)
        )
    }

    /**
     * Subclasses TimePickerDialog only to log when the dialog is cancelled; its constructor
     * parameters are reordered into the platform constructor's order.
     */
    class PopTimePickerDialog(
        activity: PopManagerTestActivity,
        is24Hour: Boolean,
        listener: TimePickerDialog.OnTimeSetListener,
        hourOfDay: Int,
        minute: Int
    ) : TimePickerDialog(activity, listener, hourOfDay, minute, is24Hour) {
        override fun cancel() {
            // super.cancel runs first, so the normal cancel handling happens before the log line.
            // The log fires only on paths that call cancel, such as Back, not when a time is
            // confirmed.
            super.cancel()
            Logger2.log("PopManagerTestActivity") { "time picker cancel" }
        }
    }

    fun showFeeDetailDialog(feeDetailInfo: IncomeSummaryFeeDetailInfo) {
        // priority is false and no activity is passed, as in the other ActivityPopStrategy
        // requests.
        val popRequest = PopRequest("IncomeSummaryFeeDetailDialog", feeDetailInfo, priority = false)
        ActivityPopStrategy().dispatch(popRequest)
    }

    /**
     * All the confirm-style methods below reuse this request name; only the ConfirmDialogInfo
     * fields, the callback and the dispatch call differ between them.
     */
    fun showPermissionSecondaryDialog() {
        val request = PopRequest(
            "PermissionSecondaryDialog",
            ConfirmDialogInfo()
                .apply {
                    iconType = 1
                    content = "This is Test Dialog"
                    positiveTxt = ResourceUtils.getResString(R.string.next)
                    negativeTxt = ResourceUtils.getResString(R.string.exit)
                    dialogType = 0
                },
            activity = this,
            cancelCallback = {
                Logger2.log("PopManagerTestActivity") { "permission dialog callback" }
            }
        )
        // Sent with dispatch; showPermissionDialogWithListener builds the same request but calls
        // dispatchNow.
        DialogDispatcher().dispatch(request)
    }

    /**
     * Identical to showPermissionSecondaryDialog except for the content text and the absence of a
     * cancel callback.
     */
    fun showPermissionSecondaryDialogTwo() {
        val request = PopRequest(
            "PermissionSecondaryDialog",
            ConfirmDialogInfo()
                .apply {
                    iconType = 1
                    content = "This is Test Dialog2"
                    positiveTxt = ResourceUtils.getResString(R.string.next)
                    negativeTxt = ResourceUtils.getResString(R.string.exit)
                    dialogType = 0
                },
            activity = this
        )
        DialogDispatcher().dispatch(request)
    }

    /**
     * Only forwards the permission button to showPermissionSecondaryDialog.
     */
    fun onPermissionSecondaryClick() {
        showPermissionSecondaryDialog()
    }

    /**
     * The same as showDefaultReminderDialog except that both button captions are long literal
     * strings instead of resources.
     */
    fun showReminderDialog() {
        val request = PopRequest(
            "PermissionSecondaryDialog",
            ConfirmDialogInfo()
                .apply {
                    title = "IconTitle"
                    content = ResourceUtils.getResString(R.string.app_reminder_secondary_msg)
                    positiveTxt = "REMIND ME LATER PLEASE"
                    negativeTxt = "NO THANK YOU A LOT"
                    dialogType = 1
                },
            activity = this
        )
        DialogDispatcher().dispatch(request)
    }

    fun showLongReminderDialog() {
        val request = PopRequest(
            "PermissionSecondaryDialog",
            ConfirmDialogInfo()
                .apply {
                    title = "IconTitle"
                    // Nineteen "ha" lines are appended to the resource text. This makes the
                    // content far taller than in showDefaultReminderDialog, which is otherwise the
                    // same.
                    content = ResourceUtils.getResString(R.string.app_reminder_secondary_msg) +
                        "ha\n" +
                        "ha\n" +
                        "ha\n" +
                        "ha\n" +
                        "ha\n" +
                        "ha\n" +
                        "ha\n" +
                        "ha\n" +
                        "ha\n" +
                        "ha\n" +
                        "ha\n" +
                        "ha\n" +
                        "ha\n" +
                        "ha\n" +
                        "ha\n" +
                        "ha\n" +
                        "ha\n" +
                        "ha\n" +
                        "ha\n"
                    positiveTxt = ResourceUtils.getResString(R.string.next)
                    negativeTxt = ResourceUtils.getResString(R.string.exit)
                    dialogType = 1
                },
            activity = this
        )
        DialogDispatcher().dispatch(request)
    }

    /**
     * The same as showDefaultReminderDialog but with iconType 1 and dialogType 2.
     */
    fun showIconReminderDialog() {
        val request = PopRequest(
            "PermissionSecondaryDialog",
            ConfirmDialogInfo()
                .apply {
                    title = "IconTitle"
                    content = ResourceUtils.getResString(R.string.app_reminder_secondary_msg)
                    iconType = 1
                    positiveTxt = ResourceUtils.getResString(R.string.next)
                    negativeTxt = ResourceUtils.getResString(R.string.exit)
                    dialogType = 2
                },
            activity = this
        )
        DialogDispatcher().dispatch(request)
    }

    /**
     * Both callbacks are empty lambdas, so either choice runs no code in this activity.
     */
    fun showActionSheetWithListeners() {
        DialogManager.showConfirmWithCallbacks(
            this,
            { },
            { }
        )
    }

    fun showDefaultReminderDialog() {
        val request = PopRequest(
            "PermissionSecondaryDialog",
            ConfirmDialogInfo()
                .apply {
                    title = "IconTitle"
                    content = ResourceUtils.getResString(R.string.app_reminder_secondary_msg)
                    positiveTxt = ResourceUtils.getResString(R.string.next)
                    negativeTxt = ResourceUtils.getResString(R.string.exit)
                    dialogType = 1
                },
            activity = this
        )
        DialogDispatcher().dispatch(request)
    }

    /**
     * type goes into dialogType unchecked. positiveTitle is set only in this method, and the
     * content is a fixed string rather than a resource.
     */
    fun showTestDialogWithType(type: Int) {
        val request = PopRequest(
            "PermissionSecondaryDialog",
            ConfirmDialogInfo()
                .apply {
                    title = "IconTitle"
                    content = "only for test"
                    positiveTxt = ResourceUtils.getResString(R.string.next)
                    negativeTxt = ResourceUtils.getResString(R.string.exit)
                    dialogType = type
                    positiveTitle = "for"
                },
            activity = this
        )
        DialogDispatcher().dispatch(request)
    }

    /**
     * Same content and cancel callback as showPermissionSecondaryDialog, but sent with dispatchNow
     * instead of dispatch.
     */
    fun showPermissionDialogWithListener() {
        val request = PopRequest(
            "PermissionSecondaryDialog",
            ConfirmDialogInfo()
                .apply {
                    iconType = 1
                    content = "This is Test Dialog"
                    positiveTxt = ResourceUtils.getResString(R.string.next)
                    negativeTxt = ResourceUtils.getResString(R.string.exit)
                    dialogType = 0
                },
            activity = this,
            cancelCallback = {
                Logger2.log("PopManagerTestActivity") { "permission dialog callback" }
            }
        )
        DialogDispatcher().dispatchNow(request)
    }

    fun showUpdateDialog(isForceUpdate: Boolean) {
        // The version string and the two-line message are fixed; the activity is passed by name as
        // the host.
        DialogManager.showUpdateDialog(isForceUpdate, "1.2.3", "test title\ntest message", activity = this)
    }

    /**
     * The first popup is shown at once on the calling thread. The second comes from a GlobalScope
     * coroutine on the IO dispatcher after a 1500 ms delay, so it is not cancelled when the
     * activity is destroyed and does not run on the main thread.
     */
    fun startClearPopCacheTask() {
        PopupHelper.showFirstPopup()
        GlobalScope.launch(AppDispatchers.io()) {
            delay(1500)
            PopupHelper.showSecondPopup()
        }
    }

    /**
     * Calls showFirstPopup twice, 1500 ms apart, with the second call made on the IO dispatcher.
     */
    fun startResetPopCacheTask() {
        PopupHelper.showFirstPopup()
        GlobalScope.launch(AppDispatchers.io()) {
            delay(1500)
            PopupHelper.showFirstPopup()
        }
    }

    /**
     * The reverse order of startClearPopCacheTask: the second popup now, the first one after 1500
     * ms.
     */
    fun startClearPopCacheCoroutine() {
        PopupHelper.showSecondPopup()
        GlobalScope.launch(AppDispatchers.io()) {
            delay(1500)
            PopupHelper.showFirstPopup()
        }
    }

    /**
     * Calls showSecondPopup twice, 1500 ms apart, so a repeat of the same popup can be observed.
     */
    fun startClearPopCacheTaskTwo() {
        PopupHelper.showSecondPopup()
        GlobalScope.launch(AppDispatchers.io()) {
            delay(1500)
            PopupHelper.showSecondPopup()
        }
    }
}
