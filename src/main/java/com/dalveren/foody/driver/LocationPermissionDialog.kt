/*
 * Shows a location-permission prompt on the main activity and caches the dialog in an activity
 * field so later calls reuse it. On success, the result gives the checkout text plus a "not now"
 * button; otherwise it gives the enable text with only the authorize button. The authorize button
 * starts a permission request in the activity's lifecycle scope, and the dialog cannot be
 * cancelled by back or outside taps.
 */
package com.dalveren.foody.driver

import android.content.DialogInterface
import androidx.lifecycle.lifecycleScope
import result.ApiResult
import com.dalveren.foody.driver.th.R
import dialog.CellularDialog
import kotlinx.coroutines.launch
import location.permission.LocationPermissionHelper
import app.resource.ResourceUtils

class LocationPermissionDialog(
    private val result: ApiResult<Boolean>,
    private val activity: MainActivity
) {
    /**
     * 弹出弹框
     */
    fun show() {
        val content = if (result is ApiResult.Success) {
            ResourceUtils.getResString(R.string.location_permission_checkout_content)
        } else {
            ResourceUtils.getResString(R.string.location_permission_enable_content)
        }
        // The dialog is built only once. Its text and buttons are fixed at creation, so a later
        // call with a different result still shows the first dialog's content.
        if (activity.mLocationPermissionAutpCheckoutDialog == null) {
            val builder = CellularDialog.Builder.PermissionBuilder()
                .setTitle(ResourceUtils.getResString(R.string.location_access_needed_titie))
                .setContent(content)
                .setIcon(R.drawable.dialog_icon_warn)
            if (result is ApiResult.Success) {
                builder.setNegativeButton(ResourceUtils.getResString(R.string.not_for_now), { dialog, i ->
                    dismissDialog(activity, dialog, i)
                })
            }
            activity.mLocationPermissionAutpCheckoutDialog = builder
                .setPositiveButton(ResourceUtils.getResString(R.string.to_authorize), { dialog, i ->
                    startAuthorization(activity, dialog, i)
                })
                .setCancelable(false)
                .create(activity)
        }
        // The dialog is shown only when it is not already visible, so a repeat call does not show
        // it twice.
        if (activity.mLocationPermissionAutpCheckoutDialog?.isShowing != true) {
            activity.mLocationPermissionAutpCheckoutDialog?.show()
        }
    }

    companion object {
        /**
         * 关闭弹框
         */
        fun dismissDialog(
            activity: MainActivity,
            dialog: DialogInterface,
            optionKey: Int
        ) {
            // Dismisses through the cached field, and the dialog and option arguments are ignored.
            activity.mLocationPermissionAutpCheckoutDialog?.dismiss()
        }

        fun startAuthorization(
            activity: MainActivity,
            dialog: DialogInterface,
            optionKey: Int
        ) {
            // The request runs in a coroutine tied to the activity lifecycle and is cancelled if
            // the activity is destroyed.
            activity.lifecycleScope.launch {
                val permissionHelper = LocationPermissionHelper
                permissionHelper.requestLocationPermissions(activity)
            }
        }
    }
}
