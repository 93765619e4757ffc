/*
 * Stand-in for the camera scanner SDK (com.dalveren.sca.camerascanner, not served): what a scan view tells
 * its screen, from opening the camera to the codes it read.
 */
package scan

interface ScanCallback {
    fun onStartCamera()

    fun onStartCameraSuccess()

    fun onStartCameraError(e: Exception?)

    fun onStartSpot()

    fun onStopSpot()

    fun onStopCamera()

    fun onSpotSuccess(results: List<ScanResult>)

    fun onSpotError(e: Exception)
}
