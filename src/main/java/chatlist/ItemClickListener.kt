package chatlist

/** Row click listener, under the name the chat rows import. */
typealias ItemClickListener<T> = listener.ItemClickListener<T>
