package chatlist

/** Told when the message list gets new rows or changed rows. */
interface OnDataChangedListener {
    fun onItemInserted(firstItemIndex: Int)

    fun onItemChanged(visibleItemCount: Int)
}
