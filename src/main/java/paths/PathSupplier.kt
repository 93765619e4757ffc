package paths

/** Gives the folder (ending in "/") that files of [key] go in; persist asks for storage that is not cleared as cache. */
interface PathSupplier {
    fun provide(key: String, persist: Boolean): String
}
