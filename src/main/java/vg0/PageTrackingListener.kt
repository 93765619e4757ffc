package vg0

import android.content.Context
import pagetracking.PageTracking

/** Told when the user switches to another tab of a page. */
interface PageTrackingListener {
    fun onTabSwitch(context: Context, pageTracking: PageTracking)
}
