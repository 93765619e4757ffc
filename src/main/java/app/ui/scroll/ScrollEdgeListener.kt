package app.ui.scroll

import androidx.recyclerview.widget.RecyclerView
import com.dalveren.foody.driver.im.helper.ScrollType

/** Reports to [listener] whether a list stopped at its top, its bottom or between. */
class ScrollEdgeListener(private val listener: ScrollTypeListener) : RecyclerView.OnScrollListener() {

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        if (newState != RecyclerView.SCROLL_STATE_IDLE) return
        val type = when {
            !recyclerView.canScrollVertically(-1) -> ScrollType.SCROLL_TO_TOP
            !recyclerView.canScrollVertically(1) -> ScrollType.SCROLL_TO_BOTTOM
            else -> ScrollType.SCROLL_MIDDLE
        }
        listener.onScrollType(type)
    }
}
