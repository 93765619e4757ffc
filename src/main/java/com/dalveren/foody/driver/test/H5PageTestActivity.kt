package com.dalveren.foody.driver.test

import r40.AppRLNavigator

/** Opens the web address typed in, in the app's web page. */
class H5PageTestActivity : DebugActionsActivity() {
    override val inputHint: String = "https://"

    override fun actions(): List<Pair<String, () -> Unit>> = listOf(
        "Open H5 page" to {
            val url = input?.text?.toString()?.trim().orEmpty()
            show(if (AppRLNavigator.open(this, url, null)) "opened $url" else "could not open \"$url\"")
        },
    )
}
