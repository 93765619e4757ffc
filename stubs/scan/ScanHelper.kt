/*
 * Stand-in for the camera scanner SDK (com.dalveren.sca.camerascanner, not served): stops the scan views
 * of a screen.
 */
package scan

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import com.dalveren.sca.camerascanner.core.CameraScanView

object ScanHelper {

    /** Stops every scan view of [activity] spotting codes. */
    fun stopSpot(activity: Activity) = scanViews(activity.window.decorView).forEach { it.pauseScan() }

    /** Stops every scan view of [activity] and its camera. */
    fun stopCamera(activity: Activity) = scanViews(activity.window.decorView).forEach { it.pauseScan() }

    private fun scanViews(view: View): List<CameraScanView> = when (view) {
        is CameraScanView -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { scanViews(view.getChildAt(it)) }
        else -> emptyList()
    }
}
