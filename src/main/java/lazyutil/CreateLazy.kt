package lazyutil

/** The shared lazy factory, under the package the cached APIs import it from. */
fun <T> createLazy(initializer: () -> T): Lazy<T> = util.createLazy(initializer)

/** The same lazy value, under the name the APM's interceptors use. */
fun <T> lazyInstance(initializer: () -> T): Lazy<T> = createLazy(initializer)
