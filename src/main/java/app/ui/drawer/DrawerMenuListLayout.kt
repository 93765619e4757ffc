/*
 * Builds the side-drawer menu: it inflates a layout of entrance rows, ties each badge or red dot
 * to a LiveData source, and sends taps on the rows to a page plus a tracking event. Two inputs
 * decide whether several rows show. One is the set of whitelist flags cached from each
 * account-state emission. The other is newOnboardingUser, which setDrawerLocked writes. The update
 * methods recompute from both cached fields, so either source can trigger them in any order and
 * the result still reflects the latest of each. Some rows carry a "new" marker backed by a
 * persisted flag that a click sets, hiding the marker from then on. Opening the drawer logs
 * impressions for whichever tracked rows are visible at that moment.
 */
package app.ui.drawer

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import appconfig.AppConfigHolder
import badge.BadgeManager
import benefit.util.BenefitUtils
import com.dalveren.android.react.service.IReactService
import com.dalveren.android.router.service.IRouterService
import com.dalveren.foody.driver.th.R
import app.ui.binding.MenuEntrancesBinding as DrawerMenuBinding
import help.HelpRedDotManager
import com.google.gson.JsonObject
import json.JsonHelper
import logging.Logger2
import app.chat.store.OrderHistoryRedDotViewModel
import preferences.BooleanPreference
import app.debounce.CountryCodes
import service.ServiceLocator
import app.tracker.TrackerUtils
import app.driver.status.AccountRepository
import user.UserViewModel
import com.dalveren.apm.base.extension.fastLazy
import utils.setOnDebounceClickListener

/**
 * Implements View.OnClickListener so one onClick handles every entrance, matching the tapped view
 * by identity against the binding.
 */
class DrawerMenuListLayout : DrawerFrameLayout, View.OnClickListener {

    companion object {
    }

    /**
     * Assigned in initViews, which the constructor chain always runs, so every later method can
     * read it after construction.
     */
    private lateinit var binding: DrawerMenuBinding
    private var viewLifecycleOwner: LifecycleOwner? = null
    /**
     * Read only in onClick, for the settings hub flag and for opening the hub.
     */
    private var userViewModel: UserViewModel? = null

    /**
     * Cached from account-state emissions; these feed the update methods, which also run from
     * setDrawerLocked when no new emission arrives.
     */
    private var agencyMode = false
    /**
     * Starts false, so whitelisted rows can show before setDrawerLocked is first called;
     * setDrawerLocked sets it to !lock.
     */
    private var newOnboardingUser = false
    private var qmsWhiteListed = false
    private var hubWhiteListed = false
    private var academyWhiteListed = false
    private var referWhiteListed = false
    private var destinationWhiteListed = false

    /**
     * Resolved on first use; every call goes through ?. so navigation is skipped if no router
     * service is returned.
     */
    private val mRouter: IRouterService? by fastLazy { ServiceLocator.getService(IRouterService::class.java) }

    /**
     * Persisted "already clicked" flags under the "drawer_sp" name; the default false means each
     * row's "new" marker shows until that row is tapped once.
     */
    private var hasQualityBeenShown by BooleanPreference("drawer_sp", "has_quality_been_showed", false)
    private var hasReferBeenShown by BooleanPreference("drawer_sp", "has_refer_been_showed", false)
    private var hasAcademyBeenShown by BooleanPreference("drawer_sp", "has_academy_been_showed", false)
    private var hasDestBeenShown by BooleanPreference("drawer_sp", "has_destination_been_showed", false)

    /**
     * Convenience form for creation from code; passes null attributes down the chain.
     */
    constructor(
        context: Context,
        viewLifecycleOwner: LifecycleOwner,
        orderHistoryViewModel: OrderHistoryRedDotViewModel,
        userViewModel: UserViewModel,
    ) : this(context, null, viewLifecycleOwner, orderHistoryViewModel, userViewModel)

    /**
     * Passes -1 as defStyleAttr to the full constructor.
     */
    constructor(
        context: Context,
        attrs: AttributeSet?,
        viewLifecycleOwner: LifecycleOwner,
        orderHistoryViewModel: OrderHistoryRedDotViewModel,
        userViewModel: UserViewModel,
    ) : this(context, attrs, -1, viewLifecycleOwner, orderHistoryViewModel, userViewModel)

    /**
     * Every constructor ends here, so initViews runs once per instance, after the superclass is
     * built.
     */
    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int,
        viewLifecycleOwner: LifecycleOwner,
        orderHistoryViewModel: OrderHistoryRedDotViewModel,
        userViewModel: UserViewModel
    ) : super(context, attrs, defStyleAttr) {
        initViews(viewLifecycleOwner, orderHistoryViewModel, userViewModel)
    }

    private fun initViews(
        lifecycleOwner: LifecycleOwner,
        orderHistoryViewModel: OrderHistoryRedDotViewModel,
        userViewModel: UserViewModel,
    ) {
        // Only userViewModel is read again later; the owner is used directly below as the observer
        // lifecycle.
        viewLifecycleOwner = lifecycleOwner
        this.userViewModel = userViewModel

        // Inflated without a parent and attached at the end of this method through addView, after
        // all bindings and observers are set.
        val view = View.inflate(context, R.layout.mit_drawer_list_content, null)
        binding = DrawerMenuBinding.bind(view)

        BadgeManager.run {
            // Observers tied to lifecycleOwner stop receiving updates when that lifecycle ends; a
            // count of 0 or less hides the dot, e.g. count 3 shows it and count 0 hides it.
            notificationBadge().badgeInfo().observe(lifecycleOwner, Observer { badgeInfo ->
                Logger2.debug("BadgeManager") { "NotificationBadge badgeInfo:${badgeInfo.count}" }
                binding.notifyBadgeView.visibility =
                    if (badgeInfo.count > 0) View.VISIBLE else View.GONE
            })
            settingBadge().badgeInfo().observe(lifecycleOwner, Observer { badgeInfo ->
                Logger2.debug("BadgeManager") { "settingBadge badgeInfo:${badgeInfo.count}" }
                binding.settingBadgeView.visibility =
                    if (badgeInfo.count > 0) View.VISIBLE else View.GONE
            })
        }

        // The help red dot follows the manager's boolean directly.
        HelpRedDotManager.showRedDot().observe(lifecycleOwner) { showRedDot ->
            Logger2.debug("DrawerMenuListLayoutMIT") { "showRedDot() >>> $showRedDot" }
            binding.helpBadgeView.visibility = if (showRedDot) View.VISIBLE else View.GONE
        }

        // The order-history dot follows the view model's boolean.
        orderHistoryViewModel.hasRedDot().observe(lifecycleOwner) { b ->
            binding.orderHistoryBadgeView.visibility = if (b) View.VISIBLE else View.GONE
        }

        // All entrances share this as their listener; the debounce wrapper filters rapid repeat
        // taps before onClick runs.
        binding.walletEntrance.setOnDebounceClickListener(this)
        binding.orderHistoryEntrance.setOnDebounceClickListener(this)
        binding.helpEntrance.setOnDebounceClickListener(this)
        binding.settingEntrance.setOnDebounceClickListener(this)
        binding.benefitEntrance.setOnDebounceClickListener(this)
        binding.qualityEntrance.setOnDebounceClickListener(this)

        // The debug row is always hidden when the view is built.
        binding.debugEntrance.visibility = View.GONE
        binding.notificationEntrance.setOnDebounceClickListener(this)
        binding.incentivesEntrance.setOnDebounceClickListener(this)
        binding.tierEntrance.setOnDebounceClickListener(this)
        binding.hubEntrance.setOnDebounceClickListener(this)
        binding.referEntrance.setOnDebounceClickListener(this)
        binding.academyEntrance.setOnDebounceClickListener(this)
        binding.destinationEntrance.setOnDebounceClickListener(this)

        // Only when the Philippines code matches are these three titles replaced; other countries
        // keep the layout's default texts.
        if (CountryCodes.containsCountry(view, CountryCodes.philippinesCode)) {
            binding.destinationEntranceTitle.text = view.context.getString(R.string.my_destination_ph)
            binding.myBalanceTitle.text = view.context.getString(R.string.my_balance)
            binding.academyEntranceTitle.text = view.context.getString(R.string.driver_academy_ph)
        }

        // Each emission refreshes every whitelist flag and reruns the gated update methods;
        // newOnboardingUser is left unchanged, so the outcome still depends on the last
        // setDrawerLocked call.
        AccountRepository.userStateLiveData().observe(lifecycleOwner) {
            Logger2.debug("DrawerMenuListLayoutMIT") { "initViews() >>> detail changed:\n$it" }

            hubWhiteListed = it.isHubInWhiteList
            academyWhiteListed = it.isAcademyInWhiteList
            referWhiteListed = it.isReferInWhiteList
            destinationWhiteListed = it.isDestinationInWhiteList

            // The join hint shows only for a driver whitelisted for the hub who is not yet a hub
            // member.
            binding.tvJoinUs.visibility = if (it.isHubInWhiteList && !it.isHubMember) View.VISIBLE else View.GONE

            qmsWhiteListed = it.isQmsInWhiteList
            updateQmsEntrance()
            updateHubEntrance()

            // A null profile counts as not in agency mode, so the wallet stays visible unless
            // newOnboardingUser is set.
            agencyMode = it.userProfile?.isInAgencyMode ?: false
            updateWalletEntrance()

            // These markers depend only on the persisted flags, so once a row is clicked its
            // marker stays hidden on every later emission.
            binding.qmsEntranceNewIcon.visibility =
                if (hasQualityBeenShown) View.GONE else View.VISIBLE
            binding.rewardLabel.visibility = if (hasReferBeenShown) View.GONE else View.VISIBLE
            // Hidden once clicked; otherwise shown only if the profile says so, and a null profile
            // hides it.
            binding.academyNew.visibility =
                if (hasAcademyBeenShown) View.GONE else (it.userProfile?.needShowAcademyNewBadge() ?: false)
                    .let { needShowNewBadge -> if (needShowNewBadge) View.VISIBLE else View.GONE }
            updateAcademyEntrance()

            binding.destinationNewLabel.visibility = if (hasDestBeenShown) View.GONE else View.VISIBLE
            updateReferEntrance()
            updateDestinationEntrance()
        }

        addView(view)
    }

    /**
     * Visible only when not newOnboardingUser and whitelisted; e.g. whitelisted true with the
     * drawer locked (newOnboardingUser false) gives VISIBLE, and unlocking hides it whatever the
     * whitelist says.
     */
    private fun updateAcademyEntrance() {
        val visibility = !newOnboardingUser && academyWhiteListed
        Logger2.debug("DrawerMenuListLayoutMIT") {
            "updateAcademyEntrance() >>> visibility: $visibility, " +
                    "isNewOnboardingUsers:  $newOnboardingUser, " +
                    "isAcademyInWhiteList: $academyWhiteListed"
        }
        binding.academyEntrance.visibility = if (visibility) View.VISIBLE else View.GONE
    }

    /**
     * Same rule as academy, applied to the destination row.
     */
    private fun updateDestinationEntrance() {
        val visibility = !newOnboardingUser && destinationWhiteListed
        Logger2.debug("DrawerMenuListLayoutMIT") {
            "updateDNEntrance() >>> visibility: $visibility, " +
                    "isNewOnboardingUsers:  $newOnboardingUser, " +
                    "isDestinationWhiteList: $destinationWhiteListed"
        }
        binding.destinationEntrance.visibility = if (visibility) View.VISIBLE else View.GONE
    }

    /**
     * Same rule, applied to the hub row.
     */
    private fun updateHubEntrance() {
        val visibility = !newOnboardingUser && hubWhiteListed
        Logger2.debug("DrawerMenuListLayoutMIT") {
            "updateHubEntrance() >>> visibility: $visibility, " +
                    "isNewOnboardingUsers:  $newOnboardingUser, " +
                    "isHubInWhiteList: $hubWhiteListed"
        }
        binding.hubEntrance.visibility = if (visibility) View.VISIBLE else View.GONE
    }

    /**
     * Same rule, applied to the quality row.
     */
    private fun updateQmsEntrance() {
        val visibility = !newOnboardingUser && qmsWhiteListed
        Logger2.debug("DrawerMenuListLayoutMIT") {
            "updateQmsEntrance() >>> visibility: $visibility, " +
                    "isNewOnboardingUsers:  $newOnboardingUser, " +
                    "isQmsInWhiteList: $qmsWhiteListed"
        }
        binding.qualityEntrance.visibility = if (visibility) View.VISIBLE else View.GONE
    }

    /**
     * Same rule, applied to the refer row.
     */
    private fun updateReferEntrance() {
        val visibility = !newOnboardingUser && referWhiteListed
        Logger2.debug("DrawerMenuListLayoutMIT") {
            "updateReferEntrance() >>> visibility: $visibility, " +
                    "isNewOnboardingUsers:  $newOnboardingUser, " +
                    "isReferInWhiteList: $referWhiteListed"
        }
        binding.referEntrance.visibility = if (visibility) View.VISIBLE else View.GONE
    }

    /**
     * Unlike the others, this is gated on agency mode rather than a whitelist: shown only when
     * neither newOnboardingUser nor agencyMode is true.
     */
    private fun updateWalletEntrance() {
        val visibility = !newOnboardingUser && !agencyMode
        Logger2.debug("DrawerMenuListLayoutMIT") {
            "updateWalletEntrance() >>> visibility: $visibility, " +
                    "isNewOnboardingUsers:  $newOnboardingUser, " +
                    "isAgencyStage: $agencyMode"
        }
        binding.walletEntrance.visibility = if (visibility) View.VISIBLE else View.GONE
    }

    /**
     * lock true shows incentives and order history, and shows benefits only if the config enables
     * it; lock false hides all three and sets newOnboardingUser, so the six update methods then
     * hide every gated row, e.g. setDrawerLocked(false) with all whitelists true still leaves
     * those rows GONE.
     */
    override fun setDrawerLocked(lock: Boolean) {
        binding.incentivesEntrance.visibility = if (lock) View.VISIBLE else View.GONE
        binding.orderHistoryEntrance.visibility = if (lock) View.VISIBLE else View.GONE
        binding.benefitEntrance.visibility =
            if (lock && AppConfigHolder.getInstance().driverConfig().benefitConfig().isEnabled()) View.VISIBLE else View.GONE

        newOnboardingUser = !lock
        updateQmsEntrance()
        updateHubEntrance()
        updateReferEntrance()
        updateAcademyEntrance()
        updateDestinationEntrance()
        updateWalletEntrance()
    }

    /**
     * A null view or one not matched here does nothing; each branch opens a destination and most
     * then log a click.
     */
    override fun onClick(v: View?) {
        if (v == binding.walletEntrance) {
            // If no React service is returned, no page opens, but the tracking event below is
            // still sent.
            ServiceLocator.getService(IReactService::class.java)?.openPage("@shopee-rn/main/WALLET")
            sendTrackEvent(
                type = "function",
                action = "click",
                data = JsonHelper.put(JsonObject(), "function_button", "my_wallet")
            )
        } else if (v == binding.orderHistoryEntrance) {
            ServiceLocator.getService(IReactService::class.java)?.openPage("@shopee-rn/main/ORDER_HISTORY")
            sendTrackEvent(
                type = "function",
                action = "click",
                data = JsonHelper.put(JsonObject(), "function_button", "order_history")
            )
        } else if (v == binding.benefitEntrance) {
            BenefitUtils.openBenefitPage()
            sendTrackEvent(
                type = "function",
                action = "click",
                data = JsonHelper.put(JsonObject(), "function_button", "benefits")
            )
        } else if (v == binding.helpEntrance) {
            // Goes through the router's hybrid route, with the help-center URL from the driver
            // config.
            mRouter?.build("/main/hybrid")
                ?.putString("url", AppConfigHolder.getInstance().driverConfig().helpCenterUrl())
                ?.build()
            sendTrackEvent(
                type = "function",
                action = "click",
                data = JsonHelper.put(JsonObject(), "function_button", "help")
            )
        } else if (v == binding.settingEntrance) {
            // isHub becomes null when the view model, the profile or its value is missing, and
            // then falls back to false in the bundle.
            userViewModel?.userProfile?.value?.isHub.let { isHubDriver ->
                Logger2.debug("DrawerMenuListLayoutMIT") { "setting_entrance.onClick() >>> isHubDriver[$isHubDriver]" }
                mRouter?.build("/driver/setting")
                    ?.putBoolean("BUNDLE_KEY_IS_HUB", isHubDriver ?: false)
                    ?.build()
            }
            sendTrackEvent(
                type = "function",
                action = "click",
                data = JsonHelper.put(JsonObject(), "function_button", "settings")
            )
        } else if (v == binding.debugEntrance) {
            mRouter?.build("/driver/debug")?.build()
        } else if (v == binding.notificationEntrance) {
            mRouter?.build("/driver/notification")?.build()
            sendTrackEvent(
                type = "function",
                action = "click",
                data = JsonHelper.put(JsonObject(), "function_button", "notification")
            )
        } else if (v == binding.incentivesEntrance) {
            ServiceLocator.getService(IReactService::class.java)?.openPage("@shopee-rn/main/INCENTIVES")
            sendTrackEvent(
                type = "function",
                action = "click",
                data = JsonHelper.put(JsonObject(), "function_button", "incentives")
            )
        } else if (v == binding.tierEntrance) {
            // The tier entrance logs no tracking event.
            ServiceLocator.getService(IReactService::class.java)?.openPage("@shopee-rn/main/MY_REWARDS")
        } else if (v == binding.hubEntrance) {
            // Hub navigation is left to the user view model; with no view model the tap does
            // nothing.
            userViewModel?.openHub()
        } else if (v == binding.qualityEntrance) {
            ServiceLocator.getService(IReactService::class.java)?.openPage("@shopee-rn/main/QMS_HOME")
            TrackerUtils.track(
                "foody_driver_home",
                "foody_driver_side_bar",
                "quality",
                "click"
            )
            // Persisting the flag keeps the marker hidden on later account emissions; hiding the
            // view here updates the drawer without waiting for one.
            hasQualityBeenShown = true
            binding.qmsEntranceNewIcon.visibility = View.GONE
        } else if (v == binding.referEntrance) {
            ServiceLocator.getService(IReactService::class.java)?.openPage("@shopee-rn/main/REFERRAL_PORTAL")
            TrackerUtils.track(
                "foody_driver_home",
                "foody_driver_side_bar",
                "refer_new_friend",
                "click"
            )
            hasReferBeenShown = true
            binding.rewardLabel.visibility = View.GONE
        } else if (v == binding.academyEntrance) {
            ServiceLocator.getService(IReactService::class.java)?.openPage("@shopee-rn/main/DRIVER_ACADEMY")
            TrackerUtils.track(
                "foody_driver_home",
                "foody_driver_side_bar",
                "driver_academy",
                "click"
            )
            hasAcademyBeenShown = true
            binding.academyNew.visibility = View.GONE
        } else if (v == binding.destinationEntrance) {
            ServiceLocator.getService(IReactService::class.java)?.openPage("@shopee-rn/main/DESTINATION_HOME")
            TrackerUtils.track(
                "foody_driver_home",
                "foody_driver_side_bar",
                "my_destination",
                "click"
            )
            hasDestBeenShown = true
            binding.destinationNewLabel.visibility = View.GONE
        }
    }

    /**
     * Reads each row's current visibility, so impressions reflect whatever the account state and
     * setDrawerLocked last produced when the drawer opens.
     */
    override fun onDrawerOpened(drawerView: View) {
        super.onDrawerOpened(drawerView)
        if (binding.qualityEntrance.visibility == View.VISIBLE) {
            TrackerUtils.track(
                "foody_driver_home",
                "foody_driver_side_bar",
                "quality",
                "impression",
            )
        }
        if (binding.referEntrance.visibility == View.VISIBLE) {
            TrackerUtils.track(
                "foody_driver_home",
                "foody_driver_side_bar",
                "refer_new_friend",
                "impression",
            )
        }
        if (binding.academyEntrance.visibility == View.VISIBLE) {
            TrackerUtils.track(
                "foody_driver_home",
                "foody_driver_side_bar",
                "driver_academy",
                "impression",
            )
        }
        if (binding.destinationEntrance.visibility == View.VISIBLE) {
            TrackerUtils.track(
                "foody_driver_home",
                "foody_driver_side_bar",
                "my_destination",
                "impression",
            )
        }
    }

    /**
     * Set from outside this class; the tier row is not changed by account-state emissions or
     * setDrawerLocked.
     */
    override fun setTieringEntranceVisibility(visible: Boolean) {
        binding.tierEntrance.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * Page and source default to the same values the literal TrackerUtils.track calls use, so
     * callers pass only type, action and a JSON payload.
     */
    private fun sendTrackEvent(
        page: String = "foody_driver_home",
        source: String = "foody_driver_side_bar",
        type: String? = null,
        action: String? = null,
        data: JsonObject? = null
    ) {
        TrackerUtils.track(
            page,
            source,
            type,
            action,
            data
        )
    }
}
