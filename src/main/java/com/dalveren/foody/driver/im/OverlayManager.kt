package com.dalveren.foody.driver.im

import android.app.Activity
import android.view.View
import app.foreground.AppContextHolder

/**
 * The screen on top of the app, whose root view the chat looks at when the app quits.
 */
object OverlayManager {
    class BaseScreen(private val activity: Activity) {
        fun getRootView(): View? =
            activity.findViewById<android.view.ViewGroup>(android.R.id.content)?.getChildAt(0)
    }

    fun getBaseScreen(): BaseScreen? = AppContextHolder.getTopActivity()?.let { BaseScreen(it) }
}
