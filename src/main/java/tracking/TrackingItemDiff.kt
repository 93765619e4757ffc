package tracking

import androidx.recyclerview.widget.DiffUtil
import com.dalveren.foody.driver.test.tracker.data.TrackingItem

/** Tells the tracking list which records are unchanged between two pages. */
class TrackingItemDiff : DiffUtil.ItemCallback<TrackingItem>() {
    override fun areItemsTheSame(oldItem: TrackingItem, newItem: TrackingItem): Boolean = oldItem == newItem

    override fun areContentsTheSame(oldItem: TrackingItem, newItem: TrackingItem): Boolean = oldItem == newItem
}
