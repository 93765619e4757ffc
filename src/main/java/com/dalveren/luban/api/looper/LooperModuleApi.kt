package com.dalveren.luban.api.looper

import cache.CacheDirectory
import java.util.concurrent.locks.Lock

/**
 * The looper monitor: its folder and the lock that guards it, and the dumps of the main thread's
 * messages that an ANR asks for.
 */
interface LooperModuleApi {
    fun fileLock(): Lock

    fun cacheDir(): CacheDirectory

    /**
     * Writes the messages run up to [deadline] (uptime ms), and those still waiting when
     * [dumpPending], to a file named with [suffix] in [folderPath].
     */
    fun dumpMessageQueue(folderPath: String?, dumpPending: Boolean, suffix: String, deadline: Long)

    /** An ANR was written to [anrFilePath]; its message dump goes beside it. */
    fun onAnrDetected(anrFilePath: String?, deadline: Long)
}
