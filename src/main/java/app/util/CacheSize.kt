package app.util

/** A cache size in KB, as CacheUtils.formatSize takes it. */
fun toCacheSize(sizeInKb: Long): Float = sizeInKb.toFloat()
