package com.dalveren.foody.driver.test

import com.dalveren.android.router.service.IRouterService
import service.ServiceLocator

/** Opens the web address typed in, in the app's hybrid page, whose JS bridge the page can then call. */
class JsBridgeTestActivity : DebugActionsActivity() {
    override val inputHint: String = "https://"

    override fun actions(): List<Pair<String, () -> Unit>> = listOf(
        "Open in hybrid page" to {
            val url = input?.text?.toString()?.trim().orEmpty()
            val opened = ServiceLocator.get(IRouterService::class.java)?.build(HYBRID_ROUTE)?.putString("url", url)?.show(this) ?: false
            show(if (opened) "opened $url" else "no page for $HYBRID_ROUTE")
        },
    )

    private companion object {
        const val HYBRID_ROUTE = "/main/hybrid"
    }
}
