/*
 * Combines badge items into one badge info by summing counts and keeping the highest status value.
 */
package app.badge

import app.badge.core.BadgeInfo
import app.badge.core.BadgeItem
import app.badge.core.BadgeProcessor
import com.dalveren.android.badge.BadgeStatus

class BadgeMerger : BadgeProcessor.Merger {
    override fun merge(badgeItemList: List<BadgeItem>): BadgeInfo {
        return BadgeInfo().apply {
            for (item in badgeItemList) {
                // Items with null data add nothing to the count or status.
                val data = item.data ?: continue
                count += data.count
                status = BadgeStatus.fromValue(
                    maxOf(data.status.value, status.value)
                )
            }
        }
    }
}
