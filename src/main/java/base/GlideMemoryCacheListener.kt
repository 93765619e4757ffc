package base

/** The storage monitor's hook that the image loader's cache is handed. */
interface GlideMemoryCacheListener
