/*
 * Stand-in for the camera scanner SDK (com.dalveren.sca.camerascanner, not served): the view that previews
 * a camera and reads the codes in it. A camera is a device this stand-in has none of: each time scanning
 * resumes it tells its callback that the camera is starting and could not start, and it reads no code.
 */
package com.dalveren.sca.camerascanner.core

import android.content.Context
import android.util.AttributeSet
import androidx.lifecycle.LifecycleOwner
import pritatra.ScannerView
import pritatra.CameraXSelector
import scan.ScanCallback

class CameraScanView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ScannerView(context, attrs) {

    private var callback: ScanCallback? = null
    private var selector: CameraXSelector? = null

    /** The real view opens and closes its camera with [owner]; here no camera ever opens. */
    fun setLifecycleOwner(owner: LifecycleOwner) {
    }

    fun setCameraScanCallback(callback: ScanCallback) {
        this.callback = callback
    }

    fun setCameraXSelector(selector: CameraXSelector) {
        this.selector = selector
    }

    fun resumeScan() {
        callback?.onStartCamera()
        callback?.onStartCameraError(IllegalStateException("no camera ${selector?.camera ?: 0} to scan with"))
    }

    fun pauseScan() {
    }

    fun restartSpot() {
    }

    fun turnOnFlashLight() {
    }

    fun turnOffFlashLight() {
    }
}
