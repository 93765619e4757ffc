package badge

import app.badge.BadgeMerger
import app.badge.core.BadgeProcessor

/**
 * The app's badges: the notification center's (unread notifications), the settings' (what under
 * settings wants attention, such as a new version on the about page) and the about page's.
 */
object BadgeManager {
    private val notification = BadgeProcessor(BadgeMerger())
    private val setting = BadgeProcessor(BadgeMerger())
    private val about = BadgeProcessor(BadgeMerger())

    fun notificationBadge(): BadgeProcessor = notification

    fun settingBadge(): BadgeProcessor = setting

    fun aboutBadge(): BadgeProcessor = about
}
