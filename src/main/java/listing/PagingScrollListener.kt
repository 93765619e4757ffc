package listing

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/** Scroll listener of a paged list: scrolling down to its last row asks for the next page. */
abstract class PagingScrollListener : RecyclerView.OnScrollListener() {

    abstract fun loadMore()

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        if (dy <= 0) return
        val manager = recyclerView.layoutManager as? LinearLayoutManager ?: return
        if (manager.findLastVisibleItemPosition() >= manager.itemCount - 1) loadMore()
    }
}
