package tracking

import androidx.recyclerview.widget.DiffUtil
import app.foreground.ForegroundTracker
import com.dalveren.foody.driver.test.tracker.data.TrackingItem

/**
 * What the app's page tracking knows of the screen (whether one of the app's pages is in front),
 * and which tracking records the tracking list finds unchanged between two pages.
 */
class ViewTracker : DiffUtil.ItemCallback<TrackingItem>() {
    override fun areItemsTheSame(oldItem: TrackingItem, newItem: TrackingItem): Boolean = oldItem == newItem

    override fun areContentsTheSame(oldItem: TrackingItem, newItem: TrackingItem): Boolean = oldItem == newItem

    companion object {
        fun appForeground(): Boolean = ForegroundTracker.isForeground
    }
}
