package tracking

import app.tracker.TrackerUtils

/** Tracks the selfie upload of the check-in camera: its start and its success. */
object UploadTracker {
    private const val PAGE = "foody_driver_selfie_camera"
    private const val TARGET = "selfie_upload"

    fun trackUploadStart() {
        TrackerUtils.track(pageType = PAGE, targetType = TARGET, operation = "upload_start")
    }

    fun trackUploadSuccess() {
        TrackerUtils.track(pageType = PAGE, targetType = TARGET, operation = "upload_success")
    }
}
