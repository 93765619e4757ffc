package com.dalveren.foody.driver.income.ui

import com.binioter.guideview.GuideBuilder
import preferences.BooleanPreference

/**
 * Follows the income statement guide of the page: once it has been shown, it is marked shown, so the
 * page does not show it again.
 */
@Suppress("UNUSED_PARAMETER")
class GuideDismissHandler(activity: IncomeSummaryActivity) : GuideBuilder.OnVisibilityChangedListener {
    private var hasShownGuide by BooleanPreference("global", "hasShownIncomeSummaryGuide", false)

    override fun onShown() {
        hasShownGuide = true
    }

    override fun onDismiss() {}
}
