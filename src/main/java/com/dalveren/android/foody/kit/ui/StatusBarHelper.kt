package com.dalveren.android.foody.kit.ui

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.os.Build
import android.view.View
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsControllerCompat
import app.foreground.AppContextHolder

/**
 * The app's status-bar helper: from Android M on, screens draw under a transparent status bar whose icons are
 * dark ([MODE.LIGHT]) or light ([MODE.DARK]); callers pad their top views by [getStatusBarHeight] when
 * [isTranslucentStatusBar] says the bar is see-through.
 */
object StatusBarHelper {
    enum class MODE { LIGHT, DARK }

    val instance: StatusBarHelper get() = this

    fun isSupportTranslucent(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M

    fun isTranslucentStatusBar(): Boolean = isSupportTranslucent()

    fun isStatusBarTransparent(): Boolean = isSupportTranslucent()

    fun isImmersiveSupported(): Boolean = isSupportTranslucent()

    fun isImmersive(): Boolean = isSupportTranslucent()

    fun getStatusBarHeight(context: Context? = null): Int {
        val res = (context ?: AppContextHolder.getAppContext()).resources
        val id = res.getIdentifier("status_bar_height", "dimen", "android")
        return if (id > 0) res.getDimensionPixelSize(id) else 0
    }

    /** Makes the status bar transparent with the content drawn under it. */
    fun setupStatusBar(activity: Activity) {
        if (!isSupportTranslucent()) return
        val window = activity.window
        WindowCompat.setDecorFitsSystemWindows(window, false)
        window.statusBarColor = Color.TRANSPARENT
        window.decorView.systemUiVisibility = window.decorView.systemUiVisibility or
            View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
    }

    /** LIGHT: a light bar with dark icons; DARK: a dark bar with light icons. */
    fun setStatusBarMode(activity: Activity, mode: MODE) {
        if (!isSupportTranslucent()) return
        setupStatusBar(activity)
        WindowInsetsControllerCompat(activity.window, activity.window.decorView).isAppearanceLightStatusBars =
            mode == MODE.LIGHT
    }
}
