package com.dalveren.core.imageloader

/** Stand-in for the core image loader's data sources (the library is not in this tree): where loaded bytes came from. */
enum class DataSource {
    LOCAL,
    REMOTE,
    DATA_DISK_CACHE,
    RESOURCE_DISK_CACHE,
    MEMORY_CACHE,
}
