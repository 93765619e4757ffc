package util

/** A lazy value made on first use. */
fun <T> createLazy(initializer: () -> T): Lazy<T> = LazyFactory.create(initializer)
