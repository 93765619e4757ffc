/*
 * Persists the time of the last reminder per order code in an MMKV store named
 * order_remind_record. Values survive restarts until clearInvalidRecords drops orders that are no
 * longer valid.
 */
package ixnotor

import com.tencent.mmkv.MMKV
import logging.Logger2 as Logger
import util.LazyFactory

/**
 * 存储上次促单记录时间戳
 */
object IxnoTorRecordManager {

    private const val TAG = "IxnoTorRecordManager"

    /**
     * The store is opened on first use.
     */
    private val store: MMKV by LazyFactory.create {
        MMKV.mmkvWithID("order_remind_record")
    }

    /**
     * 移除无效订单的记录
     */
    fun clearInvalidRecords(validOrderCodes: Set<String>) {
        // A null key list means nothing is removed; an empty validOrderCodes set removes every
        // record.
        store.allKeys()?.forEach {
            if (!validOrderCodes.contains(it)) {
                Logger.debug(TAG) { "clear invalid order record: $it" }
                store.remove(it)
            }
        }
    }

    /**
     * 获取订单促单记录
     */
    fun getRecord(orderCode: String): Long {
        // Returns 0 when no record exists for the order.
        return store.getLong(orderCode, 0).also {
            Logger.debug(TAG) { "getRecord: $orderCode $it" }
        }
    }

    /**
     * 保存订单促单记录
     */
    fun saveRecord(orderCode: String, timeInMillis: Long) {
        Logger.debug(TAG) { "saveRecord: $orderCode $timeInMillis" }
        // Replaces any earlier timestamp for this order.
        store.putLong(orderCode, timeInMillis)
    }
}
