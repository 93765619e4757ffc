package video



/** Where video compression reads its settings: the provider set at start, read again on each use. */
object VideoConfigRegistry {

    @Volatile
    private var provider: (() -> VideoCompressConfig)? = null

    fun setProvider(provider: () -> VideoCompressConfig) {
        this.provider = provider
    }
}
