package com.dalveren.foody.driver.widgets

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.StringRes

/**
 * Shows short messages as toasts, from any thread. The duration is Toast.LENGTH_SHORT or
 * Toast.LENGTH_LONG, or a time in milliseconds (3000 and over shows long). An icon type puts a
 * success or error mark before the text.
 */
object ToastUtil {

    enum class ToastIconType(val iconRes: Int) {
        SUCCESS(android.R.drawable.checkbox_on_background),
        ERROR(android.R.drawable.ic_dialog_alert)
    }

    private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

    @JvmStatic
    @JvmOverloads
    fun show(context: Context, text: CharSequence?, duration: Int = Toast.LENGTH_SHORT, iconType: ToastIconType? = null) {
        if (text.isNullOrEmpty()) return
        val appContext = context.applicationContext ?: context
        val length = when {
            duration <= Toast.LENGTH_LONG -> duration
            duration >= 3000 -> Toast.LENGTH_LONG
            else -> Toast.LENGTH_SHORT
        }
        val action = Runnable {
            val toast = Toast.makeText(appContext, text, length)
            if (iconType != null) {
                @Suppress("DEPRECATION")
                toast.view = TextView(appContext).apply {
                    this.text = text
                    gravity = Gravity.CENTER_VERTICAL
                    compoundDrawablePadding = 12
                    setPadding(24, 16, 24, 16)
                    setCompoundDrawablesWithIntrinsicBounds(iconType.iconRes, 0, 0, 0)
                }
            }
            toast.show()
        }
        if (Looper.myLooper() == Looper.getMainLooper()) action.run() else mainHandler.post(action)
    }

    @JvmStatic
    @JvmOverloads
    fun show(context: Context, @StringRes textRes: Int, duration: Int = Toast.LENGTH_SHORT, iconType: ToastIconType? = null) =
        show(context, context.getString(textRes), duration, iconType)

    @JvmStatic
    @JvmOverloads
    fun showToast(context: Context, text: CharSequence?, duration: Int = Toast.LENGTH_SHORT, iconType: ToastIconType? = null) =
        show(context, text, duration, iconType)

    /** A toast of [text] for the caller to show; [duration] is Toast.LENGTH_SHORT or Toast.LENGTH_LONG. */
    @JvmStatic
    fun makeText(context: Context, text: CharSequence?, duration: Int): Toast =
        Toast.makeText(context.applicationContext ?: context, text, duration)

    @JvmStatic
    fun showToastRes(context: Context, @StringRes textRes: Int, duration: Int) = show(context, textRes, duration)
}
