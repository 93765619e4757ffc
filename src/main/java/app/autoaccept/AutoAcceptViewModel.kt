/*
 * Base model shared by the auto-accept pops. bind must be called first, since orderInfo and
 * clickHandler are lateinit and every other method reads them. After that the pop view calls
 * trackShow on display, onShown on resume and onDismiss on close. Subclasses supply the
 * order-specific title, earnings, trace id and status check. The inner ClickHandler holds the
 * activity and routes close, view and amount actions to the tracker.
 */
package app.autoaccept

import android.os.Parcelable
import android.text.Spannable
import android.text.SpannableString
import android.view.View
import androidx.annotation.CallSuper
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.binding.DialogManager
import appconfig.AppConfigHolder
import tracking.ConsentTracker
import dispatchers.AppDispatchers
import app.foreground.AppContextHolder
import json.JsonHelper
import logging.Logger2
import app.notify.utils.NotifySoundUtils
import com.google.gson.JsonObject
import popui.PopActivity
import app.report.TrackingService
import time.TimeProvider
import app.tracker.TrackerUtils
import com.dalveren.foody.driver.order.data.bean.BusinessInfo
import com.dalveren.foody.driver.order.data.bean.OverallUIInfo
import com.dalveren.foody.driver.th.R
import kotlinx.coroutines.launch

/**
 * @property orderInfo 视图的业务数据
 * @param T 业务数据的类型
 */
abstract class AutoAcceptViewModel<T : Parcelable> : ViewModel() {

    companion object {
        private const val TAG = "AutoAcceptOrderViewModel"
    }

    /**
     * Reading this before bind throws UninitializedPropertyAccessException.
     */
    lateinit var orderInfo: T

    lateinit var clickHandler: ClickHandler

    /**
     * Holds View.VISIBLE or View.GONE once bind has run; visibilityData exposes the same value as
     * read-only LiveData for the layout.
     */
    val visibility = MutableLiveData<Int>()

    val visibilityData: LiveData<Int> = visibility


    fun bind(orderInfo: T, clickHandler: ClickHandler) {
        Logger2.debug(TAG) { "init() >>> orderInfo = ${orderInfo}" }
        this.orderInfo = orderInfo
        this.clickHandler = clickHandler
        val hasResume = AppConfigHolder.getConfig().hasResume
        // Setting value directly is a main-thread LiveData write, so bind has to be called on the
        // main thread.
        visibility.value = if (hasResume) {
            View.VISIBLE
        } else {
            // 无简历时隐藏
            View.GONE
        }
    }

    /**
     * The close handler runs first (finish the activity, track, stop sound), then the subclass
     * status check; DialogManager is told only when the subclass reports auto accept.
     */
    fun onDismiss() {
        clickHandler.onClose()
        checkOrderStatus()

        if (isAutoAccept()) {
            DialogManager.onAutoAcceptClosed()
        }
    }


    @CallSuper
    open fun onShown(){
        clickHandler.trackView()

        val endTime = TimeProvider.currentTime().toString()
        TrackerUtils.track(
            "foody_driver_auto_accept_popup", "popup_success", action = "action_loading_time",
            data = JsonHelper.put(JsonHelper.put(JsonObject(), "end_time", endTime), "traceid", getTraceId())
        )
    }

    abstract fun checkOrderStatus()

    abstract fun isAutoAccept(): Boolean

    abstract val businessInfoList: List<BusinessInfo>

    /**
     * Default is plain resource text with no spans; subclasses may return styled text.
     */
    open fun getTotalEarningText(): Spannable {
        return SpannableString.valueOf(AppContextHolder.getAppContext().resources.getString(R.string.total_earning))
    }

    abstract fun getOverallInfo(): OverallUIInfo

    abstract fun getTraceId(): String?

    abstract fun getTitle(): String?

    open fun hasPriceInfo(): Boolean = false

    fun onAmountClick() {
        clickHandler.onAmountClick()
    }

    /**
     * The price flag comes from hasPriceInfo, which is false unless a subclass overrides it.
     */
    fun trackShow() {
        TrackingService.onPopupShown(businessInfoList, hasPriceInfo())
    }


    fun launchCleanup() {
        // Runs on the model's scope, so it is cancelled when the model is cleared; the immediate
        // main dispatcher runs it at once if already on the main thread.
        viewModelScope.launch(AppDispatchers.main().immediate) {
            NotifySoundUtils.stopNotifySoundIfPlaying()
        }
    }


    /**
     * Inner, so handlers can read the outer model's orderInfo and call launchCleanup; the activity
     * passed in is the one onClose finishes.
     */
    inner abstract class ClickHandler(val activity: PopActivity) {

        abstract fun buildTrackData(): JsonObject?

        open fun onClose() {
            // Dismiss the pop before finishing the activity, then track the close and stop any
            // playing notify sound.
            ConsentTracker.dismiss(activity.pop, data = null)
            activity.finish()

            trackEvent("click", "close")

            launchCleanup()
        }

        fun trackView() {
            trackEvent("view")
        }

        /**
         * The payload is rebuilt by buildTrackData on every event; subclasses may change the event
         * name.
         */
        open fun trackEvent(action: String? = null, target: String? = null) {
            TrackerUtils.track("foody_driver_auto_accept", target = target, action = action, data = buildTrackData())
        }

        open fun onAmountClick() {
            trackEvent("click", "amount")
        }

    }

}
