/*
 * Holds one trace id in memory. generateTraceId creates a new id and writes it under trace_id in
 * the Trace_Id store, loadTraceId reads that stored value back, and getTraceId returns whichever
 * value was set last.
 */
package app.trace

import app.datetime.IdGenerator
import logging.Logger2
import storage.KeyValueStoreFactory

object TraceIdUtils {

    fun getInstance(): TraceIdUtils = this

    /**
     * Null until generateTraceId or loadTraceId runs.
     */
    private var traceId: String? = null

    fun generateTraceId() {
        traceId = IdGenerator.generate()
        KeyValueStoreFactory.getPreferences("Trace_Id").edit().putString("trace_id", traceId).apply()
        Logger2.info("TraceIdUtils") {
            "generate traceId for main process. traceId = ${getTraceId()}."
        }
    }

    fun loadTraceId() {
        traceId = KeyValueStoreFactory.getPreferences("Trace_Id").getString("trace_id", "")
        Logger2.info("TraceIdUtils") {
            "generate traceId for sub process. traceId = ${getTraceId()}."
        }
    }

    fun getTraceId(): String? {
        return traceId
    }
}
