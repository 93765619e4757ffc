/*
 * Hosts the driver's side drawer menu and hands view building, click handling and drawer events to
 * a DrawerPanel that DrawerMenuFactory builds around this fragment. The fragment exposes view
 * models and internal hooks for use elsewhere in the module. initData registers the drawer
 * listeners on MainActivity, loads user data and asks for permissions when logged in, and starts
 * the consent flow. After that, each drawer opening refreshes the driver's status. A regained
 * connection asks for permissions again, and report sends tracking events that default to the home
 * side bar.
 */
package com.dalveren.foody.driver.ui.menu

import android.annotation.SuppressLint
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.Keep
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import connectivity.ConnectivityListener
import connectivity.ListenerRegistry
import com.dalveren.android.foody.kit.ui.StatusBarHelper
import com.dalveren.foody.driver.MainActivity
import drawer.menu.DrawerPanel
import app.driver.status.AccountRepository
import app.driver.status.CheckInViewModel
import user.UserViewModel
import app.ui.drawer.DrawerMenuFactory
import app.chat.store.OrderHistoryRedDotViewModel
import app.login.LoginServiceHelper
import app.tos.ConsentFlowManager
import app.tracker.TrackerUtils
import logging.Logger2 as Logger
import tracking.ReportParams

@Keep
class DrawerMenuFragment : Fragment(), View.OnClickListener {

    /**
     * This one is scoped to the fragment, while the next two come from activityViewModels and are
     * shared with the activity and its other fragments.
     */
    internal val userViewModel by viewModels<UserViewModel>()
    internal val orderHistoryRedDotViewModel by activityViewModels<OrderHistoryRedDotViewModel>()
    internal val checkInViewModel by activityViewModels<CheckInViewModel>()

    /**
     * Built lazily on first use, which is usually createView in onCreateView, and always with this
     * fragment passed in.
     */
    private val helper: DrawerPanel by lazy {
        DrawerMenuFactory.createDrawerMenuPresenter(this)
    }

    private val drawerOpenListener = object : DrawerLayout.SimpleDrawerListener() {
        override fun onDrawerOpened(drawerView: View) {
            // A logged-out driver can open the drawer without causing any status request.
            if (!LoginServiceHelper.isLoggedIn()) return
            Logger.log(TAG) { "drawerOpened refreshStatus" }
            userViewModel.refreshStatus()
        }
    }

    @SuppressLint("LogNotTimber")
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = helper.createView(this, inflater, container, savedInstanceState)

        // Inset handling is applied only on API 35 and above; older versions keep the inflated
        // margins.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            handleEdgeToEdge(view)
        }

        return view
    }

    /**
     * The listener gets the connectivity state; only true leads to a permission request, and false
     * is ignored. It is unregistered in onDestroy.
     */
    internal val mNetworkStatusListener = ConnectivityListener {
        if (it) {
            userViewModel.requestPermission()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        ListenerRegistry.remove(mNetworkStatusListener)
    }

    internal fun onDisableCheckInTouched() {
        // Reads the current status from AccountRepository at tap time, so navigation follows the
        // latest known status.
        val status = AccountRepository.getAccountStatus()
        this.userViewModel.navigateToStatus(activity, status)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        helper.dispose()
    }

    // Applies the system bar insets as left and bottom margins and consumes them
    private fun handleEdgeToEdge(view: View) {
        ViewCompat.setOnApplyWindowInsetsListener(view) { v, insets ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            // The cast assumes margin layout params; any other params type throws
            // ClassCastException.
            val params = v.layoutParams as ViewGroup.MarginLayoutParams
            // Top and right margins stay as they were; insets of left 0 and bottom 48 give
            // leftMargin 0 and bottomMargin 48.
            params.leftMargin = systemBars.left
            params.bottomMargin = systemBars.bottom
            v.layoutParams = params
            WindowInsetsCompat.CONSUMED
        }
    }

    internal fun initData() {
        Logger.log(TAG) { "initData" }
        if (LoginServiceHelper.isLoggedIn()) {
            userViewModel.refreshUserData()
            userViewModel.requestPermission()
        }
        (activity as? MainActivity)?.addDrawerListener(drawerOpenListener)
        (activity as? MainActivity)?.addDrawerListener(helper)
        ConsentFlowManager.showConsent()
    }

    /**
     * Reads the status bar height for the hosting activity through StatusBarHelper.
     */
    internal fun getSafeAreaTopInset(): Int = StatusBarHelper.getStatusBarHeight(activity)

    override fun onClick(v: View?) {
        helper.onClick(v)
    }

    fun onDriverLogin() {
        // Sets the panel up again once the driver has logged in.
        helper.initialize()
    }

    /**
     * Callers pass only the fields that differ from the home side bar defaults; tag, label and
     * extras go through as null unless given.
     */
    fun report(
        pageType: String = "foody_driver_home",
        pageSection: String = "foody_driver_side_bar",
        pageTag: String? = null,
        pageLabel: String? = null,
        extras: ReportParams? = null
    ) {
        TrackerUtils.track(pageType, pageSection, pageTag, pageLabel, extras)
    }

    companion object {
        private const val TAG = "DrawerMenuFragment";
    }
}
