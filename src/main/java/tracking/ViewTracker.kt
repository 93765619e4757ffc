package tracking

import androidx.recyclerview.widget.DiffUtil
import app.badge.core.BadgeProcessor
import badge.BadgeManager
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

        internal fun instance(): AboutTrackingParts = AboutTrackingParts
    }
}

/** What the about screen reaches of the app's tracking parts: its badge. */
internal object AboutTrackingParts {
    fun badgeManager(): BadgeProcessor = BadgeManager.aboutBadge()
}
