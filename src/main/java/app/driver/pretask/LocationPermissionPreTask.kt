/*
 * Makes sure location permission is held before going on. If the permission is already granted,
 * prepareInBackground returns Success(false) at once. Otherwise it shows an explanatory dialog on
 * the main dispatcher and waits. "Not for now" gives a Failure, and "authorize" goes on to the
 * system request through LocationPermissionHelper. A grant maps to Success(false), while a denial
 * or cancellation maps to Failure. checkOnMainThread always returns true.
 */
package app.driver.pretask

import android.content.Intent
import androidx.annotation.MainThread
import androidx.annotation.WorkerThread
import app.activityresult.ActivityResultException
import app.activityresult.ActivityResultHandler
import dispatchers.AppDispatchers
import dialog.CellularDialog
import app.resource.ResourceUtils
import result.ApiResult
import com.dalveren.foody.driver.MainActivity
import com.dalveren.foody.driver.global.permission.IRequestPermissionHelper.RequestPermissionResult
import com.dalveren.foody.driver.th.R
import kotlinx.coroutines.withContext
import kotlin.coroutines.Continuation
import kotlin.coroutines.suspendCoroutine
import location.permission.LocationPermissionHelper

class LocationPermissionPreTask(
    private val mainActivity: MainActivity
) : ActivityResultHandler() {

    private var dialog: CellularDialog? = null

    override val logTag: String
        get() = "RequireLocationPermissionPreTask"

    @WorkerThread
    override suspend fun prepareInBackground(): ApiResult<Boolean> {
        val locationPermissionHelper = LocationPermissionHelper
        // When the permission is already held, no dialog is shown.
        if (locationPermissionHelper.hasLocationPermissions(mainActivity)) {
            return ApiResult.Success(false)
        }
        // The dialog is built and shown on the main dispatcher, and this call suspends until a
        // button resumes it.
        val isOk = withContext(AppDispatchers.main()) {
            showLocationDialogAndAwait()
        }
        if (!isOk) {
            return ApiResult.Failure(ActivityResultException("User denied location permission"))
        }
        // The system permission request is reached only after the user presses the positive
        // button.
        val result = locationPermissionHelper.requestLocationPermissions(mainActivity)

        return when (result) {
            // A grant returns the same Success(false) as the early return for a permission that
            // was already held.
            RequestPermissionResult.GRANTED -> ApiResult.Success(false)
            RequestPermissionResult.DENIED -> ApiResult.Failure(ActivityResultException("User denied location permission"))
            // A cancelled request is treated the same as a denial.
            RequestPermissionResult.CANCELLED -> ApiResult.Failure(ActivityResultException("User denied location permission"))
        }
    }

    @MainThread
    override suspend fun checkOnMainThread(): Boolean {
        return true
    }

    /**
     * Suspends until the negative button resumes with false or the positive button resumes with
     * true. The dialog is built with cancelable(false), so a button press is how it ends.
     */
    private suspend fun showLocationDialogAndAwait() = suspendCoroutine { continuation: Continuation<Boolean> ->
        if (dialog == null) {
            CellularDialog.Builder.PermissionBuilder()
                .title(title = ResourceUtils.getResString(R.string.location_access_needed_titie))
                .content(
                    content = ResourceUtils.getResString(R.string.location_access_content),
                )
                .icon(
                    aboveMessageIc = R.drawable.dialog_icon_warn,
                )
                .negativeButton(
                    buttonText = ResourceUtils.getResString(R.string.not_for_now),
                    onClick = { _, _ -> continuation.resumeWith(Result.success(false)) },
                )
                .positiveButton(
                    buttonText = ResourceUtils.getResString(R.string.to_authorize),
                    onClick = { _, _ -> continuation.resumeWith(Result.success(true)) },
                )
                .cancelable(false)
                .show(mainActivity)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Int {
        // Returns 1 whatever the request code.
        return 1
    }
}
