/*
 * Raises a repeating reminder popup for each tracked delivery order, at most once per fixed
 * interval counted from the order's pickup time, until either the prompt budget runs out or the
 * auto-deliver time is reached. Orders sit in orderStates. Their timers run on one main-looper
 * Handler, and each order's callbacks are tagged with its own token object, so one order's timer
 * can be cancelled without touching the others. Configs must be fetched before orders are
 * scheduled, because scheduleReminder removes any order whose config is invalid. Going to the
 * background drops every timer, and returning to the foreground rebuilds them all. This works
 * because the last reminder time is persisted outside this object.
 */
package ixnotor

import androidx.annotation.MainThread
import app.datetime.parseLongOrNull
import app.foreground.AppContextHolder
import app.foreground.ForegroundTracker
import com.dalveren.android.react.service.IReactService
import com.dalveren.apm.base.extension.fastLazy
import popstrategy.ActivityPopStrategy
import popup.PopRequest
import com.google.gson.JsonObject
import time.TimeProvider as ServerClock
import com.google.gson.annotations.SerializedName
import logging.Logger2 as Logger
import dispatchers.AppDispatchers
import service.ServiceLocator
import popcore.ConfirmDialog
import kotlinx.coroutines.withContext
import java.util.concurrent.ConcurrentHashMap

/**
 * 自动发货提示管理类
 */
object IxnoTorRemindManager : ForegroundTracker.ForegroundListener {

    /**
     * Resolved on first use; the service may be null, in which case the hidePop calls are skipped.
     */
    private val popManager = fastLazy {
        ServiceLocator.getService(com.dalveren.android.popmanager.IPopManager::class.java)
    }

    /**
     * Keyed by deliveryOrderId. A later add with the same id replaces the earlier entry. Iteration
     * in processOrderReminders stays valid even when scheduleReminder removes entries during the
     * loop.
     */
    private val orderStates = ConcurrentHashMap<String, RemindOrderInfo>()

    /**
     * Per-order Handler token. Entries are not removed by removeOrder; a reused id gets the same
     * token back. init prunes the tokens of orders that are no longer tracked.
     */
    private val orderLooperToken = ConcurrentHashMap<String, Any>()

    /**
     * Every timer runs here, so the runnables and the state they touch run on the main thread.
     */
    private val handler = android.os.Handler(android.os.Looper.getMainLooper())

    /**
     * Server-aligned clock. All segment arithmetic uses it, while Handler delays are turned into
     * uptime offsets in setNextTimer.
     */
    private val currentTime
        get() = ServerClock.currentTimeMillis()

    /**
     * Runs once, on first access to the object, so foreground and background callbacks only start
     * after the manager has been touched.
     */
    init {
        ForegroundTracker.registerListener(this)
    }

    /**
     * 首次初始化（主线程）
     */
    @MainThread
    suspend fun init(orders: List<RemindOrderInfo>) {
        // Replaces all tracked state with the given orders: it refreshes configs off the main
        // thread, keeps only the orders that should be shown, drops tokens and stored records for
        // every other id, then rebuilds all timers.
        Logger.info(IxnoTorRemindManager.TAG) {
            "init with ${orders.size} orders"
        }
        if (AppContextHolder.isDebugEnabled()) {
            orders.forEach {
                Logger.debug(TAG) {
                    "deliveryOrderId=${it.deliveryOrderId}, pickUpTimestamp=${it.pickupTimestamp}"
                }
            }
        }
        // Configs must be fetched before orders are scheduled. scheduleReminder reads
        // ixnoTorConfig on every call and removes any order whose config is not valid.
        withContext(AppDispatchers.background()) {
            // 每次初始化时，先移除已经过期的配置
            IxnoTorConfigManager.removeStaleConfigs(newConfigs = orders)
            IxnoTorConfigManager.fetchConfigs(orders)
        }
        // Cleared only after the suspend point, so the old set stays in place while configs load.
        orderStates.clear()

        val validOrders = orders.filter { !it.isNotNeedToShow }
        validOrders.forEach {
            orderStates[it.deliveryOrderId] = it
        }

        val orderIds = orderStates.keys
        // Keys is a live view of orderStates, so tokens survive only for ids that were kept.
        orderLooperToken.keys.retainAll(orderIds)
        IxnoTorRecordManager.clearInvalidRecords(orderIds)
        // Does nothing while backgrounded; onForeground performs the rebuild later.
        processOrderReminders()
    }

    /**
     * 为任务添加计时（主线程）
     */
    @MainThread
    fun addOrder(orderState: RemindOrderInfo) {
        Logger.info(IxnoTorRemindManager.TAG) {
            "addOrder deliveryOrderId=${orderState.deliveryOrderId}, timestamp=${orderState.pickupTimestamp}"
        }
        val deliveryOrderId = orderState.deliveryOrderId
        // Overwrites any existing entry for this id. The timer is still reset, because
        // setNextTimer cancels the previous token's callbacks first.
        orderStates[deliveryOrderId] = orderState
        // While backgrounded, the order is only stored and gets scheduled by the next
        // onForeground.
        if (isInForeground()) {
            scheduleReminder(orderState)
        }
    }

    /**
     * 更新订单
     */
    @MainThread
    suspend fun updateOrder(
        deliveryOrderId: String,
        resumePickupTime: String?,
        isOnHold: Boolean,
        isReturning: Boolean
    ) {
        Logger.debug(TAG) {
            "updateOrder deliveryOrderId=$deliveryOrderId, resumePickupTime=$resumePickupTime, " +
                    "isOnHold=$isOnHold, isReturning=$isReturning"
        }
        // Unknown ids are ignored. A tracked order is changed in place, so the same instance held
        // in orderStates sees the new flags.
        val existingOrder = orderStates[deliveryOrderId] ?: return
        existingOrder.apply {
            this.resumePickupTime = resumePickupTime.orEmpty()
            this.isOnHold = isOnHold
            this.isReturning = isReturning
        }
        // Routes through mergeOrders, so a hold or return removes the order, and clearing both
        // refetches configs and reschedules it.
        mergeOrders(listOf(existingOrder))
    }

    /**
     * 合并订单（主线程）
     */
    @MainThread
    suspend fun mergeOrders(orders: List<RemindOrderInfo>) {
        Logger.info(IxnoTorRemindManager.TAG) {
            "mergeOrders size=${orders.size}"
        }
        // Configs are fetched only if at least one order will be kept. The full list is passed to
        // fetchConfigs anyway.
        val ordersNeedToShow = orders.filter { !it.isNotNeedToShow }
        if (ordersNeedToShow.isNotEmpty()) {
            withContext(AppDispatchers.background()) {
                IxnoTorConfigManager.fetchConfigs(orders)
            }
        }
        // Each order is either dropped, with its timer cancelled, or added and scheduled through
        // addOrder.
        orders.forEach {
            if (it.isNotNeedToShow) {
                Logger.info(IxnoTorRemindManager.TAG) {
                    "remove deliveryOrderId=${it.deliveryOrderId}, caz it doesn't need to show"
                }
                removeOrder(it.deliveryOrderId)
            } else {
                addOrder(it)
            }
        }
    }

    /**
     * 移除订单（主线程）
     */
    @MainThread
    fun removeOrder(deliveryOrderId: String?) {
        Logger.info(IxnoTorRemindManager.TAG) {
            "removeOrder deliveryOrderId=$deliveryOrderId"
        }
        // A null or empty id is a no-op. The popup currently shown is left up;
        // removeOrderAndClearPopup also hides it.
        if (deliveryOrderId.isNullOrEmpty()) return
        // The timer is cancelled before the state is dropped. A runnable that is already queued is
        // removed, so it cannot pop for an order that is gone.
        cancelReminder(deliveryOrderId)
        orderStates.remove(deliveryOrderId)
    }

    /**
     * 移除订单并关闭其弹窗
     */
    @MainThread
    fun removeOrderAndClearPopup(deliveryOrderId: String?) {
        Logger.info(IxnoTorRemindManager.TAG) {
            "removeOrderAndClearPopup deliveryOrderId=$deliveryOrderId"
        }
        val orderId = deliveryOrderId
        if (orderId.isNullOrEmpty()) return
        removeOrder(deliveryOrderId)
        // Same popKey and popId as in showIxnoTorPopUp, so this targets exactly this order's
        // dialog.
        getPopManager()?.hidePop(
            "IxnoTorRemindDialog", orderId
        )
    }

    /**
     * Only the timers are dropped; orderStates is kept so that onForeground can rebuild from it.
     */
    override fun onBackground() {
        Logger.info(IxnoTorRemindManager.TAG) { "onAppBackground" }
        // 当 App 退到后台时, 取消所有提示
        cancelAllReminders()
    }

    override fun onForeground() {
        Logger.info(IxnoTorRemindManager.TAG) { "onAppForeground" }
        // Recomputes every order from the current time. A segment that elapsed while in the
        // background, with no persisted reminder, pops at once.
        processOrderReminders()
    }

    /**
     * 取消所有计时
     */
    fun cancelAllReminders() {
        Logger.info(IxnoTorRemindManager.TAG) { "cancelAllReminders" }
        // A null token removes every callback and message on this Handler, across all orders.
        handler.removeCallbacksAndMessages(null)
    }

    /**
     * 移除指定订单的提醒
     */
    fun cancelReminder(deliveryOrderId: String) {
        Logger.info(IxnoTorRemindManager.TAG) {
            "cancelled reminder for deliveryOrderId=$deliveryOrderId"
        }
        // getOrPut hands back the same token object that setNextTimer used when posting, so only
        // this order's runnable is removed.
        handler.removeCallbacksAndMessages(getLooperToken(deliveryOrderId))
    }

    /**
     * 处理所有订单的提醒计时
     */
    fun processOrderReminders() {
        // Timers are never posted while backgrounded.
        if (!isInForeground()) {
            Logger.info(TAG) { "not in foreground, skip processing" }
            return
        }
        Logger.info(IxnoTorRemindManager.TAG) {
            "processOrderReminders for ${orderStates.size} orders currentTime:$currentTime"
        }
        // 先移除所有提醒Looper，避免重复
        cancelAllReminders()
        // cancelAllReminders has run first, so each order ends up with exactly one timer or is
        // removed.
        orderStates.values.forEach { orderState ->
            scheduleReminder(orderState)
        }
    }

    /**
     * 核心方法: 计算提醒时机-分段计算
     * 将提醒周期切分为多个时间段，每个段内只提醒一次
     */
    fun scheduleReminder(orderState: RemindOrderInfo) {
        // Decides, for one order, whether to drop it, show a popup now, or arm a timer. Example
        // with pickup at 0, a 10-minute interval and a 30-minute budget: at minute 25,
        // segmentIndex is 2 and the segment spans 20–30. With no reminder at or after minute 20,
        // the popup shows now and the next timer targets minute 30. From minute 40 on, the order
        // is removed.
        if (!orderState.ixnoTorConfig.isValid) {
            Logger.info(TAG) {
                "reminder not enabled for deliveryOrderId=${orderState.deliveryOrderId}, removing"
            }
            removeOrder(orderState.deliveryOrderId)
            return
        }

        val now = currentTime
        val pickupTimestamp = orderState.pickupTimestamp
        val deliveryOrderId = orderState.deliveryOrderId
        val internalTime = orderState.ixnoTorConfig.promptIntervalMillis
        // A zero interval would divide by zero below, so the order is dropped.
        if (internalTime == 0L) {
            Logger.warn(TAG) {
                "deliveryOrderId=$deliveryOrderId internalMs=0, removing"
            }
            removeOrder(deliveryOrderId)
            return
        }
        // A pickup timestamp of 0 means pickupTimestamp could not be parsed. Negative elapsed time
        // means the pickup lies in the future. Both cases remove the order.
        val elapsedTime = now - pickupTimestamp
        // 检查时间是否有效
        if (pickupTimestamp == 0L || now == 0L || elapsedTime < 0) {
            Logger.warn(TAG) {
                "deliveryOrderId=$deliveryOrderId currentTime $now  pickupTime $pickupTimestamp invalid"
            }
            removeOrder(deliveryOrderId)
            return
        }
        // 检查当前是否已经自动发货
        if (now >= pickupTimestamp + orderState.ixnoTorConfig.autoDeliverMillis) {
            Logger.info(TAG) {
                "deliveryOrderId=$deliveryOrderId already auto delivery, removing"
            }
            removeOrder(deliveryOrderId)
            return
        }

        // 提醒周期内最后一段结束时间
        val lastSegmentEnd = pickupTimestamp + orderState.ixnoTorConfig.promptBudgetMillis
        // Once a reminder has fired at or after the end of the prompt budget, or the segment that
        // starts there (the last prompt's) has passed, no further segments remain.
        if (orderState.lastRemindTime >= lastSegmentEnd || now >= lastSegmentEnd + internalTime) {
            Logger.info(TAG) {
                "deliveryOrderId=$deliveryOrderId lastRemindRecord:${orderState.lastRemindTime} now:$now lastSegmentEnd:$lastSegmentEnd, removing"
            }
            removeOrder(deliveryOrderId)
            return
        }
        // 计算当前所在的时间段索引
        val segmentIndex = (elapsedTime / internalTime).toInt()
        val segmentStart = pickupTimestamp + segmentIndex * internalTime
        val segmentEnd = segmentStart + internalTime
        Logger.info(TAG) {
            "deliveryOrderId=$deliveryOrderId segmentIndex=$segmentIndex " +
                    "segmentStart=$segmentStart segmentEnd=$segmentEnd " +
                    "lastRemindTime=${orderState.lastRemindTime}"
        }
        // Segment 0 never pops. The first reminder is due exactly one interval after pickup; for
        // example, 4 of 10 minutes elapsed gives a 6-minute delay.
        if (segmentIndex == 0) {
            val delayMs = pickupTimestamp + internalTime - now
            setNextTimer(orderState, delayMs = delayMs)
            Logger.info(TAG) {
                "segmentIndex == 0, no remind yet, schedule first remind at $segmentEnd delayMs:$delayMs"
            }
            return
        }
        // 检查当前时间段是否已经提醒过了
        if (orderState.lastRemindTime < segmentStart) {
            // A persisted lastRemindTime at or after segmentStart means this segment was already
            // shown, for example before a restart or backgrounding.
            Logger.info(TAG) {
                "${orderState.lastRemindTime} < $segmentStart, should pop up now"
            }
            // 当前时间段还没有提醒过，立即弹出提醒并安排下一次提醒
            showPopRightNowAndScheduleNext(orderState)
        } else {
            Logger.info(TAG) {
                "${orderState.lastRemindTime} >= $segmentStart, scheduleNextReminder"
            }
            // 当前时间段已经提醒过了，直接安排下一次提醒
            scheduleNextReminder(orderState)
        }
    }

    /**
     * Shared by scheduleReminder and the timer runnable, so every popup is recorded, shown and
     * followed by its next timer in the same order.
     */
    private fun showPopRightNowAndScheduleNext(orderState: RemindOrderInfo) {
        val deliveryOrderId = orderState.deliveryOrderId
        val serialNumber = orderState.serialNumber
        // Set before showing and persisted through IxnoTorRecordManager. A rebuild after
        // restart or foregrounding therefore sees this segment as already reminded.
        orderState.lastRemindTime = currentTime
        Logger.info(TAG) {
            "showPopRightNowAndScheduleNext deliveryOrderId=$deliveryOrderId, " +
                    "lastRemindTime=${orderState.lastRemindTime}, " +
                    "serialNumber=${serialNumber}"
        }
        // The next timer is computed after lastRemindTime is stored, from the same clock reading
        // onward.
        showIxnoTorPopUp(orderState)
        scheduleNextReminder(orderState)
    }

    /**
     * 安排下一次提醒
     */
    fun scheduleNextReminder(orderState: RemindOrderInfo) {
        // Targets the next interval boundary after now, aligned to pickup rather than to the time
        // of the last popup. It stops once that boundary passes pickup plus the budget.
        val now = currentTime
        val pickupTimestamp = orderState.pickupTimestamp
        val deliveryOrderId = orderState.deliveryOrderId
        val promptIntervalMs = orderState.ixnoTorConfig.promptIntervalMillis

        Logger.info(TAG) {
            "scheduleNextReminder deliveryOrderId=$deliveryOrderId, " +
                    "pickupTime=$pickupTimestamp, currentTime=$now " +
                    "internalMs=$promptIntervalMs"
        }
        if (promptIntervalMs == 0L) {
            Logger.warn(TAG) {
                "deliveryOrderId=$deliveryOrderId internalMs=0, removing"
            }
            removeOrder(deliveryOrderId)
            return
        }

        // 计算下一次提醒的时间点（基于发货时间的绝对时间对齐）
        val elapsedTime = now - pickupTimestamp
        // Example: 25 minutes elapsed with a 10-minute interval gives segment 3, so the next
        // reminder is at minute 30. Exactly 30 minutes elapsed gives minute 40.
        val nextSegment = (elapsedTime / promptIntervalMs) + 1
        var nextRemindTime = pickupTimestamp + nextSegment * promptIntervalMs
        val promptBudgetMs = orderState.ixnoTorConfig.promptBudgetMillis
        val maxRemindTime = pickupTimestamp + promptBudgetMs
        // 检查下一次提醒时间是否超过最大提醒时间
        if (nextRemindTime <= maxRemindTime) {
            // A boundary equal to the budget end is still allowed. With a 30-minute budget, minute
            // 30 pops, and the next call computes minute 40 and removes the order.
            val delayMs = nextRemindTime - now
            setNextTimer(orderState, delayMs)
        } else {
            Logger.debug(TAG) {
                "deliveryOrderId=$deliveryOrderId already exceed max remind time, removing"
            }
            removeOrder(deliveryOrderId)
        }
    }

    /**
     * delayMs is measured in server-clock milliseconds but applied as an uptime offset.
     */
    fun setNextTimer(orderState: RemindOrderInfo, delayMs: Long) {
        Logger.info(TAG) {
            "setNextTimer deliveryOrderId=${orderState.deliveryOrderId}, delayMs=$delayMs"
        }
        val deliveryOrderId = orderState.deliveryOrderId
        // Ensures at most one pending runnable per order, even when called repeatedly.
        cancelReminder(deliveryOrderId)
        val remindRunnable = Runnable {
            Logger.info(TAG) {
                "reminder timer triggered for deliveryOrderId=$deliveryOrderId"
            }
            showPopRightNowAndScheduleNext(orderState)
        }
        // The extra 100 ms lands the runnable's clock reading past the boundary it targets. The
        // next boundary computed in scheduleNextReminder is then the following one, not the one
        // just reached.
        handler.postAtTime(
            remindRunnable, getLooperToken(deliveryOrderId),
            android.os.SystemClock.uptimeMillis() + delayMs + 100 // 额外延迟 100ms
        )
    }

    /**
     * Each call re-registers this order's dialog under its own id, after hiding any earlier dialog
     * with the same key and id.
     */
    fun showIxnoTorPopUp(orderState: RemindOrderInfo) {
        val deliveryOrderId = orderState.deliveryOrderId
        val driverDeliveryOrderId = orderState.driverDeliveryOrderId
        val serialNumber = orderState.serialNumber
        val serviceType = orderState.serviceType
        Logger.info(IxnoTorRemindManager.TAG) {
            "showIxnoTorPopUp deliveryOrderId=$deliveryOrderId " +
                    "driverDeliveryOrderId=$driverDeliveryOrderId, displaySn=$serialNumber, " +
                    "serviceType=$serviceType"
        }
        getPopManager()?.hidePop("IxnoTorRemindDialog", deliveryOrderId)
        val info = com.dalveren.foody.driver.popmanager.popactivity.popview.ixnotor.IxnoTorRemindInfo(
            orderCode = serialNumber
        )
        // popId is the delivery order id, which is the value used by both hidePop calls.
        val popRequest = PopRequest(
            popKey = "IxnoTorRemindDialog",
            info = info,
            popId = deliveryOrderId,
            showImmediately = false,
            callback = object : ConfirmDialog.ConfirmDialogCallback {
                // The ids captured when the popup was built are sent as JSON to open the
                // ongoing-order page, with FLAG_ACTIVITY_CLEAR_TOP.
                override fun onClick(dialog: ConfirmDialog, which: Int, params: JsonObject) {
                    Logger.info(TAG) {
                        "auto delivery remind dialog onClick deliveryOrderId=$deliveryOrderId"
                    }
                    val jsonObject = JsonObject()
                    jsonObject.addProperty("driverDeliveryOrderId", driverDeliveryOrderId)
                    jsonObject.addProperty("serviceType", serviceType)
                    Logger.debug(TAG) { "goto ongoing page" }
                    ServiceLocator.getService(IReactService::class.java)
                        ?.openReactFragment(
                            pageName = "@shopee-rn/main/ORDER_ONGOING",
                            params = jsonObject.toString(),
                            forwardFlag = android.content.Intent.FLAG_ACTIVITY_CLEAR_TOP
                        )
                }
            }
        )
        ActivityPopStrategy().showPop(popRequest)
    }

    private fun getPopManager(): com.dalveren.android.popmanager.IPopManager? = popManager.value

    /**
     * Creates a fresh token on first use. Identity equality keeps the tokens of different orders
     * distinct on the Handler.
     */
    private fun getLooperToken(deliveryOrderId: String) =
        orderLooperToken.getOrPut(deliveryOrderId) { Any() }

    private fun isInForeground() = ForegroundTracker.isForeground()

    private const val TAG = "IxnoTorRemindManager"

    /**
     * Carries both serialized order fields and derived views. Config and last-reminder time are
     * read through managers keyed by deliveryOrderId, not stored on the instance.
     */
    class RemindOrderInfo(
        @SerializedName("deliveryOrderId")
        val deliveryOrderId: String = "",
        @SerializedName("serialNumber")
        val serialNumber: String = "",
        @SerializedName("serviceType")
        val serviceType: Int,
        @SerializedName("pickupTime")
        val pickupTime: String,
        @SerializedName("resumePickupTime")
        var resumePickupTime: String,
        @SerializedName("state")
        val state: String = "",
        @SerializedName("city")
        val city: String = "",
        @SerializedName("district")
        val district: String = "",
        @SerializedName("isOnhold")
        var isOnHold: Boolean = false,
        @SerializedName("isReturning")
        var isReturning: Boolean = false,
        @SerializedName("isFinished")
        val isFinished: Boolean = false,
        @SerializedName("driverDeliveryOrderId")
        val driverDeliveryOrderId: String = "",
        @SerializedName("orderId")
        val orderId: String = ""
    ) {
        val pickupTimestamp: Long
            get() {
                // Service type 1 uses pickupTime; every other type uses resumePickupTime. When
                // parsing yields null, 0 is returned, which scheduleReminder treats as invalid.
                val pickupTimestamp =
                    if (serviceType == 1) pickupTime.parseLongOrNull()
                    else resumePickupTime.parseLongOrNull()
                return pickupTimestamp ?: 0L
            }

        /**
         * Re-read on every access, so a later fetchConfigs is seen without rebuilding the object.
         */
        val ixnoTorConfig: IxnoTorConfig
            get() = IxnoTorConfigManager.getConfig(deliveryOrderId)

        /**
         * Has no backing field: every read and write goes to IxnoTorRecordManager. That is why the
         * value survives the rebuilds in init and onForeground.
         */
        var lastRemindTime: Long
            set(value) {
                IxnoTorRecordManager.saveRecord(deliveryOrderId, value)
            }
            get() = IxnoTorRecordManager.getRecord(deliveryOrderId)

        /**
         * Returning, on hold or finished orders are removed rather than scheduled. Each access
         * also logs at debug level.
         */
        val isNotNeedToShow: Boolean
            get() {
                val notNeedToShow = isReturning || isOnHold || isFinished
                Logger.debug(TAG) {
                    "notNeedToShow=$notNeedToShow " +
                            "deliveryOrderId=$deliveryOrderId, " +
                            "isOnHold=$isOnHold, " +
                            "isReturning=$isReturning, " +
                            "isFinished=$isFinished"
                }
                return notNeedToShow
            }

        override fun toString(): String {
            return "RemindOrderInfo(deliveryOrderId=$deliveryOrderId, " +
                    "serialNumber=$serialNumber, serviceType=$serviceType, pickupTime=$pickupTime, " +
                    "resumePickupTime=$resumePickupTime, state=$state, city=$city, " +
                    "district=$district, isOnHold=$isOnHold, isReturning=$isReturning, " +
                    "isFinished=$isFinished, driverDeliveryOrderId=$driverDeliveryOrderId, orderId=$orderId)"
        }

        /**
         * Combines the same thirteen constructor properties that equals compares. Derived values
         * such as config and lastRemindTime are left out.
         */
        override fun hashCode(): Int {
            var result = deliveryOrderId.hashCode()
            result = 31 * result + serialNumber.hashCode()
            result = 31 * result + serviceType.hashCode()
            result = 31 * result + pickupTime.hashCode()
            result = 31 * result + resumePickupTime.hashCode()
            result = 31 * result + state.hashCode()
            result = 31 * result + city.hashCode()
            result = 31 * result + district.hashCode()
            result = 31 * result + (if (isOnHold) 1 else 0)
            result = 31 * result + (if (isReturning) 1 else 0)
            result = 31 * result + (if (isFinished) 1 else 0)
            result = 31 * result + driverDeliveryOrderId.hashCode()
            result = 31 * result + orderId.hashCode()
            return result
        }

        /**
         * Two instances are equal when all serialized fields match, including the mutable hold,
         * returning and resume-time fields.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is RemindOrderInfo) return false
            if (deliveryOrderId != other.deliveryOrderId) return false
            if (serialNumber != other.serialNumber) return false
            if (serviceType != other.serviceType) return false
            if (pickupTime != other.pickupTime) return false
            if (resumePickupTime != other.resumePickupTime) return false
            if (state != other.state) return false
            if (city != other.city) return false
            if (district != other.district) return false
            if (isOnHold != other.isOnHold) return false
            if (isReturning != other.isReturning) return false
            if (isFinished != other.isFinished) return false
            if (driverDeliveryOrderId != other.driverDeliveryOrderId) return false
            if (orderId != other.orderId) return false
            return true
        }
    }
}
