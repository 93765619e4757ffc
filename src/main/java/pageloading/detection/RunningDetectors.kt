package pageloading.detection

import java.util.concurrent.ConcurrentHashMap

/** The page-loading detectors now running, by the hash code of their page's activity. */
internal object RunningDetectors {
    private val detectors = ConcurrentHashMap<Int, PageLoadingDetector>()

    fun detectors(): MutableMap<Int, PageLoadingDetector> = detectors
}
