/*
 * Turns a wallet push message into a system notification about a top-up or withdrawal order.
 * onMessage reads the message body, parses it with Gson into DalreTraInfo and hands it to
 * showNotification. showNotification picks the title and text from the order's type and status
 * through buildTitle and buildContent, then passes the result to WalletOrderNotifyHandler. Every
 * path out of onMessage, including an empty body and a parse failure, reports the push item as
 * read exactly once. Rejected messages are only logged, through the small message-supplier objects
 * at the end of the class.
 */
package dalretra

import app.config2.GlobalConfig
import app.foreground.ForegroundTracker
import app.notification.WalletOrderNotifyHandler
import app.push.processor.PushMessageProcessor
import app.push.processor.PushProcessor
import app.resource.ResourceUtils
import chat2.NotificationData
import chat2.ReportInfo
import com.dalveren.android.base.common.gson.Gsons
import com.dalveren.foody.driver.th.R
import com.dalveren.foody.driver.wallet.WalletOrderInfo
import com.dalveren.foody.driver.wallet.DalreTraInfo
import com.dalveren.foody.push.service.PushSourceMessage
import json.JsonUtils
import logging.Logger2
import money.AmountFormatter

class DalreTraProcessor() : PushMessageProcessor {
    companion object {
        private const val TAG = "DalreTraProcessor"
    }

    override fun onMessage(pushMessage: PushSourceMessage, fromBatch: Boolean) {
        val channel = pushMessage.data?.channel
        // A message with no body is still marked read before returning, so it is not left pending.
        val data = pushMessage.data?.body ?: run {
            PushProcessor.reqPushItemRead(PushProcessor.buildPushItem(pushMessage, fromBatch))
            return
        }

        val seqId = pushMessage.data?.seq_id
        Logger2.debug(TAG) { "receive wallet push message.  channel = $channel, data = $data, seqId = $seqId." }

        val dalreTraInfo = JsonUtils.fromJsonElement(Gsons.getDefault(), data, DalreTraInfo::class.java)
        if (dalreTraInfo == null) {
            Logger2.error(TAG, DalreTraParseFailLog)
            PushProcessor.reqPushItemRead(PushProcessor.buildPushItem(pushMessage, fromBatch))
            return
        }

        // The read report comes after showNotification on this path, and it runs even when
        // showNotification dropped the message.
        showNotification(seqId, pushMessage.sourceType.type, dalreTraInfo)
        PushProcessor.reqPushItemRead(PushProcessor.buildPushItem(pushMessage, fromBatch))
    }

    private fun showNotification(
        seqId: String?,
        messageType: Int?,
        dalreTraInfo: DalreTraInfo
    ) {
        val walletOrderInfo = dalreTraInfo.walletOrderInfo
        if (walletOrderInfo == null) {
            Logger2.error(TAG, WalletOrderNullLog)
            return
        }

        // Outside the "vn" country a foreground app suppresses the notification; for "vn" it is
        // shown whether the app is in the foreground or not.
        if (GlobalConfig.getCountry() != "vn") {
            if (ForegroundTracker.isForeground()) {
                Logger2.info(TAG, WalletForegroundSkipLog)
                return
            }
        }

        val title = buildTitle(walletOrderInfo)
        val content = buildContent(walletOrderInfo)
        // buildTitle returns null for an unknown type, and buildContent also does for an
        // unsupported status, so this check drops those orders.
        if (title.isNullOrBlank() || content.isNullOrBlank()) {
            Logger2.error(TAG, WalletInvalidContentLog)
            return
        }

        Logger2.debug(TAG) { "show wallet notification. title = $title,  content = $content." }
        // ReportInfo tags the notification with the message type, the sequence id and the fixed
        // channel name wallet.
        val notificationData = NotificationData(
            title, content, dalreTraInfo, ReportInfo(messageType, seq_id = seqId, channelName = "wallet")
        )
        WalletOrderNotifyHandler.handle(notificationData)
    }

    private fun buildTitle(walletOrderInfo: WalletOrderInfo): String? {
        // Types 1 and 5 share the top-up title and type 2 uses the withdraw title; any other type
        // yields null and is logged here, then logged again by buildContent.
        return when (walletOrderInfo.type) {
            1, 5 ->
                ResourceUtils.getResString(R.string.notify_top_up_title)
            2 ->
                ResourceUtils.getResString(R.string.notify_withdraw_title)
            else -> {
                Logger2.error(TAG) { "ignore this wallet push because order type is unrecognized. type = ${walletOrderInfo.type}" }
                null
            }
        }
    }

    private fun buildContent(walletOrderInfo: WalletOrderInfo): String? {
        // Top-up types accept statuses 0, 4 and 5, and withdraw type 2 accepts only 4 and 5; every
        // other type and status pair maps to null.
        val resId = when (walletOrderInfo.type) {
            1, 5 -> when (walletOrderInfo.status) {
                0 -> R.string.expire_in_three_hours
                4 -> R.string.success
                5 -> R.string.expire
                else -> null
            }
            2 -> when (walletOrderInfo.status) {
                4 -> R.string.success
                5 -> R.string.refunded
                else -> null
            }
            else -> null
        }
        if (resId == null) {
            Logger2.error(TAG) { "ignore this wallet push because order type or status is illegal. type = ${walletOrderInfo.type}, status = ${walletOrderInfo.status}" }
            return null
        }

        // Example: type 2 with status 5 yields the formatted amount, a space, then the refunded
        // text.
        return AmountFormatter.format(walletOrderInfo.amount, true) + " " + ResourceUtils.getResString(resId)
    }

    /**
     * Each of these objects is a fixed () -> String message supplier, passed to Logger2 in place
     * of an inline lambda.
     */
    object DalreTraParseFailLog : () -> String {
        override fun invoke(): String = "convert push message to wallet push info failed."
    }

    object WalletOrderNullLog : () -> String {
        override fun invoke(): String = "ignore this wallet push because order info is null."
    }

    object WalletForegroundSkipLog : () -> String {
        override fun invoke(): String = "ignore this wallet push because app is foreground."
    }

    object WalletInvalidContentLog : () -> String {
        override fun invoke(): String = "ignore this wallet push because notification title or content is invalid."
    }
}
