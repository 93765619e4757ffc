package com.dalveren.foody.driver.setting

import app.badge.core.BadgeProcessor
import badge.BadgeManager
import tracker.ViewTracker

/** What the settings screen reaches of the app's tracking parts: its badge. */
internal object SettingTrackingParts {
    fun component(): SettingTrackingParts = this

    fun badgeManager(): BadgeProcessor = BadgeManager.settingBadge()
}

internal val ViewTracker.Companion.instance: SettingTrackingParts get() = SettingTrackingParts
