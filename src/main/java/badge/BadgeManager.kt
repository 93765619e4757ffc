package badge

import app.badge.BadgeMerger
import app.badge.core.BadgeInfo
import app.badge.core.BadgeProcessor
import com.dalveren.android.badge.BadgeStatus

/**
 * The app's badges: the notification center's (unread notifications), the settings' (what under
 * settings wants attention, such as a new version on the about page) and the about page's.
 */
object BadgeManager {
    const val ITEM_UNREAD_NOTIFICATIONS = "unread_notifications"
    const val ITEM_NEW_VERSION = "new_version"

    private val notification = BadgeProcessor(BadgeMerger())
    private val setting = BadgeProcessor(BadgeMerger())
    private val about = BadgeProcessor(BadgeMerger())

    fun notificationBadge(): BadgeProcessor = notification

    fun settingBadge(): BadgeProcessor = setting

    fun aboutBadge(): BadgeProcessor = about

    fun setUnreadNotifications(count: Int) =
        notification.update(ITEM_UNREAD_NOTIFICATIONS, BadgeInfo(count, if (count > 0) BadgeStatus.COUNT else BadgeStatus.NONE))

    /** A new version marks the about page, and settings above it. */
    fun setNewVersion(available: Boolean) {
        val info = BadgeInfo(if (available) 1 else 0, if (available) BadgeStatus.DOT else BadgeStatus.NONE)
        about.update(ITEM_NEW_VERSION, info)
        setting.update(ITEM_NEW_VERSION, info)
    }
}
