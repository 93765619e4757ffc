/*
 * Gallery picker screen that connects this app's image service, toast helper and
 * runtime-permission flow to MediaSelectorActivity. The base activity calls
 * requestOpenGalleryPermission with a callback. That callback is kept in permissionGrantListener
 * and answered at once if the gallery permissions are already held, or later from the
 * EasyPermissions callbacks that onRequestPermissionsResult triggers. Grid images load through the
 * ImageViewLoader from getMImageViewLoader, which passes loading, pausing and resuming on to
 * IImageService. Callers open the screen with launch (or start), which picks a route by Android
 * version and starts it for a result under the caller's request code.
 */
package com.dalveren.foody.driver.gallery

import android.app.Activity
import android.content.Context
import android.net.Uri
import android.os.Build
import androidx.appcompat.widget.AppCompatImageView
import asyncimage.ImageLoadCallback
import asyncimage.ImageResizeConfig
import com.alibaba.android.arouter.facade.annotation.Route
import com.foody.android.image.service.EnumImageResizeOpts
import com.foody.android.image.service.IImageService
import com.dalveren.android.router.service.IRouterService
import com.dalveren.foody.driver.th.R
import com.dalveren.foody.driver.widgets.ToastUtil
import com.dalveren.sz.drc.activity.MediaSelectorActivity
import com.dalveren.sz.drc.activity.MediaSelectorActivity.PermissionCallback
import com.dalveren.sz.drc.mediastore.MediaSelectorConfig
import constants.GalleryPermissions
import selector.ImageViewLoader
import service.ServiceLocator
import logging.Logger2
import pub.devrel.easypermissions.EasyPermissions
import pub.devrel.easypermissions.PermissionRequest
import report.ErrorReporter

@Route(path = "/driver/photo_selector")
class PhotoSelectorActivity : MediaSelectorActivity(), EasyPermissions.PermissionCallbacks {

    /**
     * Holds the callback from the latest requestOpenGalleryPermission call; each call replaces it,
     * so only the most recent caller hears the grant or denial.
     */
    private var permissionGrantListener: PermissionCallback? = null
    /**
     * The whole set is checked and requested together; the request is skipped only when every
     * permission in it is already held.
     */
    private val permissions: Array<String> = GalleryPermissions.PERMISSIONS
    /**
     * Looked up once when the activity object is constructed; if the locator has no image service
     * this stays null and every loader call below does nothing.
     */
    private val imageService: IImageService? = ServiceLocator.get(IImageService::class.java)

    override fun getMImageViewLoader(): ImageViewLoader = object : ImageViewLoader {
        override fun load(context: Context, imageView: AppCompatImageView, uri: Uri?) {
            // Runs before loadUri on every bind, so attributes are applied for each load; a null
            // uri is passed on to the service as is.
            imageService?.parseAttributes(imageView, null)
            imageService?.loadUri(
                imageView,
                uri,
                ImageResizeConfig(
                    true,
                    true,
                    false,
                    EnumImageResizeOpts.THUMB_NAIL
                ),

                object : ImageLoadCallback {
                    override fun onProgress(
                        progress: Int,
                        total: Int,
                        width: Int,
                        height: Int
                    ) {
                    }

                    // A null throwable is dropped without a report; nothing is shown to the user
                    // in either case.
                    override fun onFailure(t: Throwable?) {
                        t?.let {
                            ErrorReporter.report(t)
                        }
                    }
                })
        }

        // pause and resume take no view, so they act on the image service itself rather than on
        // any single image.
        override fun pause() {
            imageService?.pauseLoad()
        }

        override fun resume() {
            imageService?.resumeLoad()
        }
    }

    companion object {
        private const val TAG = "PhotoSelectorActivity"
        /**
         * Marks this activity's own permission request; results with any other code are ignored by
         * onPermissionsGranted and onPermissionsDenied.
         */
        private const val REQUEST_PERMISSIONS_CODE = 1000

        /** Opens the picker for [activity]'s result under [requestCode] (as [launch]). */
        fun start(activity: Activity, requestCode: Int, config: MediaSelectorConfig? = null) =
            launch(activity, requestCode, config)

        fun launch(
            activity: Activity,
            requestCode: Int,
            config: MediaSelectorConfig? = null
        ) {
            // From API 33 (TIRAMISU) on, callers are routed to photo_picker, so launch sends them
            // to this activity only on older versions.
            val url =
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) "/driver/photo_picker"
                else "/driver/photo_selector"
            // If the router service is missing, nothing opens and no error is raised; a null
            // config leaves out the extra_param extra.
            ServiceLocator.get(IRouterService::class.java)?.build(url)?.apply {
                config?.let {
                    this.putParcelable("extra_param", it)
                }
            }
                ?.startForResult(activity, requestCode)
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // This runs after super so EasyPermissions can call onPermissionsGranted or
        // onPermissionsDenied on this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    override fun requestTakePicturePermission(listener: PermissionCallback) {
    }

    /**
     * The listener is stored before the check because a later answer arrives through the
     * EasyPermissions callbacks, which read this field.
     */
    override fun requestOpenGalleryPermission(listener: PermissionCallback) {
        Logger2.info(TAG) { "requestOpenGalleryPermission" }
        permissionGrantListener = listener
        if (!EasyPermissions.hasPermissions(
                this, *permissions
            )
        ) {
            // EasyPermissions may first show the rationale with Next and Cancel buttons; the
            // outcome returns through onRequestPermissionsResult.
            EasyPermissions.requestPermissions(
                PermissionRequest.Builder(
                    this,
                    REQUEST_PERMISSIONS_CODE,
                    *permissions
                )
                    .setRationale(R.string.app_reminder_secondary_msg)
                    .setPositiveButtonText(R.string.next).setNegativeButtonText(R.string.cancel_uppercase)
                    .build()
            )
        } else {
            // Already granted: the listener is answered synchronously, before this method returns.
            permissionGrantListener?.onPermissionResult(true)
        }
    }

    override fun showToast(text: String, duration: Int) {
        ToastUtil.show(
            this,
            text,
            duration
        )
    }

    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
        // Results for other request codes can pass through EasyPermissions to here, so this check
        // keeps them from reaching the listener.
        if (requestCode != REQUEST_PERMISSIONS_CODE) {
            return
        }
        permissionGrantListener?.onPermissionResult(true)
    }

    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {
        if (requestCode != REQUEST_PERMISSIONS_CODE) {
            return
        }
        permissionGrantListener?.onPermissionResult(false)
    }
}
