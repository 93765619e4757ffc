/*
 * Keeps call records in an MMKV store opened in multi-process mode, keyed by conversation ID, with
 * each record held as Gson JSON. loadCallRecord reads on the calling thread. Saving, counting and
 * purging are launched on a shared background coroutine scope and return before the store is
 * written. recordCall reuses loadCallRecord inside its lock so that a read becomes an increment.
 */
package app.incall

import com.dalveren.apm.base.gson.GsonProvider
import com.dalveren.apm.base.gson.safelyFromJson
import com.dalveren.apm.base.gson.toJson
import com.dalveren.foody.driver.call.CallRecord
import com.tencent.mmkv.MMKV
import dispatchers.AppDispatchers
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import util.LazyFactory
import logging.Logger2

object CallRecordDao {
    private const val TAG: String = "CallRecordDao"

    private val store: MMKV by LazyFactory.create { MMKV.mmkvWithID(TAG, MMKV.MULTI_PROCESS_MODE) }

    private val scope: CoroutineScope = CoroutineScope(AppDispatchers.background())

    /**
     * Returns null when the key is absent or the stored JSON fails to parse.
     */
    fun loadCallRecord(conversationId: String): CallRecord? {
        val value = store.getString(conversationId, null)?.let { json ->
            GsonProvider.def().safelyFromJson<CallRecord>(
                json, object : TypeToken<CallRecord>() {}.type
            )?.also { Logger2.log(TAG) { "getCallRecord() >>> $it" } }
        }

        return value
    }

    /**
     * Keeps only the keys listed in valid: with stored keys a, b and c and valid [a], b and c are
     * removed. A null or empty list clears the whole store.
     */
    fun purge(valid: List<String>?) {
        scope.launch {
            if (valid == null || valid.isEmpty()) {
                store.clearAll()
                Logger2.log(TAG) { "purge() >>> clearAll, size: ${store.count()}" }
                return@launch
            }

            val callIds = store.allKeys()
            if (callIds != null) {
                val expired = callIds.filterNot { it in valid }.toTypedArray()

                store.removeValuesForKeys(expired)
                Logger2.log(TAG) { "purge() >>> size: ${store.count()}" }
            }
        }
    }

    /**
     * A null record is ignored; an existing entry for the same conversation ID is overwritten, not
     * merged.
     */
    fun saveCallRecord(callRecord: CallRecord?) {
        scope.launch {
            if (callRecord == null) return@launch

            val json = callRecord.toJson().also { Logger2.log(TAG) { "saveCallRecord() >>> $it" } }

            store.putString(callRecord.conversationId, json)
        }
    }

    fun recordCall(timestamp: Long, conversationId: String, orderID: String) {
        scope.launch {
            // An existing record gets its count incremented; a first call starts at count 1. The
            // read, increment and write happen together under one lock, so the write completes
            // before this block returns.
            synchronized(this@CallRecordDao) {
                val record = loadCallRecord(conversationId)?.apply {
                    callCounts++
                } ?: CallRecord(1, timestamp, conversationId, orderID)

                val json = record.toJson().also { Logger2.log(TAG) { "saveCallRecord() >>> $it" } }
                store.putString(record.conversationId, json)
            }
        }
    }
}
