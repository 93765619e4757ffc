/*
 * Hosts the driver's notification settings screen: three switches that write their state into a
 * view model, and an app shortcut button whose state lives in AppShortcutManager. onCreate wires
 * the data binding and views, and every onResume re-checks the shortcut flow.
 * isWaitFloatPermission links the shortcut click handler to onResume: it is set just before
 * leaving for the float-permission screen and consumed on return. refreshShortcutViews redraws the
 * shortcut button's text, color and new label from AppShortcutManager after each change, so it
 * must run after any enable or disable.
 */
package com.dalveren.foody.driver.setting.notification

import android.annotation.SuppressLint
import android.content.res.Resources
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import androidx.activity.viewModels
import androidx.appcompat.widget.Toolbar
import androidx.core.view.isVisible
import androidx.databinding.DataBindingUtil
import com.alibaba.android.arouter.facade.annotation.Route
import com.dalveren.foody.driver.th.R
import com.dalveren.foody.driver.widgets.ToastUtil
import app.ui.BaseActivity
import databinding.ActivityNotificationSettingsBinding
import app.aop.AopHelper
import app.foreground.AppUtils
import logging.Logger2 as Logger
import extensions.setOnDebounceClickedListener
import shortcut.AppShortcutManager
import dialog.CellularDialog
import settings.NotificationSettingsViewModel
import settings.NotificationSettingsHandler

@Route(path = "/driver/notification_settings")
class NotificationSettingsActivity : BaseActivity() {
    companion object {
        private const val TAG = "NotificationSettingsActivity"
    }

    private lateinit var binding: ActivityNotificationSettingsBinding

    /**
     * Returning true consumes every touch event, so the switch never toggles itself; it flips only
     * here on ACTION_UP, and the new value is then pushed into the view model.
     */
    @SuppressLint("ClickableViewAccessibility")
    val pushNotificationListener = View.OnTouchListener { _, motionEvent ->
        if (motionEvent.action == MotionEvent.ACTION_UP) {
            // The flip comes before the write, so the view model gets the post-toggle state:
            // unchecked becomes checked, and true is stored.
            binding.switchPushNotification.isChecked = !binding.switchPushNotification.isChecked
            mViewModule.pushNotificationEnabled().value = binding.switchPushNotification.isChecked

        }
        true
    }

    /**
     * Same pattern as the push listener: flip on ACTION_UP, then store the result in the view
     * model.
     */
    @SuppressLint("ClickableViewAccessibility")
    val soundNotificationListener = View.OnTouchListener { _, motionEvent ->
        if (motionEvent.action == MotionEvent.ACTION_UP) {
            binding.switchSoundNotification.isChecked = !binding.switchSoundNotification.isChecked
            mViewModule.soundNotificationEnabled().value = binding.switchSoundNotification.isChecked
        }
        true
    }

    /**
     * Same pattern for vibration; all three listeners read mViewModule lazily, only on a touch
     * after onCreate.
     */
    @SuppressLint("ClickableViewAccessibility")
    val vibrationNotificationListener = View.OnTouchListener { _, motionEvent ->
        if (motionEvent.action == MotionEvent.ACTION_UP) {
            binding.switchVibrationNotification.isChecked = !binding.switchVibrationNotification.isChecked
            mViewModule.vibrationNotificationEnabled().value = binding.switchVibrationNotification.isChecked
        }
        true
    }

    private val mViewModule: NotificationSettingsViewModel by viewModels()

    /**
     * Set only when the user is sent to grant the float permission; read and cleared in
     * checkAndProcessAppShortCutFlow.
     */
    internal var isWaitFloatPermission = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // If the layout cannot be inflated, the exception is logged and the activity finishes,
        // returning before binding is used in onCreate.
        try {
            binding = DataBindingUtil.setContentView(this, R.layout.activity_notification_settings)
        } catch (e: Resources.NotFoundException) {
            AopHelper.logException(e)
            AopHelper.finishActivity(this)
            return
        }
        binding.setViewModel(mViewModule)
        binding.setHandler(NotificationSettingsHandler(this))
        binding.setActivity(this)
        // The lifecycle owner lets LiveData values from the view model update the bound views.
        binding.lifecycleOwner = this
        val toolbar = binding.root.findViewById<View>(R.id.toolbar) as Toolbar
        adaptImmersion(toolbar, resources.getString(R.string.notification_settings))

        initViews()
    }

    override fun onResume() {
        super.onResume()
        mViewModule.reportPageEvent(eventType = "view")
        // The shortcut check runs on each resume, so a permission granted or revoked in system
        // settings is picked up on return.
        checkAndProcessAppShortCutFlow()
        // Sync runs after the check, once the enabled flag may have been turned off.
        AppShortcutManager.syncShortcutState()
    }

    private fun checkAndProcessAppShortCutFlow() {
        Logger.d(TAG) {
            "checkAndProcessAppShortCutFlow isWaitFloatPermission $isWaitFloatPermission shortCutEnable ${AppShortcutManager.isShortcutEnabled()} hasFloatPermission ${AppShortcutManager.hasFloatPermission()}"
        }
        // Example: a tap without permission sets the flag and enables the shortcut; on return, the
        // flag is cleared, and a toast shows only if permission was granted. If it was denied, the
        // check below disables the shortcut again.
        if (isWaitFloatPermission) {
            isWaitFloatPermission = false
            if (AppShortcutManager.hasFloatPermission()) {
                ToastUtil.show(
                    AppUtils.getContext(),
                    AppUtils.getContext()
                        .getString(R.string.notification_app_shotcut_set_successful),
                    0,
                    ToastUtil.ToastIconType.SUCCESS
                )
            }
        }

        // Without the float permission the shortcut cannot stay enabled
        if (!AppShortcutManager.hasFloatPermission()) {
            AppShortcutManager.setShortcutEnabled(false)
        }

        refreshShortcutViews()
    }

    private fun initViews() {
        // The debounced click handler has three branches: enabled means a confirmation dialog to
        // disable, permitted means enable at once, and otherwise it requests permission.
        binding.tvAppShortcutBtn.setOnDebounceClickedListener {
            Logger.d(TAG) {
                "setOnDebounceClickedListener isWaitFloatPermission $isWaitFloatPermission shortCutEnable ${AppShortcutManager.isShortcutEnabled()} hasFloatPermission ${AppShortcutManager.hasFloatPermission()}"
            }

            AppShortcutManager.onShortcutButtonClicked()
            AppShortcutManager.setShowNewLabel(false)

            // Disabling needs confirmation; only the positive button turns the shortcut off, and
            // it redraws the views afterwards.
            if (AppShortcutManager.isShortcutEnabled()) {
                CellularDialog.Builder.MessageBuilder()
                    .setMessage(getString(R.string.notification_app_shotcut_off_dialog_content))
                    .setNegativeButton(getString(R.string.no), { dialog, _ ->
                        dialog.dismiss()
                    }, autoDismiss = true)
                    .setPositiveButton(getString(R.string.yes), { _, _ ->
                        AppShortcutManager.setShortcutEnabled(false)
                        refreshShortcutViews()
                    }, autoDismiss = true)
                    .create(this)
                    .show()
            } else if (AppShortcutManager.hasFloatPermission()) {
                AppShortcutManager.setShortcutEnabled(true)
                refreshShortcutViews()

                ToastUtil.show(
                    AppUtils.getContext(),
                    AppUtils.getContext()
                        .getString(R.string.notification_app_shotcut_set_successful),
                    0,
                    ToastUtil.ToastIconType.SUCCESS
                )
            } else {
                // Result is handled in onResume once the user returns from the permission screen
                isWaitFloatPermission = true

                // The shortcut is marked enabled before permission exists; onResume reverts this
                // if the user comes back without granting it.
                AppShortcutManager.setShortcutEnabled(true)
                AppShortcutManager.requestFloatPermission(this)
            }

        }
        // Draws the shortcut button's initial state once the listener is attached.
        refreshShortcutViews()
    }

    private fun refreshShortcutViews() {
        Logger.d(TAG) { "refreshShortcutViews ${AppShortcutManager.isShortcutEnabled()}" }
        binding.tvAppShortcutBtn.setTextColor(
            resources.getColor(
                if (AppShortcutManager.isShortcutEnabled()) R.color.notification_app_shortcut_active
                else R.color.notification_app_shortcut_inactive
            )
        )

        // Text and color both come from the same enabled flag, so they always show the same state.
        binding.tvAppShortcutBtn.text = if (AppShortcutManager.isShortcutEnabled()) {
            getString(R.string.notification_app_shotcut_active)
        } else {
            getString(R.string.notification_app_shotcut_not_set)
        }

        // The new label hides after the first click, since the click handler sets
        // setShowNewLabel(false).
        binding.tvAppShortcutNew.isVisible = AppShortcutManager.shouldShowNewLabel()
    }
}
