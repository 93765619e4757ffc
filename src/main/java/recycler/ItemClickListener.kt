package recycler

/** Row click listener. */
typealias ItemClickListener<T> = listener.ItemClickListener<T>
