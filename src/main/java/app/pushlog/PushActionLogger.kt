package app.pushlog

import app.logging.KeyedLog
import com.dalveren.android.base.common.gson.Gsons
import logging.Logger2

/**
 * Writes each push receipt to the report log once: a log whose key was written lately (the same
 * push received again, through another channel or a sync) is dropped.
 */
object PushActionLogger {
    private const val MAX_KEYS = 200

    private val recentKeys = object : LinkedHashMap<String, Boolean>(MAX_KEYS, 0.75f, true) {
        override fun removeEldestEntry(eldest: MutableMap.MutableEntry<String, Boolean>?) = size > MAX_KEYS
    }

    /** False when the entry was dropped as a repeat. */
    fun log(entry: KeyedLog): Boolean {
        synchronized(recentKeys) {
            if (recentKeys.put(entry.key(), true) != null) return false
        }
        Logger2.report("push_action ${Gsons.DEFAULT.toJson(entry)}")
        return true
    }
}
