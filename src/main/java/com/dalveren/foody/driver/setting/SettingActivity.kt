/*
 * Shows the driver settings screen. It binds a layout to SettingViewModel, sends each settings row
 * to another routed screen or a web page, and runs an auto-accept-orders switch. onCreate inflates
 * the layout and then calls initView, initObserver and loadData in that order. initView wires the
 * throttled toggle handling and initObserver maps the view model's LiveData onto the views. A tap
 * on the switch asks the view model to change state, and the status it then emits sets the
 * switch's checked and enabled flags, so the view follows the view model and not the raw tap.
 */
package com.dalveren.foody.driver.setting

import app.driver.dto.BooleanCheck
import android.content.res.Resources
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.activity.viewModels
import androidx.appcompat.widget.SwitchCompat
import androidx.appcompat.widget.Toolbar
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Observer
import app.aop.AopHelper
import appconfig.AppConfigHolder
import app.ui.BaseActivity
import clicks.ViewClickUtils
import com.alibaba.android.arouter.facade.annotation.Route
import com.dalveren.android.router.service.IRouterService
import com.dalveren.foody.driver.th.R
import com.dalveren.foody.driver.ui.DisableBounceSwitchCompat
import com.dalveren.foody.driver.user.model.datamapping.AutoAcceptStatus
import com.dalveren.foody.driver.widgets.ToastUtil
import app.ui.binding.SettingActivityBinding
import app.foreground.AppContextHolder
import json.JsonHelper
import logging.Logger2
import session.LoginChecker
import com.google.gson.JsonObject
import app.debounce.CountryCodes
import service.ServiceLocator
import locale.language.SettingViewModel
import locale.language.TermsHelper
import app.binding.ClickThrottleListener
import tracker.ViewTracker
import app.tracker.TrackerUtils

@Route(path = "/driver/setting")
class SettingActivity : BaseActivity() {

    companion object {
        private const val TAG = "SettingActivity"
        /**
         * Intent extra read only by onTermsClick; when the caller leaves it out, the driver is
         * treated as not a hub driver.
         */
        const val BUNDLE_KEY_IS_HUB = "BUNDLE_KEY_IS_HUB"
    }

    private lateinit var binding: SettingActivityBinding

    /**
     * Activity-scoped view model; the same instance is also handed to the binding in onCreate.
     */
    private val viewModule: SettingViewModel by viewModels()

    private val termsHelper = TermsHelper()

    private fun initObserver() {
        /* badges */
        ViewTracker.instance.component().badgeManager().badgeInfo().observe(this, Observer {
            Logger2.info("BadgeManager") { "aboutBadgeItem badgeInfo:${it.count()}" }
            // The badge view is reached with a safe call, so when the binding has no such view the
            // count only gets logged.
            binding.aboutBadge?.visibility = if (it.count() > 0) View.VISIBLE else View.GONE
        })
        viewModule.extraEntranceVisible().observe(this, Observer {
            Logger2.info(TAG) { "isAppConfigValid value:${it}" }
            binding.extraEntrance.visibility = if (it) View.VISIBLE else View.GONE
        })

        // Outside the Philippines, the entry is shown only when BooleanCheck.check returns true;
        // any other result hides it.
        viewModule.accountStatus().observe(this, {
            // The auto-accept entry stays hidden in this region
            if (CountryCodes.containsCountry(this, CountryCodes.getPhilippinesCode())) {
                // Returning early keeps the GONE that initView already set for this region,
                // whatever the account status is.
                return@observe
            }
            binding.autoAcceptOrder.visibility = when (BooleanCheck.check(it)) {
                true -> View.VISIBLE
                else -> View.GONE
            }
        })

        // ON gives checked and enabled, DISABLED gives checked but disabled with the disabled hint
        // shown and the title greyed, and any other status gives unchecked and enabled.
        viewModule.autoAcceptStatus().observe(this, { action ->
            binding.switchAutoAccept.findViewById<DisableBounceSwitchCompat>(R.id.switch_check_in).isChecked = (action == AutoAcceptStatus.ON) || (action == AutoAcceptStatus.DISABLED)
            binding.switchAutoAccept.findViewById<DisableBounceSwitchCompat>(R.id.switch_check_in).isEnabled = action != AutoAcceptStatus.DISABLED
            binding.autoAcceptOrderDisabled.visibility = if(action == AutoAcceptStatus.DISABLED) View.VISIBLE else View.GONE
            binding.autoAcceptOrderTitle.isEnabled = action != AutoAcceptStatus.DISABLED
        })

        viewModule.loading().observe(this) {
            Logger2.info(TAG) { "data loading status:$it" }
            binding.switchAutoAccept.setLoading(it)
        }
    }

    private fun initView() {
        val switchCompat = binding.switchAutoAccept.findViewById<SwitchCompat>(R.id.switch_check_in)
        // Reads the switch's current checked state and asks for the opposite. For example, checked
        // true leads to updateSwitchState(false) and then turnOffAutoAccept. When
        // canSwitchAutoAccept is false the tap does nothing.
        val autoAcceptCallback: () -> Unit = {
            if (viewModule.canSwitchAutoAccept()) {
                if (binding.switchAutoAccept.findViewById<DisableBounceSwitchCompat>(R.id.switch_check_in).isChecked) {
                    viewModule.updateSwitchState(false)
                    viewModule.turnOffAutoAccept()
                } else {
                    viewModule.updateSwitchState(true)
                    viewModule.turnOnAutoAccept()
                }
            }
        }
        val onCheckInListener = ClickThrottleListener(switchCompat, onClick = {
            autoAcceptCallback()
        })
        // The auto-accept entry stays hidden in this region
        if (CountryCodes.containsCountry(this, CountryCodes.getPhilippinesCode())) {
            // Hidden up front so the row never shows before the accountStatus observer runs.
            binding.autoAcceptOrder.visibility = View.GONE
        }
        val autoAcceptContainer = binding.autoAcceptOrder
        // The container and the switch share one listener instance with a 1000 ms window, so a tap
        // on either runs the same toggle.
        ViewClickUtils.bindClick(autoAcceptContainer, onCheckInListener, 1000L)
        ViewClickUtils.bindSwitchClick(switchCompat, onCheckInListener, 1000L)
    }

    /**
     * Sends a click event to the settings tracker page, with the row's name stored under
     * settings_type.
     */
    private fun reportItemClicked(type: String) {
        TrackerUtils.track(
            "foody_driver_settings",
            targetType = "settings_button", operation = "click",
            data = JsonHelper.put(JsonObject(), "settings_type", type)
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If the layout resource is missing, the error is logged and handed to AopHelper, and
        // onCreate returns before binding is set or anything else is wired.
        binding = try {
            DataBindingUtil.setContentView(this, R.layout.activity_setting)
        } catch (e: Resources.NotFoundException) {
            AopHelper.logException(e)
            AopHelper.handleMissingResources(this)
            return
        }
        binding.setViewModel(viewModule)
        binding.setClickHandler(SettingClickHandler())
        // Needed so the layout's own LiveData expressions update with this activity's lifecycle.
        binding.lifecycleOwner = this
        val toolbar = binding.root.findViewById<Toolbar>(R.id.toolbar)
        adaptImmersion(toolbar, resources.getString(R.string.setting))
        initView()
        initObserver()
        // Called after the observers are registered, so the loading, status and visibility results
        // land on views that are already wired.
        viewModule.loadData()
    }

    override fun onResume() {
        super.onResume()
        // Sends a view event on every resume, including returns from the sub-screens opened below.
        TrackerUtils.track(
            "foody_driver_settings",
            operation = "view"
        )
    }

    /**
     * Inner class so the layout's click bindings can reach the activity's intent, resources and
     * view model. Navigation, consent, terms and general-info clicks send no tracking event.
     */
    inner class SettingClickHandler {
        fun onBackClick() {
            onBackPressed()
        }

        fun onLanguageClick() {
            reportItemClicked("language")
            // Each route call is chained with safe calls, so when no router service is registered
            // the click does nothing.
            ServiceLocator.get(IRouterService::class.java)?.build("/driver/language")?.build()
        }

        fun onSystemSettingsClick() {
            reportItemClicked("system_settings")
            ServiceLocator.get(IRouterService::class.java)?.build("/driver/system_settings")?.build()
        }

        fun onNavigationSettingsClick() {
            ServiceLocator.get(IRouterService::class.java)?.build("/driver/navigation_settings")?.build()
        }

        fun onNotificationSettingsClick() {
            reportItemClicked("notification_settings")
            ServiceLocator.get(IRouterService::class.java)?.build("/driver/notification_settings")?.build()
        }

        fun onConsentSettingsClick() {
            ServiceLocator.get(IRouterService::class.java)?.build("/driver/consent_settings")?.build()
        }

        fun onTermsClick() {
            val isHubDriver = intent.getBooleanExtra(BUNDLE_KEY_IS_HUB, false)
            Logger2.info(TAG) { "onTermsClick() >>> isHubDriver[$isHubDriver]" }
            // Which terms get shown depends on the hub flag passed in by the caller that opened
            // this screen.
            termsHelper.showTerms(isHubDriver)
        }

        fun onAboutClick() {
            reportItemClicked("about")
            ServiceLocator.get(IRouterService::class.java)?.build("/driver/setting/about")?.build()
        }

        fun onGeneralInfoClick() {
            val generalInfoUrl = AppConfigHolder.getInstance().getAppConfig().driverGeneralMessage.value
            // A blank configured URL only logs a warning; the hybrid page opens only when there is
            // a non-blank address to pass as url.
            if (generalInfoUrl.isBlank()) {
                Logger2.warn(TAG) { "open general information page failed because url is invalid." }
            } else {
                ServiceLocator.get(IRouterService::class.java)?.build("/main/hybrid")?.putString("url", generalInfoUrl)?.build()
            }
        }

        fun onFeedbackClick() {
            reportItemClicked("feedback")
            val feedbackUrl = AppConfigHolder.getInstance().getAppConfig().feedbackView.value
            // The tracking event is sent before this check, so a click still counts even when no
            // page opens.
            if (feedbackUrl.isBlank()) {
                Logger2.warn(TAG) { "onFeedback.onClick() >>> feedback url is blank!" }
            } else {
                ServiceLocator.get(IRouterService::class.java)?.build("/main/hybrid")
                    ?.putString("url", feedbackUrl)?.build()
            }
        }

        fun onMyAccountClick() {
            // Checked first, so when offline the user sees an error toast and no tracking event or
            // account request is made.
            if (!LoginChecker.isNetworkAvailable(AppContextHolder.getAppContext())) {
                Logger2.warn(TAG) { "my_account_entrance.onClick() >>> network not available" }
                ToastUtil.show(
                    this@SettingActivity,
                    resources.getString(R.string.network_error),
                    Toast.LENGTH_LONG,
                    ToastUtil.ToastIconType.ERROR
                )
                return
            }
            reportItemClicked("my_account")
            viewModule.openMyAccount(this@SettingActivity)
        }

        fun onMyProfileClick() {
            reportItemClicked("my_profile")
            ServiceLocator.get(IRouterService::class.java)?.build("/driver/profile")?.build()
        }
    }
}
