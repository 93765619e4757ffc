package lazyutil

/** The shared lazy factory, under the package the cached APIs import it from. */
fun <T> createLazy(initializer: () -> T): Lazy<T> = util.createLazy(initializer)

/** A lazy value, as [createLazy] makes it. */
fun <T> lazyInstance(initializer: () -> T): Lazy<T> = createLazy(initializer)
