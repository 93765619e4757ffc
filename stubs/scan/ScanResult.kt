/*
 * Stand-in for the camera scanner SDK (com.dalveren.sca.camerascanner, not served): the scan callback names
 * a code read ScanResult.
 */
package scan

typealias ScanResult = scanresult.ScanResult2
