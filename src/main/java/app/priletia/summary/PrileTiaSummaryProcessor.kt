/*
 * Handles pushes whose data decodes to PrileTiaSummaryInfo and shows each one in a way that
 * depends on the app's foreground state. The base handler decodes and processes the message first.
 * A coroutine in AppScope on the main dispatcher then picks the display path. In the foreground,
 * the summary is submitted as a popup request. In the background, a system notification is built
 * with a title, formatted content, a deep link to the hub performance page for the slot, and
 * report info. Both paths go through the shared companion instance, not the receiver.
 */
package app.priletia.summary

import androidx.annotation.MainThread
import androidx.annotation.VisibleForTesting
import app.config2.DeepLinkUrls
import app.foreground.ForegroundTracker
import app.login.AppScope
import app.notification.WebUrlNotifyHandler
import app.push.processor.BasePushHandler
import app.resource.ResourceUtils
import com.google.gson.JsonObject
import chat2.NotificationData
import chat2.ReportInfo
import chat2.UrlPushInfo
import com.dalveren.foody.driver.order.hub.model.PrileTiaSummaryInfo
import com.dalveren.foody.driver.th.R
import dispatchers.AppDispatchers
import hubslotpopup.buildFilterHashStr
import kotlinx.coroutines.launch
import logging.Logger2
import popstrategy.ActivityPopStrategy
import popup.PopRequest
import money.AmountFormatter as PriceFormatter
import timeformat.DateFormatUtils

class PrileTiaSummaryProcessor : BasePushHandler<PrileTiaSummaryInfo>() {
    /**
     * Tells the base handler which class to decode the push data into.
     */
    override fun getDataClass(): Class<PrileTiaSummaryInfo> {
        return PrileTiaSummaryInfo::class.java
    }

    override fun onPushMessageReceived(
        rawBody: JsonObject,
        msg: BasePushHandler<PrileTiaSummaryInfo>.PushMessage
    ) {
        // Base handling runs synchronously, before the display work is queued on the main
        // dispatcher.
        super.onPushMessageReceived(rawBody, msg)
        val info = msg.data
        AppScope.launch(AppDispatchers.main()) {
            // Foreground state is read when the coroutine runs, not when the push arrived.
            val foreground = ForegroundTracker.instance.isForeground
            Logger2.debug(TAG) {
                "onPushMessageReceived() >>> ready to display, foreground[$foreground], infos:\n$info"
            }
            if (foreground) {
                instance.trackSummary(info)
            } else {
                instance.showNotification(info, msg.seqId, msg.header.type)
            }
        }
    }

    /**
     * The template receives five arguments in order: slot name, formatted date, start time, end
     * time and formatted income. Each null field becomes an empty string, and a null income is
     * passed to the formatter as "". String.format ignores extra arguments, but it throws if the
     * template has more than five specifiers.
     */
    fun formatContent(templated: String, info: PrileTiaSummaryInfo): String {
        return String.format(
            templated,
            info.slotName ?: "",
            info.slotDate?.let { DateFormatUtils.formatDate(it) } ?: "",
            info.startTime?.let { DateFormatUtils.formatTime(it) } ?: "",
            info.endTime?.let { DateFormatUtils.formatTime(it) } ?: "",
            PriceFormatter.format(info.income ?: "", true)
        )
    }

    @MainThread
    @VisibleForTesting
    fun showNotification(info: PrileTiaSummaryInfo, seqId: String, pushType: Int?) {
        val title = ResourceUtils.getResString(R.string.hub_slot_pn_title)
        val content = formatContent(ResourceUtils.getResString(R.string.hub_slot_pn_content), info)
        // The link appends the hub performance route to the React Native base URL, with slotId as
        // the only query parameter.
        val uri = DeepLinkUrls.reactNativeBaseUrl +
                "/@shopee-rn/main/HUB_PERFORMANCE?slotId=${info.slotId}"

        // Report info tags the notification as hub_slot_summary, using the slot as the business id
        // and carrying the push sequence id and type.
        val data = NotificationData(
            title = title,
            content = content,
            urlInfo = UrlPushInfo(url = uri),
            reportInfo = ReportInfo(
                pushType = pushType,
                seqId = seqId,
                type = "hub_slot_summary",
                bizId = info.slotId
            )
        )
        WebUrlNotifyHandler.show(data)
    }

    @MainThread
    fun trackSummary(info: PrileTiaSummaryInfo) {
        // Each call creates a new pop strategy. It submits a request named PrileTiaSummary, keyed
        // by a filter hash built from info, with popupData as the payload and the last argument
        // false.
        ActivityPopStrategy().submit(
            PopRequest(
                "PrileTiaSummary",
                buildFilterHashStr(info),
                info.popupData,
                false
            )
        )
    }

    companion object {
        private const val TAG = "PrileTiaSummaryProcessor"

        /**
         * Shared processor used by the push callback for both display paths.
         */
        val instance = PrileTiaSummaryProcessor()

        /** Posts the summary's system notification through [instance]. */
        @MainThread
        fun showNotification(info: PrileTiaSummaryInfo, seqId: String, pushType: Int?) =
            instance.showNotification(info, seqId, pushType)
    }
}
