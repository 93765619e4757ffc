/*
 * Stand-in for the camera scanner SDK (com.dalveren.sca.camerascanner, not served): which camera a scan
 * view opens, in the SDK's numbering.
 */
package pritatra

class CameraXSelector(val camera: Int)
