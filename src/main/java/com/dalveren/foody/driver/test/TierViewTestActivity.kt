/*
 * Debug page with one action: it asks the router service for the profile route and reports whether
 * a page was shown.
 */
package com.dalveren.foody.driver.test

import com.dalveren.android.router.service.IRouterService
import service.ServiceLocator

/** Opens the driver's profile page, where the driver's tier is shown. */
class TierViewTestActivity : DebugActionsActivity() {
    override fun actions(): List<Pair<String, () -> Unit>> = listOf(
        "Open profile (tier)" to {
            // A missing router service, a null builder or a false result from show all end up as
            // false.
            val opened = ServiceLocator.get(IRouterService::class.java)?.build(PROFILE_ROUTE)?.show(this) ?: false
            show(if (opened) "opened $PROFILE_ROUTE" else "no page for $PROFILE_ROUTE")
        },
    )

    private companion object {
        const val PROFILE_ROUTE = "/driver/profile"
    }
}
