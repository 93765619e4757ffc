/*
 * Verifies a delivery package by QR scan or typed code and returns the outcome to the caller:
 * RESULT_OK with the reference order id, or RESULT_CANCELED. Startup binds the layout, then checks
 * the camera permission; the camera view is wired only once the permission is held. Each scan
 * result, or each typed value, is compared with the intent extras. A mismatch opens an error
 * dialog and restarts spotting after a short delay. The two nullable dialog fields double as a
 * busy flag: while either is set, incoming scan results are ignored and scanning is simply
 * restarted.
 */
package com.dalveren.foody.driver.camera.qrcode

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.media.SoundPool
import android.os.Bundle
import android.os.Vibrator
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.view.ViewStub
import android.view.inputmethod.InputMethodManager
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.view.isVisible
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import com.alibaba.android.arouter.facade.annotation.Route
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.dalveren.android.base.roboto.widget.RobotoEditTextView
import com.dalveren.android.base.roboto.widget.RobotoTextView
import com.dalveren.apm.base.extension.fastLazy
import com.dalveren.foody.driver.th.R
import com.dalveren.sca.camerascanner.core.CameraScanView
import app.aop.AopHelper
import com.google.gson.JsonObject
import dispatchers.AppDispatchers
import databinding.ActivityQrScanBinding
import dialog.CellularDialog
import logging.Logger2 as Logger
import location.permission.LocationPermissionHelper
import pub.devrel.easypermissions.EasyPermissions
import pub.devrel.easypermissions.PermissionRequest
import app.resource.ResourceUtils
import scan.ScanCallback
import scan.ScanHelper
import scan.ScanResult
import pritatra.CameraXSelector
import app.tracker.TrackerUtils
import app.ui.BaseActivity
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@Route(path = "/driver/scan_code")
class QrScanActivity :
    BaseActivity(),
    ScanCallback,
    EasyPermissions.PermissionCallbacks {

    /**
     * Assigned only in onCreate; if the layout is missing, onCreate returns before any code that
     * reads this runs.
     */
    private lateinit var binding: ActivityQrScanBinding

    /**
     * Expected code for both scans and typed input, and echoed back on success; a scan's content
     * is a non-null String, so when this extra is absent no scan can match it.
     */
    private val referenceOrderId: String? by fastLazy { intent.getStringExtra(EXTRA_REFERENCE_ORDER_ID) }

    /**
     * Alternative code accepted only for typed input, never for scans; an empty value is ignored
     * by isInputValid.
     */
    private val shortCode: String? by fastLazy { intent.getStringExtra(EXTRA_SHORT_CODE) }

    /**
     * Read only to tag tracking events.
     */
    private val deliveryStatus: String? by fastLazy { intent.getStringExtra(EXTRA_DELIVERY_STATUS) }

    private val orderId: String? by fastLazy { intent.getStringExtra(EXTRA_ORDER_ID) }

    /**
     * onPermissionsGranted requires every entry here to be granted before starting the camera.
     */
    private val permissions = arrayOf(Manifest.permission.CAMERA)

    /**
     * Drives the flashlight button label through the observer set in initCameraView; starts off
     * and is reset to false in onStop.
     */
    private val flashLightOn = MutableLiveData<Boolean>(false)
    /**
     * Both stay null if loadSound throws, which turns playSound into a no-op.
     */
    private var soundPool: SoundPool? = null
    private var soundId: Int? = null

    /**
     * Non-null while the invalid-code dialog is considered open; read by isInputing to suppress
     * scan handling.
     */
    private var errorScanDialog: Dialog? = null
    private var permissionDialog: CellularDialog? = null

    /**
     * Cleared by the sheet's dismiss listener, so null means no input sheet is showing.
     */
    private var inputCodeDialog: BottomSheetDialog? = null
    /**
     * Set only after the camera stub inflates, so the safe calls in onResume and onPause do
     * nothing before permission is granted.
     */
    private var cameraScanView: CameraScanView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If the layout resource cannot be found, the error is logged, handling passes to
        // AopHelper.fallback and onCreate returns without wiring views or loading sound.
        binding = try {
            DataBindingUtil.setContentView(
                this,
                R.layout.activity_qr_scan
            )
        } catch (e: Resources.NotFoundException) {
            AopHelper.logNotFound(e)
            AopHelper.fallback(this)
            return
        }
        initViews()
        loadSound()
    }

    private fun initViews() {

        adaptImmersion(binding.toolbar, "")

        // Starts the camera here or, once the permission is granted, from onPermissionsGranted.
        checkPermissions()
        binding.toolbar.setNavigationOnClickListener { _ ->
            onBackPressed()
        }

    }

    private fun loadSound() {
        try {
            // SoundPool loads the clip asynchronously; the returned id is kept for playSound.
            soundPool = SoundPool.Builder().build()
            soundId = soundPool?.load(this, R.raw.beep, 1)
        } catch (e: Exception) {
            Logger.e(TAG) { "loadSound failed: ${e.message}" }
        }
    }

    private fun playSound() {
        try {
            // Full volume on both channels, priority 1, no loop, normal playback rate.
            soundId?.let { id ->
                soundPool?.play(id, 1f, 1f, 1, 0, 1f)
            }
        } catch (e: Exception) {
            Logger.e(TAG) { "playSound failed: ${e.message}" }
        }
    }

    private fun checkPermissions() {
        // When the permission is missing, EasyPermissions shows the rationale and then the system
        // prompt; the answer returns through onRequestPermissionsResult.
        if (EasyPermissions.hasPermissions(this, *permissions)) {
            // Have permission, do the thing!
            initCameraView()
        } else {
            // Ask for one permission
            EasyPermissions.requestPermissions(
                PermissionRequest.Builder(this, PERMISSION_CODE, *permissions)
                    .setRationale(R.string.app_reminder_secondary_msg)
                    .setPositiveButtonText(R.string.next)
                    .setNegativeButtonText(R.string.cancel_uppercase)
                    .build()
            )
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        // Forwarding is required, or onPermissionsGranted and onPermissionsDenied are never
        // called.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        // Forward results to EasyPermissions
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    private fun showPermissionDialog() {
        // Skips building a second dialog if a denial is reported while one is already showing.
        if (permissionDialog?.isShowing != true) {
            permissionDialog = CellularDialog.Builder.DefaultBuilder()
                .setTitle(ResourceUtils.getResString(R.string.camera_permission_title))
                .setContent(
                    ResourceUtils.getResString(R.string.camera_permission_content)
                )
                .setPositiveButton(
                    ResourceUtils.getResString(R.string.allow_uppercase),
                    { dialog, _ ->
                        Logger.d(TAG) { "permission dialog: allow" }
                        // Opens the app's system settings and closes the scanner, so the caller
                        // must launch it again after the user grants the permission; clickDismiss
                        // is false, so each handler dismisses the dialog itself.
                        LocationPermissionHelper.openAppSettings(this)
                        dialog.dismiss()
                        finish()
                    },
                    clickDismiss = false
                )
                .setNegativeButton(
                    ResourceUtils.getResString(R.string.close_uppercase),
                    { dialog, _ ->
                        Logger.d(TAG) { "permission dialog: close" }
                        dialog.dismiss()
                        finish()
                    },
                    clickDismiss = false
                )
                .show(this)
        }
    }

    override fun onPermissionsGranted(requestCode: Int, perms: List<String>) {
        // Some or all permissions granted
        if (PERMISSION_CODE != requestCode) return

        Logger.d(TAG) { "onPermissionsGranted: $perms" }
        // Passes only if every entry in the permissions field appears in the granted list.
        val permissionGranted = permissions.all {
            perms.contains(it)
        }
        if (permissionGranted) {
            Logger.i("PhotoCaptureActivity") { "camera permission granted" }
            initCameraView()
        }
    }

    override fun onPermissionsDenied(requestCode: Int, perms: List<String>) {
        if (PERMISSION_CODE != requestCode) return

        Logger.d(TAG) { "onPermissionsDenied: $perms" }
        // Some permissions denied
        val showDialog = permissions.any {
            it in perms
        }
        if (showDialog) {
            showPermissionDialog()
        }
    }

    override fun onResume() {
        super.onResume()
        // Spotting follows activity visibility: it resumes here and pauses in onPause.
        cameraScanView?.resumeScan()
    }

    override fun onPause() {
        super.onPause()
        cameraScanView?.pauseScan()
    }

    override fun onStop() {
        super.onStop()
        // Through the observer, resetting the flag puts the button back to its "turn on" label.
        flashLightOn.value = false
    }

    override fun onDestroy() {
        super.onDestroy()
        soundPool?.release()
    }

    override fun onBackPressed() {
        // Back always counts as a failed verification, so the caller receives RESULT_CANCELED.
        verifyFailed()
    }

    private fun initCameraView() {

        val stub = findViewById<View>(R.id.stub_import_camera_view) as ViewStub
        val inflated: View? = stub.inflate()
        // Camera wiring runs only when the inflated view is visible.
        if (inflated?.isVisible == true) {
            findViewById<CameraScanView>(R.id.camera_scan_view)?.let { camera ->
                cameraScanView = camera
                camera.setLifecycleOwner(this)
                camera.setCameraScanCallback(this)
                camera.setCameraXSelector(CameraXSelector(2))

                // 闪光灯
                flashLightOn.observe(this) { on ->
                    if (on) {
                        binding.flashlightButton.text = getString(R.string.tap_to_turn_light_off)
                    } else {
                        binding.flashlightButton.text = getString(R.string.tap_to_turn_light_on)
                    }
                }
                binding.flashlightButton.setOnClickListener {
                    // Captured before toggling so tracking records the prior state; for example,
                    // tapping while off turns the light on and logs "off".
                    val wasOn = flashLightOn.value == true
                    if (flashLightOn.value == true) {
                        cameraScanView?.turnOffFlashLight()
                        flashLightOn.value = false
                    } else {
                        cameraScanView?.turnOnFlashLight()
                        flashLightOn.value = true
                    }
                    val trackData = getTrackerDataJsonObj()
                    trackData.addProperty(
                        "flashlight_status_before_click",
                        if (wasOn) "on" else "off"
                    )
                    TrackerUtils.track(
                        "foody_driver_awb_scanning",
                        targetType = "flashlight_button",
                        operation = "click",
                        data = trackData
                    )
                }
                // Once the sheet is open, inputCodeDialog is set, so later scan results are
                // ignored until it closes.
                binding.inputCodeButton.setOnClickListener {
                    showInputCodeDialog()
                    TrackerUtils.track(
                        "foody_driver_awb_scanning",
                        targetType = "input_the_order_sn_button",
                        operation = "click",
                        data = getTrackerDataJsonObj()
                    )
                }
            }
        }
    }

    override fun onStartCamera() {
    }

    override fun onStartCameraSuccess() {
    }

    override fun onStartCameraError(e: Exception?) {
        Logger.e(TAG) { "onStartCameraError ${e?.message}" }
    }



    override fun onStartSpot() {
    }

    override fun onStopSpot() {
        // Stop events are passed to ScanHelper along with this activity.
        ScanHelper.stopSpot(this)
    }

    override fun onStopCamera() {
        ScanHelper.stopCamera(this)
    }

    private fun showScanErrorDialog() {
        // Closes any earlier error dialog before building a new one, so only one is tracked.
        errorScanDialog?.dismiss()
        errorScanDialog = null
        errorScanDialog = CellularDialog.Builder.DefaultBuilder()
            .setTitle(getString(R.string.invalid_order_sn_title))
            .setContent(
                getString(R.string.package_wrong_error_text)
            )
            .setContentGravity(Gravity.CENTER)
            .setNegativeButton(
                getString(R.string.input_code_button_title),
                { _, _ ->
                    Logger.i(TAG) { "invalid code dialog: input code" }
                    // The field is cleared, but the input sheet is now open, so isInputing stays
                    // true and scans remain ignored.
                    showInputCodeDialog()
                    errorScanDialog = null
                    val trackData = getTrackerDataJsonObj()
                    trackData.addProperty("button_type", "input code")
                    TrackerUtils.track(
                        "foody_driver_awb_scanning",
                        "invalid_code_popup",
                        "button",
                        "click",
                        trackData
                    )
                },
                clickDismiss = true
            )
            .setPositiveButton(
                getString(R.string.re_scan_button_title),
                { _, _ ->
                    Logger.i(TAG) { "invalid code dialog: re-scan" }
                    // Clearing the field lets the next scan be processed; the scanner was already
                    // restarted by rescan in onSpotSuccess.
                    errorScanDialog = null
                    val trackData = getTrackerDataJsonObj()
                    trackData.addProperty("button_type", "re-scan")
                    TrackerUtils.track(
                        "foody_driver_awb_scanning",
                        "invalid_code_popup",
                        "button",
                        "click",
                        trackData
                    )
                },
                clickDismiss = true
            )
            .showDialog(this)
        errorScanDialog?.let { dialog ->
            dialog.setOnCancelListener {
                // Clears the field on cancel (back key or outside tap) only if it still points to
                // this dialog, so a newer dialog stays tracked.
                if (errorScanDialog === dialog) errorScanDialog = null
            }
        }
        errorScanDialog?.show()
    }

    private fun showInputCodeDialog() {
        // Replaces any open sheet rather than stacking a second one.
        hideInputCodeDialog()
        inputCodeDialog = BottomSheetDialog(this, R.style.BottomSheetDialog)
        inputCodeDialog?.let {
            try {
                // A missing layout is logged and passed to AopHelper.fallback with the dialog's
                // owner activity, and the sheet is not shown.
                it.setContentView(R.layout.dialog_input_reference_order_id)
            } catch (e: Resources.NotFoundException) {
                AopHelper.logNotFound(e)
                AopHelper.fallback(it.ownerActivity)
                return
            }
            // If any expected view cannot be found, the method returns before the sheet is shown.
            val ivClose = it.findViewById<AppCompatImageView>(R.id.iv_close) ?: return

            val etText = it.findViewById<RobotoEditTextView>(R.id.et_text) ?: return
            val ivClear = it.findViewById<AppCompatImageView>(R.id.iv_clear) ?: return

            val rtvConfirm = it.findViewById<RobotoTextView>(R.id.rtv_confirm) ?: return
            val rtvInvalidTips = it.findViewById<RobotoTextView>(R.id.rtv_invalid_tips) ?: return

            ivClose.setOnClickListener {
                hideInputCodeDialog()
            }

            etText.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                }

                // Checked on every edit; for example, with referenceOrderId "R1", typing "R" shows
                // the tip and disables confirm, and "R1" hides the tip and enables it.
                override fun afterTextChanged(s: Editable?) {
                    val isValid = isInputValid(s.toString())
                    rtvConfirm.isEnabled = isValid
                    rtvInvalidTips.visibility = if (isValid) View.INVISIBLE else View.VISIBLE
                }
            })

            ivClear.setOnClickListener {
                etText.setText("")
            }

            rtvConfirm.setOnClickListener {
                // Confirm checks the text again, so a click that reaches this handler with a
                // non-matching value only shows the tip.
                if (isInputValid(etText.text.toString())) {
                    verifySuccess()
                } else {
                    rtvInvalidTips.visibility = View.VISIBLE
                }
            }

            // Runs on every dismissal path (close button, back, swipe, or hideInputCodeDialog),
            // keeping the field in step with the screen.
            it.setOnDismissListener { _ ->
                Logger.i(TAG) { "input code dialog dismissed" }
                inputCodeDialog = null
            }
            it.show()

            // The short delay lets the sheet attach before focus is requested and the keyboard is
            // asked to appear.
            etText.postDelayed({
                etText.requestFocus()
                val inputManager = getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
                inputManager?.showSoftInput(etText, InputMethodManager.SHOW_IMPLICIT)
            }, 20)
        }
    }

    private fun isInputValid(code: String): Boolean {
        // Matches either code exactly; with referenceOrderId "R1" and shortCode "77", both "R1"
        // and "77" pass, but with shortCode "" only "R1" passes.
        val result = code == referenceOrderId || (shortCode?.isNotEmpty() == true && shortCode == code)
        return result
    }

    private fun hideInputCodeDialog() {
        inputCodeDialog?.dismiss()
        inputCodeDialog = null
    }

    private fun isInputing(): Boolean {
        // Either dialog counts, so scans stay suppressed across the switch from the error dialog
        // to the input sheet.
        return inputCodeDialog != null || errorScanDialog != null
    }

    override fun onSpotSuccess(results: List<ScanResult>) {
        Logger.d(TAG) { "QR Code results: ${results.size} , algo: ${results[0].algorithm}" }
        // While a dialog is open, the result is dropped without sound or vibration and spotting is
        // restarted.
        if (isInputing()) {
            rescan()
            return
        }

        playSound()
        vibrate()

        // Only the first result counts; a missing result becomes an empty string, which fails the
        // comparison.
        val scanResult = results.firstOrNull()?.content ?: ""
        Logger.d(TAG) { "QR Code result: $scanResult" }
        // Scans are checked only against referenceOrderId; shortCode is accepted only when typed.
        if (scanResult == referenceOrderId) {
            verifySuccess()
            return
        }
        // The dialog sets errorScanDialog before rescan restarts spotting, so later results are
        // ignored until the user picks an option.
        showScanErrorDialog()
        rescan()
    }

    override fun onSpotError(e: Exception) {
        Logger.e(TAG) { "onSpotError ${e.message}" }
        // Reuses the invalid-code dialog, but spotting is not restarted from here.
        showScanErrorDialog()
    }

    private fun vibrate() {
        val vibrator = getSystemService(Context.VIBRATOR_SERVICE) as? Vibrator
        vibrator?.vibrate(200)
    }

    private fun rescan() {
        // Launched in lifecycleScope, so the delayed restart is cancelled if the activity is
        // destroyed during the 500 ms wait.
        lifecycleScope.launch(AppDispatchers.get().immediate) {
            delay(500)
            cameraScanView?.restartSpot()
        }
    }

    private fun verifyFailed() {
        Logger.i(TAG) { "verify failed" }
        setResult(RESULT_CANCELED)
        finish()
    }

    private fun verifySuccess() {
        val data = Intent()
        // The extra is added only when a reference id was supplied; otherwise the result carries
        // an empty Intent.
        if (referenceOrderId != null) {
            data.putExtra(RESULT_REFERENCE_ORDER_ID, referenceOrderId)
        }
        setResult(Activity.RESULT_OK, data)
        finish()
    }

    companion object {
        private const val TAG = "QrScanActivity"

        /**
         * This key is the same string as RESULT_REFERENCE_ORDER_ID, so the caller reads the id
         * back under the key it used to send it.
         */
        const val EXTRA_REFERENCE_ORDER_ID = "referenceOrderId"

        const val EXTRA_SHORT_CODE = "shortCode"

        const val EXTRA_DELIVERY_STATUS = "deliveryStatus"

        const val EXTRA_ORDER_ID = "orderId"

        const val RESULT_REFERENCE_ORDER_ID = "referenceOrderId"

        /**
         * Request code for the camera permission; both permission callbacks ignore results
         * carrying any other code.
         */
        const val PERMISSION_CODE = 0xe9
    }

    /**
     * Builds a fresh object on each call, adding order_id and delivery_status only when those
     * extras are present.
     */
    private fun getTrackerDataJsonObj(): JsonObject {
        val trackData = JsonObject()
        orderId?.let {
            trackData.addProperty("order_id", orderId)
        }
        deliveryStatus?.let {
            trackData.addProperty("delivery_status", deliveryStatus)
        }
        return trackData
    }

}
