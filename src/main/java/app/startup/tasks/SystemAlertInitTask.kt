/*
 * On API 35 and newer, and only when the app holds the overlay permission, this attaches a fully
 * transparent 1x1 overlay window that neither takes focus nor receives touches. run applies the
 * version check and then the permission check, in that order. createTransparentOverlay then builds
 * the layout parameters and the view and hands both to the window manager. A failure at either
 * stage is logged, not thrown.
 */
package app.startup.tasks

import android.content.Context
import android.graphics.PixelFormat
import android.os.Build
import android.provider.Settings
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import androidx.annotation.RequiresApi
import app.foreground.AppContextHolder
import callback.NamedPlainTask
import logging.Logger2

class SystemAlertInitTask : NamedPlainTask() {

    companion object {
        private const val TAG = "SystemAlertInitTask"
    }

    override fun run() {
        // Below API 35 nothing is attached. This check also meets the API M and O requirements of
        // the two helpers below.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            Logger2.debug(TAG) { "Android version < 35, skipping" }
            return
        }

        try {
            // Without the permission the task ends quietly, with no log.
            if (canDrawOverlays()) {
                createTransparentOverlay()
            }
        } catch (e: Exception) {
            Logger2.error(TAG) { "Failed to create transparent overlay: ${e.message}" }
        }
    }

    @RequiresApi(Build.VERSION_CODES.M)
    fun canDrawOverlays(): Boolean {
        return Settings.canDrawOverlays(AppContextHolder.getAppContext())
    }

    // Adds an invisible 1x1 overlay window that takes no focus and no touches
    @RequiresApi(Build.VERSION_CODES.O)
    fun createTransparentOverlay() {
        try {
            val context = AppContextHolder.getAppContext()
            val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager

            val layoutParams = WindowManager.LayoutParams().apply {

                width = 1
                height = 1

                // This window type needs API 26 and the overlay permission checked in run.
                type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY

                // Touches and key input go through to the windows beneath, so this window never
                // intercepts the user.
                flags = (WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        or WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                        or WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                        or WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)

                format = PixelFormat.TRANSLUCENT

                gravity = Gravity.TOP or Gravity.END

                x = 0
                y = 0
            }

            val overlayView = View(context).apply {
                setBackgroundColor(android.graphics.Color.TRANSPARENT)
                alpha = 0f
            }

            windowManager.addView(overlayView, layoutParams)

            Logger2.info(TAG) { "Transparent overlay created successfully" }
        } catch (e: Exception) {
            Logger2.error(TAG) { "Failed to create transparent overlay: ${e.message}" }
        }
    }
}
