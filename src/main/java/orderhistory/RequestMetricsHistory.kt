package orderhistory

import java.util.ArrayDeque
import network.record.RequestRecord

/** The most recent request metrics (at most [CAPACITY]), newest last. */
object RequestMetricsHistory {
    private const val CAPACITY = 100

    private val records = ArrayDeque<RequestRecord>()

    @Synchronized
    fun recordRequest(record: RequestRecord) {
        records.addLast(record)
        while (records.size > CAPACITY) records.removeFirst()
    }
}
