/*
 * Runs an order-assignment popup whose subclass supplies the order's fields. bindOrder stores the
 * order and starts a once-per-second countdown on the accept button. The user can accept, close or
 * let the countdown run out. Accepting sets a volatile flag that stops the countdown, and for
 * manual takes it sends a take request on the IO dispatcher. The repository's result LiveData is
 * mapped through handleAcceptResult, which posts a localized error for failures. Expiry,
 * auto-accept and take outcomes are reported to ChatSession and TrackingService as numeric
 * statuses.
 */
package app.order.assign

import android.os.Parcelable
import android.text.Spannable
import android.text.SpannableString
import androidx.annotation.CallSuper
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import app.datetime.parseLongOrNull
import app.notify.utils.NotifySoundUtils
import app.resource.ResourceUtils
import app.tracker.TrackerUtils
import app.utils.AppUtils
import com.google.gson.JsonObject
import com.dalveren.foody.common.network.BizException
import com.dalveren.foody.driver.order.data.bean.BusinessInfo
import com.dalveren.foody.driver.order.data.bean.OverallUIInfo
import com.dalveren.foody.driver.react.module.ChatSession
import com.dalveren.foody.driver.slc.model.SlcTask
import com.dalveren.foody.driver.th.R
import dispatchers.AppDispatchers
import json.JsonHelper
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import logging.Logger2
import session.LoginChecker
import network.NetworkException
import order.assign.AssignOrderRepo
import popui.PopActivity
import result.ApiResult
import result.livedata.ResultLiveData
import time.TimeProvider
import time.TimeSource
import tracking.TrackingService

abstract class AssignOrderViewModel<T: Parcelable> : ViewModel() {

    private val _loading = MutableLiveData<Boolean>(false)
    val loading: LiveData<Boolean> = _loading

    private val _dismiss = MutableLiveData<Boolean>(false)
    val dismiss: LiveData<Boolean>
        get() = _dismiss

    /**
     * Set by bindOrder, so reading it before that call throws
     * UninitializedPropertyAccessException.
     */
    lateinit var orderInfo: T

    private val _status = MutableLiveData<Int>()
    val status: LiveData<Int>
        get() = _status

    private val _buttonText = MutableLiveData<String>()
    val buttonText: LiveData<String> = _buttonText

    private val _acceptEnabled = MutableLiveData<Boolean>()
    val acceptEnabled: LiveData<Boolean> = _acceptEnabled

    /**
     * Written by markAccepting, which posts its LiveData updates and so may run off the main
     * thread, and read on each tick by the countdown loop on main. Once it is true, the loop stops
     * without running the expiry handling.
     */
    @Volatile
    private var accepting = false

    private val _error = MutableLiveData<String>()
    val error: LiveData<String> = _error

    /**
     * Mirrors the seconds shown on the button; it is updated together with the button text on each
     * tick.
     */
    var remainingSeconds = 0

    private val repository = AssignOrderRepo()

    private var closeJob: Job? = null

    /**
     * LiveData.map only runs its function while the result has an active observer, so error
     * messages are posted only while titleLiveData is observed.
     */
    private val _title: LiveData<String> = ResultLiveData.successData(
        repository.resultLiveData.map {
            handleAcceptResult(it)
        }
    )
    val titleLiveData: LiveData<String> = _title

    val slcTask: LiveData<SlcTask> = repository.taskLiveData

    open fun getTotalEarningText(): Spannable {
        val resString = AppUtils.getContext().resources.getString(R.string.total_earning)
        return SpannableString.valueOf(resString)
    }

    fun bindOrder(orderInfo: T) {
        this.orderInfo = orderInfo
        startCountdownFromTimes(
            getOrderNo()?.parseLongOrNull(),
            getPushArriveTime(),
            getOrderId(),
        )
    }

    /**
     * A left of zero or less takes the expired path at once: loading is posted and ChatSession
     * gets status 2, but no countdown runs and reportAcceptStatus is not called. For left = 3 the
     * button shows "(3s)", then "(2s)", "(1s)" and "(0s)" one second apart, then the plain text;
     * loading becomes true and status 2 goes to both reporters.
     */
    fun startCountdown(left: Int) {
        if (left <= 0) {
            _loading.postValue(true)
            ChatSession.reportStatus(2)
            Logger2.info(TAG) { "order is expired, just dismiss this order dialog. left = $left" }
            return
        }
        remainingSeconds = left
        _buttonText.postValue(acceptButtonText + "(${left}s)")
        // Runs on main, so the loop below sets .value directly instead of posting.
        viewModelScope.launch(AppDispatchers.main()) {
            var start = left
            // Ticks once per second until the countdown ends or the order is being accepted
            while (true) {
                if (accepting || start < 0) return@launch
                if (start == 0) break
                delay(1000L)
                // If accepting turned true during the delay, the decrement is skipped and the next
                // iteration returns.
                if (!accepting) {
                    (start - 1).also { start = it }
                    _buttonText.value = acceptButtonText + "(${start}s)"
                    remainingSeconds = start
                }
            }
            _buttonText.value = acceptButtonText
            _loading.value = true
            ChatSession.reportStatus(2)
            reportAcceptStatus(2)
        }
    }

    open fun isDnOrder(): Boolean {
        return false
    }

    /**
     * ChatSession gets status 5 for DN orders and 3 otherwise, while TrackingService gets status
     * 1.
     */
    fun startAutoAccept() {
        _loading.postValue(true)

        val status = if (isDnOrder()) {
            5
        } else {
            3
        }
        ChatSession.reportStatus(status)
        reportAcceptStatus(1)
        // An immediate main dispatcher runs the block synchronously when already on the main
        // thread.
        viewModelScope.launch(AppDispatchers.main().immediate) {
            NotifySoundUtils.stopNotifySoundIfPlaying()
        }
    }

    /**
     * Accepting is always marked, but a request goes out only when the accept state is exactly 0.
     * A null or any other state just stops the countdown and clears the button.
     */
    fun onAcceptClicked() {
        Logger2.debug(TAG) { "on accept order clicked. currentTime = ${TimeProvider.currentTime()}." }
        markAccepting()
        // Accept state 0 means the order is taken manually
        if (getAcceptState() == 0) {
            Logger2.debug(TAG) { "is manual take, send request" }
            requestAccept()
            trackEvent("click", "accept", getTrackParams())
        }
        viewModelScope.launch(AppDispatchers.main().immediate) {
            NotifySoundUtils.stopNotifySoundIfPlaying()
        }
    }

    open fun trackEvent(view: String? = null, event: String? = null, params: JsonObject?) {
        TrackerUtils.track(
            "foody_driver_new_order",
            event = event,
            view = view,
            data = params
        )
    }

    open fun onAmountClicked() {
        trackEvent("click", "amount", getTrackParams())
    }

    open fun isAutoAssign(): Boolean = false

    /**
     * Sets LiveData with .value, so it must be called on the main thread.
     */
    fun onCloseClicked() {
        if (isDnOrder()) {
            Logger2.debug(TAG) { "onClickedCloseBtn >>> isDNOrder" }
            // Cancelling the previous quota fetch means only the latest click's quota reaches
            // status. This path never sets dismiss.
            closeJob?.cancel()
            closeJob = viewModelScope.launch(AppDispatchers.io()) {
                val quota = repository.getDestinationQuota()
                withContext(AppDispatchers.main()) {
                    _status.value = quota
                }
            }
        } else {
            _dismiss.value = true
        }
        trackEvent("click", "close", getTrackParams())
    }

    /**
     * Overrides must call super so both the popup view event and the auto-accept loading-time
     * event, stamped with the current time and trace id, are tracked.
     */
    @CallSuper
    open fun onPopupShown() {
        trackEvent("view", params = getTrackParams())
        TrackerUtils.track(
            "foody_driver_auto_accept_popup",
            "popup_success",
            view = "action_loading_time",
            data = JsonHelper.add(
                JsonHelper.add(
                    JsonObject(),
                    "end_time",
                    TimeProvider.currentTime().toString()
                ),
                "traceid",
                getTraceId()
            )
        )
    }

    abstract fun sendEvent(event: String?, activity: PopActivity)

    /**
     * Returns the result unchanged; it only posts a message as a side effect. Network errors get a
     * network message. A BizException is checked against three codes in order through
     * LoginChecker.matchesCode, and anything unmatched gets the generic failure text.
     */
    fun <D> handleAcceptResult(result: ApiResult<D>): ApiResult<D> {
        if (result is ApiResult.Error) {
            val exception = result.exception
            if (exception is NetworkException) {
                _error.postValue(ResourceUtils.getResString(R.string.network_error))
            } else if (exception is BizException) {
                when {
                    LoginChecker.matchesCode(
                        exception.code,
                        21170009
                    ) -> _error.postValue(
                        ResourceUtils.getResString(
                            R.string.accept_order_exceed_limit
                        )
                    )

                    LoginChecker.matchesCode(
                        exception.code,
                        21190001
                    ) -> _error.postValue(
                        ResourceUtils.getResString(
                            R.string.accept_order_insufficient_wallet_balance
                        )
                    )

                    LoginChecker.matchesCode(
                        exception.code,
                        31170009
                    ) -> _error.postValue(
                        ResourceUtils.getResString(
                            R.string.driver_wallet_deposit_failed
                        )
                    )

                    else -> _error.postValue(ResourceUtils.getResString(R.string.accept_order_failed))
                }
            } else {
                _error.postValue(ResourceUtils.getResString(R.string.accept_order_failed))
            }
            Logger2.warning(TAG) { "Filter result throws an ${result.exception.javaClass.simpleName}, msg: ${result.exception.message}" }
        }
        return result
    }

    /**
     * In this class, callers pass 1 for auto-accept and 2 for countdown expiry.
     */
    fun reportAcceptStatus(status: Int) {
        TrackingService.reportTake(
            getBusinessInfos(), isAutoAssign(), getAcceptState(), getTakeType(), status
        )
    }

    fun reportManualTake() {
        TrackingService.reportManual(getBusinessInfos(), isAutoAssign())
    }

    val acceptButtonText: String
        get() = AppUtils.getContext().getString(R.string.accept_order_btn_text)

    override fun onCleared() {
        super.onCleared()
        Logger2.verbose(TAG) { "onCleared()" }
    }

    /**
     * left is min(assignTime − now, pushArriveTime) in ms, divided by 1000 and truncated. With
     * assignTime = now + 30000 and pushArriveTime = 20000, left is 20 s. A null pushArriveTime
     * becomes 0, so a future assignTime still gives 0 and the order expires at once. A null
     * assignTime also gives 0. bindOrder passes the order number parsed as a Long as assignTime.
     */
    fun startCountdownFromTimes(
        assignTime: Long?,
        pushArriveTime: Long?,
        orderId: Long?
    ) {
        val currentTime = TimeProvider.currentTime()
        val left = (minOf(
            (assignTime ?: currentTime) - currentTime,
            pushArriveTime ?: 0L
        ) / 1000L).toInt()
        Logger2.debug(TAG) {
            "start count down. left = $left, pushArriveTime = $orderId, currentTime = $currentTime, takeEndTime = $assignTime, hasNtpSynced = ${TimeSource.isNtpSynced()}."
        }
        startCountdown(left)
    }

    /**
     * Uses postValue, so it can be called from any thread.
     */
    fun markAccepting() {
        accepting = true
        _acceptEnabled.postValue(true)
        _buttonText.postValue("")
    }

    /**
     * The result of takeOrder2 is not used here. The request is not tied to closeJob, so closing
     * does not cancel it.
     */
    fun requestAccept() {
        viewModelScope.launch(AppDispatchers.io()) {
            repository.takeOrder2(
                getOrderId().toString(),
                getOrderNo(),
                getBusinessInfos()
            )
        }
    }

    abstract fun getPushArriveTime(): Long?

    abstract fun getOrderNo(): String?

    open fun getTitle(): String {
        return AppUtils.getContext().resources.getString(R.string.assign_order_title)
    }

    abstract fun getTrackParams(): JsonObject?

    abstract fun getOrderId(): Long?

    abstract fun getTakeType(): Int?

    abstract fun getBusinessInfos(): List<BusinessInfo>

    /**
     * Only 0 is treated as a manual take by onAcceptClicked.
     */
    abstract fun getAcceptState(): Int?

    abstract fun getOverallUIInfo(): OverallUIInfo

    abstract fun getTraceId(): String?

    companion object {
        private const val TAG = "order.AbsAssignOrderViewModel"
    }
}
