/*
 * Turns wallet push payloads into deep-link Uris. getTargetUrl picks a ticket-detail or
 * transaction-detail page from the order's type and status. Each builder logs an error and returns
 * null when a required field is blank. A null result leaves the content intent without a Uri.
 */
package app.notification

import android.net.Uri
import androidx.core.net.toUri
import chat2.NotificationData
import com.dalveren.foody.driver.wallet.WalletOrderInfo
import com.dalveren.foody.driver.wallet.DalreTraInfo
import logging.Logger2

object WalletOrderNotifyHandler : NotificationProcessor<DalreTraInfo>() {
    override fun buildUri(notificationData: NotificationData<DalreTraInfo>): Uri? {
        val url = getTargetUrl(notificationData.data)
        Logger2.debug("WalletOrderNotifyHandler") {"the target url of this wallet notification is ${url}."}
        return url?.toUri()
    }

    private fun getTargetUrl(data: DalreTraInfo?) : String? {
        // Without walletOrderInfo there is no target page.
        val walletOrderInfo = data?.walletOrderInfo ?: return null
        Logger2.info("WalletOrderNotifyHandler") { "get target url of this wallet notification. type = ${walletOrderInfo.type}, status = ${walletOrderInfo.status}." }
        // Example: type 1 with status 5 gives the ticket URL, type 5 with status 4 gives the
        // transaction URL, type 2 with status 0 gives null, and type 3 gives null for any status.
        return when (walletOrderInfo.type) {
            1, 5 -> {
                if (walletOrderInfo.status == 0 || walletOrderInfo.status == 5) {
                    buildTicketDetailUrl(walletOrderInfo)
                } else if (walletOrderInfo.status == 4) {
                    buildTransactionDetailUrl(data)
                } else {
                    null
                }
            }

            2 -> {
                if (walletOrderInfo.status == 4 || walletOrderInfo.status == 5) {
                    buildTransactionDetailUrl(data)
                } else {
                    null
                }
            }

            else -> null
        }
    }

    private fun buildTicketDetailUrl(data: WalletOrderInfo?) : String? {
        val ticketId = data?.id
        val type = data?.type
        // isNullOrBlank also covers a null data argument, so the URL is built only with a
        // non-blank id.
        if (ticketId.isNullOrBlank()) {
            Logger2.error("WalletOrderNotifyHandler") {"get ticket detail page url failed because arguments is invalid. ticketId = ${ticketId}."}
            return null
        }
        return "foody://driver/rn/@shopee-rn/main/WALLET_TICKET_DETAIL?ticketId=${ticketId}&type=${type}"
    }

    private fun buildTransactionDetailUrl(data: DalreTraInfo) : String? {
        val createTime = data.transactionInfo?.createTime
        val transactionId = data.transactionInfo?.id
        val orderType = data.walletOrderInfo?.type
        // Both createTime and the transaction id are required; orderType may be null, and then it
        // appears as the text null in the query.
        if (createTime.isNullOrBlank() || transactionId.isNullOrBlank()) {
            Logger2.error("WalletOrderNotifyHandler") { "get transaction detail page url failed because arguments is invalid. createTime = ${createTime}, transactionId = ${transactionId}." }
            return null
        }
        return "foody://driver/rn/@shopee-rn/main/TRANSACTION_DETAIL?transactionId=${transactionId}&createTime=${createTime}&type=${orderType}"
    }
}
