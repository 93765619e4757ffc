package listener

/**
 * Clicks on the rows of a list: [onItemClick] with the row's data and an action code. A row view
 * may report through [onClicked] or [bindAt]; both reach the same handler.
 */
interface ItemClickListener<T> {
    fun onItemClick(data: T, type: Int) {
        bindAt(data, type)
    }

    fun bindAt(item: T, position: Int) {
        onItemClick(item, position)
    }

    fun onClicked(data: T, type: Int) {
        onItemClick(data, type)
    }
}
