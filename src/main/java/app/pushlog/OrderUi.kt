package app.pushlog

import logging.Logger2
import time.TimeProvider

/**
 * Reports when the pop-up of a pushed order is shown to the driver: one impression line per push
 * (source and trace id), written to the report log with the device time it was shown.
 */
object OrderUi {

    object Navigator {
        private const val MAX_KEYS = 200

        private val reported = object : LinkedHashMap<String, Boolean>(MAX_KEYS, 0.75f, true) {
            override fun removeEldestEntry(eldest: MutableMap.MutableEntry<String, Boolean>?) = size > MAX_KEYS
        }

        /** False when the push has no trace id or its impression was reported already. */
        fun show(pushSource: Int?, pushSeqId: String?): Boolean {
            if (pushSeqId.isNullOrBlank()) return false
            synchronized(reported) {
                if (reported.put("${pushSource}_$pushSeqId", true) != null) return false
            }
            val time = TimeProvider.getCurrentDeviceTimestamp()
            Logger2.report("push_impression source=$pushSource trace_id=$pushSeqId impression_time=$time")
            return true
        }

        fun reportPush(pushSource: Int?, pushSeqId: String?) = show(pushSource, pushSeqId)

        fun reportPopupShown(pushSource: Int?, pushSeqId: String?) = show(pushSource, pushSeqId)

        fun openOrderPage(pushSource: Int?, pushSeqId: String?) = show(pushSource, pushSeqId)
    }
}
