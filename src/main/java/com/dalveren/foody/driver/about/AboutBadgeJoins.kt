package com.dalveren.foody.driver.about

import app.badge.core.BadgeProcessor
import badge.BadgeManager
import tracking.ViewTracker

/** What the about screen reaches of the app's tracking parts: its badge. */
internal object AboutTrackingParts {
    fun badgeManager(): BadgeProcessor = BadgeManager.aboutBadge()
}

internal fun ViewTracker.Companion.instance(): AboutTrackingParts = AboutTrackingParts
