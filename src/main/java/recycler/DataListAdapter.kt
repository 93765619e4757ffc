package recycler

import android.content.Context
import android.view.View
import app.ui.adapter.ItemViewBinder
import app.ui.adapter.ViewFactory
import chat.view.ScrollGate

/**
 * The rows of a list: their data, the views the factory makes for them, and the listener their
 * clicks go to. Rows are views implementing ItemViewBinder or ItemBinder of the data type.
 */
class DataListAdapter<T>(
    private val factory: ViewFactory<T>,
    val gate: ScrollGate
) {
    private var items: List<T> = emptyList()
    private var listener: listener.ItemClickListener<T>? = null
    private var onChanged: ((List<T>, List<T>) -> Unit)? = null

    val size: Int get() = items.size

    fun getItem(position: Int): T = items[position]

    fun getItemType(position: Int): Int = factory.getItemType(items[position])

    fun createView(context: Context, viewType: Int): View = factory.createView(context, viewType)

    fun setItemClickListener(listener: listener.ItemClickListener<T>?) {
        this.listener = listener
    }

    fun setOnChangedListener(block: (old: List<T>, new: List<T>) -> Unit) {
        onChanged = block
    }

    fun submitList(list: List<T>) {
        val old = items
        items = list.toList()
        onChanged?.invoke(old, items)
    }

    @Suppress("UNCHECKED_CAST")
    fun bind(view: View, position: Int) {
        val item = items[position]
        when (view) {
            is ItemViewBinder<*> -> (view as ItemViewBinder<T>).run {
                setItem(item)
                bindAt(listener, position)
            }
            is app.ui.adapter.ItemBinder<*> -> (view as app.ui.adapter.ItemBinder<T>).run {
                setItem(item)
                bindAt(listener, position)
            }
        }
    }
}
