package com.dalveren.foody.driver.test

import com.dalveren.android.react.service.IReactService
import service.ServiceLocator

/** Opens a React page that no bundle holds, to check how the React host answers a missing page. */
class RNPageNotFoundTest : DebugActionsActivity() {
    override fun actions(): List<Pair<String, () -> Unit>> = listOf(
        "Open a missing React page" to {
            val react = ServiceLocator.get(IReactService::class.java)
            if (react == null) {
                show("no React service")
            } else {
                react.launchReactComponent(MISSING_PAGE)
                show("opened $MISSING_PAGE")
            }
        },
    )

    private companion object {
        const val MISSING_PAGE = "@shopee-rn/main/PAGE_NOT_FOUND_TEST"
    }
}
