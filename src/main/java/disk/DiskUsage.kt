package disk

/** The app's bytes on disk: its code, its data (without cache), its cache, and all of them. */
data class DiskUsage(
    val appSize: Long = 0L,
    val dataSize: Long = 0L,
    val cacheSize: Long = 0L,
    val totalSize: Long = 0L,
)
