package com.dalveren.apm.filecache.service.clean

import java.io.File

/** When a cache directory is cleaned: OBSERVE cleans it each time it is fetched. */
enum class TriggerType {
    OBSERVE,
}

/** How a cache directory is kept small. */
fun interface CleanStrategy {
    fun clean(dir: File)
}

object CleanStrategyBuilder {
    /** Keeps the [maxCount] newest files and deletes the older ones. */
    fun count(triggerType: TriggerType, maxCount: Int) = CleanStrategy { dir ->
        dir.listFiles()?.filter { it.isFile }
            ?.sortedByDescending { it.lastModified() }
            ?.drop(maxCount)
            ?.forEach { it.delete() }
    }
}
