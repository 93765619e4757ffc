package util

import android.app.Activity
import com.dalveren.sz.mediasdk.data.AdaptRegion
import notch.NotchProperty

/** Lays media pages out below the display cutout, or below the status bar when there is none. */
object NotchAdapter {
    fun adapt(activity: Activity, info: NotchProperty?): AdaptRegion {
        val notch = info?.safeInsetTop ?: 0
        if (notch > 0) return AdaptRegion(notch)
        val id = activity.resources.getIdentifier("status_bar_height", "dimen", "android")
        return AdaptRegion(if (id > 0) activity.resources.getDimensionPixelSize(id) else 0)
    }
}
