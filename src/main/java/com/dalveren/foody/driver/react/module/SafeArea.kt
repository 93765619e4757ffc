/*
 * Exports the screen's safe-area insets to React Native as constants in dp. When AppLifecycle has
 * recorded insets, all four sides come from them. Otherwise the top falls back to the status bar
 * height, the right side to AppLifecycle's right inset, and the left and bottom sides to 0.
 */
package com.dalveren.foody.driver.react.module

import app.foreground.AppContextHolder
import com.facebook.react.bridge.ReactApplicationContext
import com.dalveren.android.foody.kit.ui.StatusBarHelper
import com.dalveren.react.anotation.XReactModule
import com.dalveren.react.module.BaseReactModule
import dimen.DimenUtil
import app.datetime.AppLifecycle
import logging.Logger2

@XReactModule("SafeArea")
class SafeArea(reactContext: ReactApplicationContext) : BaseReactModule(reactContext) {

    companion object {
        private const val TAG = "SafeArea"
    }

    override fun getConstants(): MutableMap<String, Any> {
        val insets = AppLifecycle.instance.getSafeInsets()
        insets?.let {
            return mutableMapOf<String, Any>(
                "safeAreaInsetsTop" to px2dp(it.top),
                "safeAreaInsetsLeft" to px2dp(it.left),
                "safeAreaInsetsBottom" to px2dp(it.bottom),
                "safeAreaInsetsRight" to px2dp(it.right),
            ).also { constants -> Logger2.info(TAG) { "getConstants: $constants" } }
        }

        // Both branches export the same four keys, so the JS side sees one shape whether or not
        // insets were recorded.
        return mutableMapOf(
            "safeAreaInsetsTop" to px2dp(StatusBarHelper.instance.getStatusBarHeight()),
            "safeAreaInsetsLeft" to 0,
            "safeAreaInsetsBottom" to 0,
            "safeAreaInsetsRight" to px2dp(AppLifecycle.instance.getRightInset())
        )
    }

    /**
     * Conversion is delegated to DimenUtil with the application context, not with the module's own
     * context.
     */
    fun px2dp(px: Int): Int =
        DimenUtil.px2dp(AppContextHolder.appContext, px)
}
