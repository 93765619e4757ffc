/*
 * Gives each item 4dp of space on its left and right, so neighbouring items end up 8dp apart.
 */
package decoration

import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** Spaces the income summary's picker items apart. */
class IncomeItemDecoration(context: Context) : RecyclerView.ItemDecoration() {
    /**
     * toInt truncates, so at density 2.625 the 10.5 becomes 10 pixels.
     */
    private val space = (4 * context.resources.displayMetrics.density).toInt()

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.set(space, 0, space, 0)
    }
}
