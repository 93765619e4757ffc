/*
 * Turns request entries into history-list items of two kinds: a SingleRecord wrapping one entry,
 * or a PostGroup summarising all entries that share a base URL. Both kinds expose a timestamp for
 * ordering and a cache-hit flag.
 */
package com.dalveren.foody.prefetch.debug

import app.prefetch.records.PrefetchRecord

sealed class RecordListItem {
    abstract val timestamp: Long
    abstract val isCacheHit: Boolean

    data class SingleRecord(val record: PrefetchRecord) : RecordListItem() {
        override val timestamp get() = record.timestamp
        override val isCacheHit get() = record.isSuccess
        /**
         * True exactly when the record carries an error message.
         */
        val hasBody get() = record.errorMessage != null
    }

    data class PostGroup(
        val baseUrl: String,
        val records: List<PrefetchRecord>
    ) : RecordListItem() {
        /**
         * Computed once at construction; an empty list gives 0.
         */
        val latestTimestamp = records.maxOfOrNull { it.timestamp } ?: 0L
        override val timestamp get() = latestTimestamp
        /**
         * True when at least one record in the group reports isSuccess.
         */
        val anyCacheHit = records.any { it.isSuccess }
        override val isCacheHit get() = anyCacheHit
        val anyBody = records.any { it.errorMessage != null }
        val hasBody get() = anyBody
        val recordCount = records.size
        /**
         * For three records of which two report isSuccess, this gives 2 and recordCount gives 3.
         */
        val cacheHitCount = records.count { it.isSuccess }
        val bodyCount = records.count { it.errorMessage != null }
        val latestRecord = records.maxByOrNull { it.timestamp } ?: records.first()

        // The names the history screen and rows read the group's figures by
        val totalCount get() = recordCount
        val successCount get() = cacheHitCount
        fun hasBody(): Boolean = anyBody
        fun hasCacheUsed(): Boolean = anyCacheHit
    }

    // The names the history screen and rows give the two kinds of item
    typealias SingleRecordItem = SingleRecord
    typealias PostGroupItem = PostGroup
}
