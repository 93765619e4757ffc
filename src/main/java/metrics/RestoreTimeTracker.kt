package metrics

import logging.Logger2

/** Times how long restoring the stored app config takes: reading it and parsing it (ns). */
object RestoreTimeTracker {

    @Volatile
    var loadNanos: Long = 0
        private set

    @Volatile
    var deserializeNanos: Long = 0
        private set

    fun trackLoad(start: Long, end: Long) {
        loadNanos = end - start
        Logger2.debug("RestoreTimeTracker") { "load: ${loadNanos}ns" }
    }

    fun trackDeserialize(start: Long, end: Long) {
        deserializeNanos = end - start
        Logger2.debug("RestoreTimeTracker") { "deserialize: ${deserializeNanos}ns" }
    }
}
