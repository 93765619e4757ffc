/*
 * Counts failed calls per key in a multi-process MMKV store, saving each entry as JSON of a
 * FailedRecordInfo with a count and a creation timestamp. recordFailure reads the entry, adds one
 * to its count and writes it back. isOverLimit compares the stored count with a maximum taken from
 * remote config, and removeRecord deletes the entry. shouldRecordReason decides which end reasons
 * count as failures at all. cleanupExpiredRecords in the companion drops entries stamped more than
 * a day ago.
 */
package com.dalveren.foody.driver.call

import androidx.annotation.Keep
import appconfig.AppConfigHolder
import callrecord.ChatApi
import com.google.gson.reflect.TypeToken
import com.dalveren.apm.base.gson.GsonProvider
import com.dalveren.apm.base.gson.safelyFromJson
import com.dalveren.apm.base.gson.toJson
import com.dalveren.calneria.model.EndReason
import com.tencent.mmkv.MMKV
import logging.Logger2
import time.TimeProvider
import util.LazyFactory

/**
 * Keeps per-key counts of failed in-app calls in MMKV.
 */
class CalneRiaFailedRecordDao : ChatApi {

    @Keep
    data class FailedRecordInfo(
        var count: Int = 0,
        var timestamp: Long = System.currentTimeMillis(),
    )

    companion object {
        private val reportCodes by LazyFactory { AppConfigHolder.instance.getRemoteConfig().getCallConfig().getCallFailedReportCodes() }
        /**
         * Multi-process mode lets the app's other processes see the same entries, and every member
         * here reads and writes through this one store.
         */
        private val store by LazyFactory { MMKV.mmkvWithID("CalneRiaFailedRecord", MMKV.MULTI_PROCESS_MODE) }
        private val maxFailedCount by LazyFactory { AppConfigHolder.instance.getRemoteConfig().getCallConfig().getCallFailedMaxCount() }

        /**
         * Returns the companion itself, so callers reach cleanupExpiredRecords and
         * maxFailedCountLazy through it.
         */
        val instance: Companion get() = this

        /** The most failed calls kept per number, read from the config on first use. */
        val maxFailedCountLazy: Int get() = maxFailedCount

        fun cleanupExpiredRecords() {
            // records older than one day are removed
            val deadline = TimeProvider.now() - 86_400_000L
            val keys = store.allKeys()
            val expiredKeys =
                keys?.filter { k ->
                    val value = store.getString(k, null)
                    val t =
                        value?.let {
                            GsonProvider.def().safelyFromJson<FailedRecordInfo>(it, object : TypeToken<FailedRecordInfo>() {}.type)
                        }
                    (t?.timestamp ?: 0L) < deadline
                }
            Logger2.debug("CalneRiaFailedRecordDao") { "cleanupExpiredRecords, expiredKeys=$expiredKeys" }
            expiredKeys?.forEach { k ->
                store.edit().remove(k).apply()
            }
        }
    }

    override fun shouldRecordReason(callEndReason: EndReason): Boolean {
        // Only end reasons whose reportCode is in the configured list are worth counting.
        return reportCodes.contains(callEndReason.reportCode)
    }

    override suspend fun recordFailure(
        key: String,
        reason: String?,
    ) {
        Logger2.info("CalneRiaFailedRecordDao") { "recordFailure, key=$key, reason=$reason" }
        val content = store.getString(key, null)
        val info =
            (
                content?.let {
                    GsonProvider.def().safelyFromJson<FailedRecordInfo>(it, object : TypeToken<FailedRecordInfo>() {}.type)
                } ?: FailedRecordInfo()
            ).apply {
                this.count += 1
            }
        Logger2.debug("CalneRiaFailedRecordDao") { "recordFailure, key=$key, reason=$reason, info=$info" }
        store.edit().putString(key, info.toJson()).apply()
    }

    override suspend fun isOverLimit(key: String): Boolean {
        val content = store.getString(key, null)
        val info =
            (
                content?.let {
                    GsonProvider.def().safelyFromJson<FailedRecordInfo>(it, object : TypeToken<FailedRecordInfo>() {}.type)
                } ?: FailedRecordInfo()
            )
        val maxCount = maxFailedCount
        // With a maximum of 3, a key recorded three times is over the limit, while an unknown key
        // has count 0.
        val isOver = info.count >= maxCount
        Logger2.info("CalneRiaFailedRecordDao") { "isOverLimit, key=$key, info=$info, maxCount=$maxCount" }
        return isOver
    }

    override suspend fun removeRecord(key: String) {
        Logger2.info("CalneRiaFailedRecordDao") { "removeRecord, key=$key" }
        store.edit().remove(key).apply()
    }
}
