package com.dalveren.foody.driver.about

import app.badge.core.BadgeProcessor
import badge.BadgeManager
import com.dalveren.foody.driver.popmanager.popactivity.popview.confirmdialog.ConfirmDialogInfo
import tracking.ViewTracker

/** What the about screen reaches of the app's tracking parts: its badge. */
internal object AboutTrackingParts {
    fun badgeManager(): BadgeProcessor = BadgeManager.aboutBadge()
}

internal fun ViewTracker.Companion.instance(): AboutTrackingParts = AboutTrackingParts

/** A confirm dialog's text, by the names the about screen gives it. */
internal fun ConfirmDialogInfo(
    title: String = "",
    content: String,
    positiveText: String,
    negativeText: String,
    contentAlignment: Int? = null,
): ConfirmDialogInfo = ConfirmDialogInfo(
    title = title,
    content = content,
    positiveTxt = positiveText,
    negativeTxt = negativeText,
    contentTextAlign = contentAlignment,
)
