/*
 * Shows a driver's profile screen and keeps it in step with UserViewModel. onCreate binds the
 * layout, sets up the toolbar and pull-to-refresh, and registers LiveData observers. onResume
 * reloads the data each time the screen comes to the front. The observers fill in the avatar,
 * name, KYC labels and working area, and close the screen when the profile id is blank or the menu
 * is disabled. Profile rows get click handlers only outside agency mode; these open React Native
 * pages, help web forms or the driver ID screen. A connectivity listener registered in
 * initObserver and removed in onDestroy asks the view model for permission when it reports true.
 */
package com.dalveren.foody.driver.user

import android.content.Intent
import android.content.res.Resources
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.activity.viewModels
import androidx.databinding.DataBindingUtil
import com.alibaba.android.arouter.facade.annotation.Route
import com.foody.android.image.service.EnumImageResizeOpts
import com.dalveren.android.foody.kit.ui.StatusBarHelper
import com.dalveren.android.react.service.IReactService
import com.dalveren.foody.driver.th.R
import com.dalveren.foody.driver.widgets.ToastUtil
import app.ui.BaseActivity
import crash.CrashHandler
import app.ui.binding.ProfileBindingBase
import dimen.DimenUtil
import event.EventObserver
import asyncimage.ImageResizeConfig
import imageload.ImageLoadFailureLogger
import kyc.kycStatusOf
import user.menuEnabled
import connectivity.ConnectivityListener
import connectivity.ListenerRegistry
import app.driver.status.DriverMenuNavigator
import user.UserViewModel
import app.debounce.CountryCodes
import app.resource.ResourceUtils
import service.ServiceLocator
import app.tracker.TrackerUtils

/**
 * Registered under this path so ARouter can open the screen by path instead of by class.
 */
@Route(path = "/driver/profile")
class UserProfileActivity : BaseActivity() {
    /**
     * Assigned in onCreate before initView and initObserver run; if inflation fails, onCreate
     * returns before either runs.
     */
    private lateinit var mBinding: ProfileBindingBase
    private val viewModel: UserViewModel by viewModels()

    private val mNetworkStatusListener: ConnectivityListener = object : ConnectivityListener {
        override fun onChanged(z: Boolean) {
            // Only a true value triggers the request; false is ignored.
            if (z) viewModel.requestPermission()
        }
    }

    /**
     * Refreshes and then loads, the same pair the pull-to-refresh handler runs, so returning from
     * an edit page shows fresh values.
     */
    private fun initData() {
        viewModel.refreshUserData()
        viewModel.loadUserData()
    }

    private fun initObserver() {
        // The refresh spinner follows this LiveData, so the view model decides when the
        // pull-to-refresh indicator stops.
        viewModel.confirmPendingLive.observe(this) { mBinding.refreshLayout.isRefreshing = it }
        viewModel.userProfile.observe(this) {
            // A blank id means the profile cannot be used, so a toast is shown and the screen is
            // closed.
            if (it.id.isBlank()) {
                ToastUtil.show(
                    this,
                    ResourceUtils.getResString(R.string.profile_unavailable_onboarding),
                    0
                )
                finish()
            }
            val avatar = it.avatar
            // A non-blank URL is loaded as a thumbnail, with failures logged under TAG; null or
            // blank shows the bundled default image.
            if (!avatar.isNullOrBlank()) mBinding.ivAvatar.loadUrl(
                avatar,
                ImageResizeConfig(resizeOpts = EnumImageResizeOpts.THUMB_NAIL),
                loadListener = ImageLoadFailureLogger(TAG)
            ) else mBinding.ivAvatar.loadDrawable(R.drawable.image_user_default)
            mBinding.tvName.text = it.name
            // Each "more" arrow is visible only outside agency mode, matching the rows that get
            // click handlers below.
            mBinding.avatarMore.visibility = if (!it.isInAgencyMode) View.VISIBLE else View.GONE
            mBinding.workAreaMore.visibility = if (!it.isInAgencyMode) View.VISIBLE else View.GONE
            mBinding.bankAccountMore.visibility = if (!it.isInAgencyMode) View.VISIBLE else View.GONE
            mBinding.driverLicenseMore.visibility = if (!it.isInAgencyMode) View.VISIBLE else View.GONE
            mBinding.vehicleMore.visibility = if (!it.isInAgencyMode) View.VISIBLE else View.GONE
            mBinding.emergencyContactMore.visibility = if (!it.isInAgencyMode) View.VISIBLE else View.GONE
            mBinding.otherDocMore.visibility = if (!it.isInAgencyMode) View.VISIBLE else View.GONE
            // Same rule as the lines above, written with the condition inverted.
            mBinding.driverIdMore.visibility = if (it.isInAgencyMode) View.GONE else View.VISIBLE
            // Handlers are attached only when not in agency mode; each new profile emission calls
            // this again, and setOnClickListener replaces the earlier handler.
            if (!it.isInAgencyMode) setClickListener()
        }
        viewModel.kycStatus.observe(this) {
            // Each row passes its own code to kycStatusOf, and the result decides the label drawn
            // by setKycStatus.
            setKycStatus(mBinding.tvVehicleNumber, kycStatusOf(it, 10))
            setKycStatus(mBinding.tvBankAccount, kycStatusOf(it, 8))
            setKycStatus(mBinding.tvDriverLicense, kycStatusOf(it, 9))
            setKycStatus(mBinding.tvOtherDoc, kycStatusOf(it, 11))
            setKycStatus(mBinding.tvAvatarKycStatus, kycStatusOf(it, 6))
            setKycStatus(mBinding.tvWorkingAreaKycStatus, kycStatusOf(it, 7))
        }
        // A null area leaves the text already shown.
        viewModel.areaState.observe(this) { if (it != null) mBinding.tvWorkingArea.text = it.area_name }
        // Each error string from the view model is shown as a toast.
        viewModel.errorMessages.observe(this, EventObserver<String> {
            ToastUtil.show(
                this,
                it,
                0
            )
        })
        // A false value closes the screen; true keeps it open.
        viewModel.menuEnabled.observe(this) { if (!it) finish() }
        // Registered once per onCreate and paired with the unregister call in onDestroy.
        ListenerRegistry.register(mNetworkStatusListener)
    }

    private fun initView() {
        val toolbar = mBinding.toolbarLayout.toolbar
        adaptImmersion(toolbar, resources.getString(R.string.my_profile))
        // Hidden at start-up regardless of profile data.
        mBinding.shopeePayInfoItem.visibility = View.GONE
        // Pulling down repeats the same refresh-then-load pair as initData.
        mBinding.refreshLayout.setOnRefreshListener {
            viewModel.refreshUserData()
            viewModel.loadUserData()
        }
        mBinding.toolbarLayout.toolbar.setNavigationOnClickListener { finish() }
    }

    private fun setClickListener() {
        mBinding.nameItem.setOnClickListener {
            ToastUtil.show(
                this,
                getString(R.string.name_edit_not_support_toast),
                0
            )
        }
        mBinding.avatarItem.setOnClickListener {
            // The safe call means nothing happens on click when the locator returns no
            // IReactService.
            ServiceLocator.get(IReactService::class.java)?.openRNPage(
                "@shopee-rn/main/UPDATE_PROFILE_PHOTO",
                null,
                null,
                this
            )
        }
        // The title depends on the country check: the Philippines gets working_area_ph, every
        // other country gets working_area.
        mBinding.tvWorkingAreaTitle.text = if (CountryCodes.containsCountry(this, CountryCodes.getPhilippinesCode()))
            getString(R.string.working_area_ph)
        else
            getString(R.string.working_area)
        mBinding.workingAreaItem.setOnClickListener {
            ServiceLocator.get(IReactService::class.java)?.openRNPage(
                "@shopee-rn/main/UPDATE_PROFILE_WORKING_AREA",
                null,
                null,
                this
            )
        }
        mBinding.bankAccountItem.setOnClickListener {
            ServiceLocator.get(IReactService::class.java)?.openRNPage(
                "@shopee-rn/main/UPDATE_PROFILE_BANK_ACCOUNT",
                null,
                null,
                this
            )
        }
        mBinding.driverLicenseItem.setOnClickListener {
            // The licence row and the vehicle row open different help web forms through
            // DriverMenuNavigator.
            DriverMenuNavigator.openHelpWebForm(this)
        }
        mBinding.vehicleNumberItem.setOnClickListener {
            DriverMenuNavigator.openHelpWebFormAlt(this)
        }
        mBinding.emergencyContactItem.setOnClickListener {
            ServiceLocator.get(IReactService::class.java)?.openRNPage(
                "@shopee-rn/main/UPDATE_EMERGENCY_CONTACT",
                null,
                null,
                this
            )
        }
        mBinding.otherDocItem.setOnClickListener {
            ServiceLocator.get(IReactService::class.java)?.openRNPage(
                "@shopee-rn/main/UPDATE_OTHER_DOCUMENT",
                null,
                null,
                this
            )
        }
        mBinding.driverIdItem.setOnClickListener {
            // The driver ID row opens a native screen rather than a React Native page.
            startActivity(Intent(this, DriverIdActivity::class.java))
        }
        mBinding.fullNameItem.setOnClickListener {
            ToastUtil.show(
                this,
                getString(R.string.name_edit_not_support_toast),
                0
            )
        }
        mBinding.shopeePayInfoItem.setOnClickListener {
            ServiceLocator.get(IReactService::class.java)?.openRNPage(
                "@shopee-rn/main/UPDATE_PROFILE_SHOPEE_PAY_ACCOUNT",
                null,
                null,
                this
            )
        }
    }

    // 1 shows the pending label, 3 the rejected label; any other value clears the view.
    private fun setKycStatus(view: TextView, status: Int?) {
        if (status != null && status == 1) {
            view.text = view.resources.getText(R.string.kyc_pending)
            view.setTextColor(view.resources.getColor(R.color.chat_food_order_tag_bg_color))
            // Both labelled states use an 8 dp gap between icon and text.
            view.compoundDrawablePadding = DimenUtil.dpToPx(this, 8)
            val drawable = getDrawable(R.drawable.ic_waiting)
            // Bounds are set to the text's line height, so the icon is a square as tall as one
            // line; setCompoundDrawables draws nothing without bounds.
            drawable?.setBounds(0, 0, view.lineHeight, view.lineHeight)
            view.setCompoundDrawables(drawable, null, null, null)
            return
        }
        if (status != null && status == 3) {
            view.text = view.resources.getText(R.string.kyc_rejected)
            view.setTextColor(view.resources.getColor(R.color.status_error))
            view.compoundDrawablePadding = DimenUtil.dpToPx(this, 8)
            val drawable = getDrawable(R.drawable.ic_warning)
            drawable?.setBounds(0, 0, view.lineHeight, view.lineHeight)
            view.setCompoundDrawables(drawable, null, null, null)
            return
        }
        // Any status other than 1 or 3, null included, removes both the text and the icon.
        view.text = ""
        view.setCompoundDrawables(null, null, null, null)
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        StatusBarHelper.setStatusBarMode(this, StatusBarHelper.MODE.LIGHT)
        // If the layout resource cannot be found, the error goes to CrashHandler, which then
        // navigates away, and onCreate returns early.
        val binding = try {
            DataBindingUtil.setContentView<ProfileBindingBase>(this, R.layout.activity_user_info)
        } catch (e: Resources.NotFoundException) {
            CrashHandler.exception(e)
            CrashHandler.jump(this)
            return
        }
        mBinding = binding
        // Passing the view model and lifecycle owner lets binding expressions in the layout
        // observe LiveData directly.
        binding.setViewModel(viewModel)
        binding.setLifecycleOwner(this)
        initView()
        initObserver()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes the listener added in initObserver, so the registry does not keep calling into a
        // destroyed activity.
        ListenerRegistry.unregister(mNetworkStatusListener)
    }

    override fun onResume() {
        super.onResume()
        // Reloads on every resume, not only on first creation, and logs a view event for this
        // screen.
        initData()
        TrackerUtils.track("foody_driver_profile", operation = "view")
    }

    companion object {
        private const val TAG = "UserProfileActivity"
    }
}
