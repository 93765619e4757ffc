/*
 * Collects stateless helpers for order data: removing duplicate route stops, deciding whether an
 * assigned order has expired, and parsing flags, timestamps, incentive points and order type
 * codes. The expiry checks read the current steady time from TimeProvider and the valid period
 * from the assign order config, and they log each decision through Logger2. The extension
 * functions carry the logic, and plain-argument wrappers expose them under distinct JVM names.
 */
package app.delivery

import app.datetime.parseIntOrNull
import app.datetime.parseLongOrNull
import appconfig.AppConfigHolder
import com.dalveren.foody.driver.order.assiged.model.DeliveryAddress
import com.dalveren.foody.driver.order.assiged.model.DriverIncentive
import com.dalveren.foody.driver.order.assiged.model.IAssignOrderInfo
import com.dalveren.foody.driver.order.assiged.model.getAssignTime
import com.dalveren.foody.driver.order.assiged.model.getCustomerName
import com.dalveren.foody.driver.order.assiged.model.getSubStatus
import com.dalveren.foody.driver.order.assiged.model.StoreSummary
import com.dalveren.foody.driver.order.data.bean.DeliveryUIInfo
import logging.Logger2
import time.TimeProvider
import kotlin.math.min

object OrderUtils {

    /**
     * Keeps the first stop for each key, in the original order. Example: stops A (type 1, name X,
     * address Y), B (type 2) and C (type 1, X, Y) give A and B, because C repeats A's key.
     */
    fun List<DeliveryUIInfo>.filterDuplicates(): List<DeliveryUIInfo> {
        val snSet = hashSetOf<Any>()
        var orderNum = 0
        val orderList = arrayListOf<DeliveryUIInfo>()

        forEach { order ->
            val tempNum = ++orderNum
            // Routes of type 1 are unique by name and address, all others by position
            val flag: Any = when (order.getRoutesType()) {
                1 -> order.getName() + order.getAddress()
                else -> tempNum
            }
            if (snSet.add(flag)) {
                orderList.add(order)
            }
        }
        return orderList
    }

    /**
     * Gives the oldest creation time that is still valid, which is now minus the configured valid
     * period.
     */
    fun getCreateTimeThreshold(): Long {
        val assignOrderConfig = AppConfigHolder.getConfigManager().getOrderConfig().getAssignOrderConfig()
        val currentTime = TimeProvider.getCurrentSteadyTime()
        val contentTime = assignOrderConfig.getValidPeriod()
        return currentTime - contentTime
    }

    fun StoreSummary.toDeliveryAddress(): DeliveryAddress {
        return DeliveryAddress(
            getPhone(),
            getName(),
            getLocation()
        )
    }

    /**
     * Only a string that parses to the Int 1 counts as enabled, and null gives false.
     */
    fun isFlagEnabled(flag : String?): Boolean {
        val intFlag = flag?.parseIntOrNull()
        val enabled = intFlag != null && intFlag == 1
        return enabled
    }

    fun isOrderExpired(createTime: Long, assignOrderInfo: IAssignOrderInfo): Boolean {
        val expired: Boolean
        // Sub status 1 uses only the config valid period, while any other sub status uses the
        // manual deadlines below.
        if (assignOrderInfo.getSubStatus() == 1) {
            expired = isConfigExpired(createTime)
            Logger2.log("order.OrderUtils") {
                "this auto taken order is ${if (expired) "" else "not"} expired. createTime = $createTime, currentTime = ${TimeProvider.getCurrentSteadyTime()}."
            }
        } else {
            val takeEndTime = assignOrderInfo.getCustomerName()?.parseLongOrNull() ?: 0L
            val countDownTime = createTime + (assignOrderInfo.getAssignTime() ?: 0L)
            val currentTime = TimeProvider.getCurrentSteadyTime()
            // The order expires at whichever deadline comes first. Example: an end time of 5000
            // and a creation at 1000 with assign time 3000 give 4000, so the order is expired from
            // time 4000 on. A missing end time counts as 0, which makes the minimum at most 0.
            val earlierTime = min(takeEndTime, countDownTime)
            expired = currentTime >= earlierTime
            Logger2.log("order.OrderUtils") {
                "this manual taken order is ${if (expired) "" else "not"} expired. takeEndTime = $takeEndTime, countDownTime = $countDownTime, currentTime = $currentTime."
            }
        }
        return expired
    }

    fun isConfigExpired(createTime : Long) : Boolean {
        val expiredTime = getCreateTimeThreshold()
        // Example: now 10000 and a period of 3000 give 7000, so an order created at 6999 is
        // expired and one created at 7000 is not.
        val expired = createTime < expiredTime
        Logger2.log("order.OrderUtils") {
            "this order is ${if (expired) "" else "not"} expired according config valid period, createTime = $createTime, currentTime = ${TimeProvider.getCurrentSteadyTime()}, expiredTime=$expiredTime."
        }
        return expired
    }

    /**
     * The JVM name avoids a signature clash with the extension below, which also compiles to a
     * static method taking a List.
     */
    @JvmName("positiveIncentiveIdsOf")
    fun getPositiveIncentiveIds(incentives: List<DriverIncentive>): List<Int> = incentives.getPositiveIncentiveIds()

    fun List<DriverIncentive>.getPositiveIncentiveIds() : List<Int> {
        // Example: points 5, null, 0, -2 and 3 give 5 and 3.
        val incentiveIds = mapNotNull { it.point }
            .filter { it > 0 }

        return incentiveIds
    }

    fun toOrderTypeName(orderType: Int?) : String {
        // Null and unknown codes give an empty string.
        val typeName = when(orderType) {
            1 -> "food"
            3 -> "spx_instant"
            2 -> "spx_instant_shopee"
            4 -> "spx_sameday"
            5 -> "spx_warehouse"
            else -> ""
        }
        return typeName
    }

    fun parseTimestamp(timestamp : String?): Long {
            // Null input gives 0.
            return timestamp?.parseLongOrNull() ?: 0L
    }

    /** The store as a pick-up address. */
    @JvmName("storeToDeliveryAddress")
    fun toDeliveryAddress(store: StoreSummary): DeliveryAddress = store.toDeliveryAddress()

    /** The routes with duplicate stops merged into their first. */
    fun mergeRoutes(routes: List<DeliveryUIInfo>): List<DeliveryUIInfo> = routes.filterDuplicates()
}

/** The order value parser. */
typealias OrderValueParser = OrderUtils
