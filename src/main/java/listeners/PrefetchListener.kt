package listeners

/** The prefetch listener, under the package the event listener imports it from. */
typealias PrefetchListener = listener.PrefetchListener
