package util

/**
 * Lazy values: the initializer runs once, on first access, and every thread sees that one value.
 */
object LazyFactory {

    fun <T> create(initializer: () -> T): Lazy<T> = lazy(initializer)

    fun <T> own(initializer: () -> T): Lazy<T> = create(initializer)

    operator fun <T> invoke(initializer: () -> T): Lazy<T> = create(initializer)
}
