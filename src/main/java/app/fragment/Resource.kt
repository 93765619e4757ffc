package app.fragment

/** A value delivered to a screen: what arrived (null when nothing did). */
class Resource<T> internal constructor(private val data: T?) {
    fun getData(): T? = data
}
