/*
 * Lets the user manage two consents, marketing communication and data sharing with affiliates,
 * with one switch for each. onCreate binds the layout to the TosViewModel. It then wires both
 * switches and the message observers, and only then loads the current consent status. A checked
 * switch reaches updateConsent only through a confirmation dialog, while an unchecked one calls it
 * directly. Errors and successes from the view model are shown as toasts.
 */
package com.dalveren.foody.driver.consent.ui

import android.content.res.Resources
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import app.aop.AopHelper
import app.binding.ClickThrottleListener
import viewmodel.TosViewModel
import app.ui.BaseActivity
import databinding.ActivityConsentSettingsBinding
import com.alibaba.android.arouter.facade.annotation.Route
import com.dalveren.foody.driver.consent.data.ConsentType
import com.dalveren.foody.driver.th.R
import com.dalveren.foody.driver.ui.DisableBounceSwitchCompat
import com.dalveren.foody.driver.ui.LoadableSwitchCompat
import com.dalveren.foody.driver.widgets.ToastUtil
import clicks.ViewClickUtils
import dialog.CellularDialog

@Route(path = "/driver/consent_settings")
class ConsentSettingsActivity : BaseActivity() {

    private lateinit var binding: ActivityConsentSettingsBinding

    private val viewModel by viewModels<TosViewModel>()

    /**
     * Lazy, so the listener is built once. The layout receives it in onCreate, and invoking it
     * simply closes the screen.
     */
    private val navigationButtonClickListener by lazy {
        View.OnClickListener {
            finish()
        }
    }

    /**
     * onSwitch is the row container, and the click handler goes on its inner switch_check_in view.
     * Both consent rows share this logic and differ only in the ConsentType passed in.
     */
    private fun initSwitchListener(onSwitch: LoadableSwitchCompat, type: ConsentType) {
        val targetView: DisableBounceSwitchCompat = onSwitch.findViewById(R.id.switch_check_in)
        targetView.run {
            // Turning a consent off asks for confirmation first; turning it on updates directly
            val listener = ClickThrottleListener(this, {
                // The checked state is read when the throttled click fires, so the branch follows
                // whatever the switch shows at that moment.
                if (targetView.isChecked) {
                    showDeclineConfirmDialog(type)
                } else {
                    viewModel.updateConsent(type)
                }
            })
            ViewClickUtils.setClickListener(onSwitch.findViewById(R.id.switch_check_in), listener)
        }

    }

    private fun initView() {
        adaptImmersion(
            binding.tlToolbar,
            getString(R.string.consent_data_privacy_management),
        )
        // Each row is tied to a fixed ConsentType here; swapping these arguments would send one
        // switch's changes to the other consent.
        initSwitchListener(binding.cbMarketingSwitch, ConsentType.MARKETING_COMMUNICATION)
        initSwitchListener(binding.cbDataSwitch, ConsentType.DATA_SHARING_AFFILIATES)
    }

    private fun initViewModel() {
        // Observing with this activity as lifecycle owner means toasts appear only while it is
        // active, and the observers are dropped once it is destroyed.
        viewModel.errorMessage().observe(this) {
            ToastUtil.show(this, it, Toast.LENGTH_SHORT, ToastUtil.ToastIconType.ERROR)
        }
        viewModel.successMessage().observe(this) {
            ToastUtil.show(this, it, Toast.LENGTH_SHORT, ToastUtil.ToastIconType.SUCCESS)
        }
        // Called after both observers are registered, so any error or success message from this
        // load is shown.
        viewModel.loadConsentStatus()
    }

    /**
     * The Cancel handler is empty, so declining leaves the consent untouched. Only Confirm calls
     * updateConsent with the row's type.
     */
    private fun showDeclineConfirmDialog(type: ConsentType) {
        CellularDialog.Alert.Builder()
            .setTitle(getString(R.string.consent_confirm_decline_dialog_title))
            .setContent(getString(R.string.consent_confirm_decline_dialog_content))
            .setPositiveButton(
                getString(R.string.confirm_first_capitalized),
                { _, _ ->
                    viewModel.updateConsent(type)
                },
                ContextCompat.getColor(this, R.color.brand),
                true
            )
            .setNegativeButton(
                getString(R.string.action_sheet_cancel),
                { _, _ -> },
                ContextCompat.getColor(this, R.color.black),
                true
            ).show(this)

    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val contentBinding: ActivityConsentSettingsBinding
        try {
            contentBinding = DataBindingUtil.setContentView(
                this,
                R.layout.activity_consent_settings
            )
        } catch (ex: Resources.NotFoundException) {
            AopHelper.reportException(ex)
            AopHelper.handleMissingResource(this)
            // Returning here leaves the lateinit binding unset and skips initView and
            // initViewModel, which would otherwise fail when they read it.
            return
        }
        // Setting lifecycleOwner lets LiveData in the layout expressions refresh the views.
        // binding must be assigned before initView, which reads its toolbar and switches.
        this.binding = contentBinding.apply {
            this.viewModel = this@ConsentSettingsActivity.viewModel
            this.lifecycleOwner = this@ConsentSettingsActivity
            this.navigationButtonClickListener = this@ConsentSettingsActivity.navigationButtonClickListener
        }
        initView()
        initViewModel()
    }

}
