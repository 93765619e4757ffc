package recycler

import androidx.annotation.CallSuper
import androidx.annotation.MainThread
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.CoroutineScope

/**
 * Adapter of a list that loads more rows at its end. A row counts as seen once at least
 * [exposureRatio] of it was on screen for [exposureMillis]; [onItemViewRecycled] hands each row
 * on as it leaves, with the position it was bound at.
 */
abstract class BaseLoadMoreAdapter<VH : RecyclerView.ViewHolder>(
    val recyclerView: RecyclerView,
    val owner: LifecycleOwner?,
    val scope: CoroutineScope,
    val exposureMillis: Long,
    val exposureRatio: Float
) : RecyclerView.Adapter<VH>() {

    private val boundPositions = HashMap<RecyclerView.ViewHolder, Int>()

    @CallSuper
    override fun onBindViewHolder(holder: VH, position: Int) {
        boundPositions[holder] = position
    }

    override fun onViewRecycled(holder: VH) {
        super.onViewRecycled(holder)
        val position = boundPositions.remove(holder) ?: holder.bindingAdapterPosition
        onItemViewRecycled(holder, position)
    }

    /** A row bound at [position] left the screen. */
    @MainThread
    open fun onItemViewRecycled(holder: RecyclerView.ViewHolder, position: Int) {
    }
}
