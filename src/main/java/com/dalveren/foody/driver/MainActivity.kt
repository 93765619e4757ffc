/*
 * Builds the screen by putting the React root into a drawer layout, with the menu fragment added
 * beside it. During onCreate it starts its long-running collectors in lifecycleScope, so they all
 * stop when the activity is destroyed. Notification deep links arrive through both the launching
 * intent and onNewIntent, and both go to the same handler. The two account prompts are built once,
 * cached in fields and never shown together. The first logout replaces the whole task with the
 * splash.
 */
package com.dalveren.foody.driver

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import androidx.activity.viewModels
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.lifecycle.lifecycleScope
import app.deeplink.CombinedClickHandler
import app.driver.status.AccountRepository
import app.driver.status.CheckInViewModel
import app.eventbus.EventBus
import app.foreground.ForegroundTracker
import app.login.LoginServiceHelper
import app.login.LoginStateRegistry
import app.login.listener.LoginLifecycle
import app.resource.ResourceUtils
import app.taskobserver.RCTaskObserver
import checkin.hooks.CheckInTasks
import checkin.hooks.CheckInTasks.runTask
import checkin.hooks.MainActivityHooks
import com.alibaba.android.arouter.facade.annotation.Route
import com.dalveren.android.base.initmanager.core.constant.InitTiming
import com.dalveren.android.router.service.IRouterService
import com.dalveren.foody.driver.react.module.DrawerSideBarModule
import com.dalveren.foody.driver.splash.SplashActivity
import com.dalveren.foody.driver.th.R
import com.dalveren.foody.driver.ui.menu.DrawerMenuFragment
import com.dalveren.react.activity.FoodyBaseReactActivity
import com.facebook.react.bridge.Promise
import dialog.CellularDialog
import initializer.AppInitializer
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import logging.Logger2
import service.ServiceLocator
import status.CheckInScreen
import tob.acc.config.EventListener

/**
 * The main screen: the React landing page with the driver's menu in a drawer. It runs the start
 * tasks of its own timing, the check-in that the landing page asks for, the account's
 * password/biometric prompts, the drawer events of the React side, the card of a pending face
 * check and the taps on notifications; the driver's menu loads the signed-in driver's data. When the driver signs
 * out, it gives way to the splash.
 */
@Route(path = "/driver/home")
class MainActivity : FoodyBaseReactActivity(), CheckInScreen {

    val tobAccountListener: EventListener = TobEventHandler()

    /**
     * Nothing here creates it; onDestroy dismisses it when it is set.
     */
    var mLocationPermissionAutpCheckoutDialog: CellularDialog? = null

    /**
     * Built on the first show and reused afterwards, so repeated show calls never stack dialogs.
     */
    private var passwordUnsetDialog: CellularDialog? = null

    private var biometricUnsetDialog: CellularDialog? = null

    /**
     * Stays null until setContentView runs, so openDrawer, closeDrawer and addDrawerListener do
     * nothing before then.
     */
    private var drawerLayout: DrawerLayout? = null

    private val checkInViewModel: CheckInViewModel by viewModels()

    private val clickHandler = CombinedClickHandler()

    /**
     * A null name from the base class falls back to the landing route.
     */
    override fun getScreenName(): String? = super.getScreenName() ?: LANDING

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Logger2.info(TAG, CreateLog.instance)
        AppInitializer.execute(InitTiming.MAIN_ACTIVITY_ON_CREATE)
        // Sets the tasks that interceptCheckIn later runs.
        checkInViewModel.setTasks(CheckInTasks.buildTasks(this))
        // Runs only when the driver is already signed in at creation; the safe cast makes it do
        // nothing if the drawer container holds no menu fragment.
        if (LoginServiceHelper.isLoggedIn()) (supportFragmentManager.findFragmentById(R.id.main_drawer) as? DrawerMenuFragment)?.onDriverLogin()
        // Each launch below runs in lifecycleScope, so its collection is cancelled when the
        // activity is destroyed.
        lifecycleScope.launch { RCTaskObserver.observePendingTasks() }
        lifecycleScope.launch { TobAccountListenerRegistration(this@MainActivity).register() }
        lifecycleScope.launch { AccountRepository.passwordUnsetFlow().collect(PasswordUnsetCollector(this@MainActivity)) }
        lifecycleScope.launch { AccountRepository.showBioSettingFlow().collect(BiometricUnsetCollector(this@MainActivity)) }
        lifecycleScope.launch { foregroundStates().collect(DrawerStateCollector(this@MainActivity)) }
        lifecycleScope.launch {
            @Suppress("DEPRECATION_ERROR")
            val channel = EventBus.getEventChannel().openSubscription()
            EventCollector(channel, DrawerSideBarModule.K_DRAWER_EVENT, this@MainActivity, this@MainActivity).collect()
        }
        lifecycleScope.launch {
            // Suspends until the first logout; taking that first value ends the collection, which
            // runs awaitClose and unregisters the login listener.
            signedOut().first()
            // A signed-out driver starts again from the splash, which goes on to the login screen; nothing of this
            // screen stays behind it.
            startActivity(Intent(this@MainActivity, SplashActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
            finish()
        }
        onNotificationClicked(intent)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        Logger2.info(TAG, NewIntentLog.instance)
        // Replacing the stored intent makes later getIntent calls return this intent instead of
        // the launching one.
        setIntent(intent)
        onNotificationClicked(intent)
    }

    private fun onNotificationClicked(intent: Intent?) {
        // Only an intent with a data URI counts as a notification tap; a plain launch is ignored.
        if (intent?.data == null) return
        Logger2.info(TAG, NotificationClickLog.instance)
        clickHandler.handleClick(this, intent)
    }

    /** The React root goes into the drawer layout's content, beside the driver's menu. */
    override fun setContentView(view: View?) {
        // The layout resource replaces whatever view was passed in, and that view is then added
        // into main_content.
        super.setContentView(R.layout.activity_main)
        drawerLayout = findViewById(R.id.main_drawer_layout)
        findViewById<FrameLayout>(R.id.main_content)?.addView(view)
        // After a recreation the fragment manager restores the menu fragment itself, so a new one
        // is added only when none is there; commitNow makes it findable at once.
        if (supportFragmentManager.findFragmentById(R.id.main_drawer) == null) {
            supportFragmentManager.beginTransaction().add(R.id.main_drawer, DrawerMenuFragment()).commitNow()
        }
    }

    fun openDrawer() {
        drawerLayout?.openDrawer(GravityCompat.START)
    }

    fun closeDrawer() {
        drawerLayout?.closeDrawer(GravityCompat.START)
    }

    fun addDrawerListener(listener: DrawerLayout.DrawerListener) {
        drawerLayout?.addDrawerListener(listener)
    }

    override fun interceptCheckIn(promise: Promise) {
        // runTask is declared inside CheckInTasks, so it is called within that object's scope.
        with(CheckInTasks) {
            checkInViewModel.runTask { result ->
                Logger2.info(TAG, CheckInResultLog(result))
                promise.resolve(result)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The hooks get the first claim on every result, and a result they consume is not passed
        // to the check-in view model.
        if (MainActivityHooks.onActivityResult(this, requestCode, resultCode, data)) return
        if (checkInViewModel.onActivityResult(requestCode, resultCode, data)) {
            Logger2.info(TAG, CheckInResultLog(requestCode, resultCode))
        }
    }

    fun showPasswordUnsetDialog() {
        // The two account prompts exclude each other: this one is skipped while the biometric
        // prompt shows, and showBiometricLoginUnsetDialog skips while this one shows.
        if (biometricUnsetDialog?.isShowing == true) {
            Logger2.info(TAG, PasswordSkipLog)
            return
        }
        // The positive button binds the account in a lifecycleScope coroutine, so the binding is
        // cancelled if the activity is destroyed first.
        val dialog = passwordUnsetDialog ?: CellularDialog.Builder()
            .setTitle(ResourceUtils.getResString(R.string.main_password_unset_title))
            .setContent(ResourceUtils.getResString(R.string.main_password_unset_content))
            .setNegativeButton(ResourceUtils.getResString(R.string.not_for_now), null)
            .setPositiveButton(ResourceUtils.getResString(R.string.main_password_unset_go), { _: DialogInterface, _: Int ->
                lifecycleScope.launch { TobAccountBinder(this@MainActivity).bind() }
            })
            .create(this).also { passwordUnsetDialog = it }
        // A cached dialog that is already up is not shown a second time.
        if (!dialog.isShowing) dialog.show()
    }

    fun hidePasswordUnsetDialog() {
        passwordUnsetDialog?.dismiss()
    }

    fun showBiometricLoginUnsetDialog() {
        if (passwordUnsetDialog?.isShowing == true) {
            Logger2.info(TAG, BiometricSkipLog)
            return
        }
        // The settings route opens only when the router service is found; otherwise the tap only
        // closes the dialog.
        val dialog = biometricUnsetDialog ?: CellularDialog.Builder()
            .setTitle(ResourceUtils.getResString(R.string.main_biometric_unset_title))
            .setContent(ResourceUtils.getResString(R.string.main_biometric_unset_content))
            .setNegativeButton(ResourceUtils.getResString(R.string.not_for_now), null)
            .setPositiveButton(ResourceUtils.getResString(R.string.main_biometric_unset_go), { _: DialogInterface, _: Int ->
                ServiceLocator.get(IRouterService::class.java)?.build(SETTING_PATH)?.navigate()
            })
            .create(this).also { biometricUnsetDialog = it }
        if (!dialog.isShowing) dialog.show()
    }

    fun hideBiometricLoginUnsetDialog() {
        biometricUnsetDialog?.dismiss()
    }

    /** true while the app is in the foreground, false when it goes to the background. */
    private fun foregroundStates() = callbackFlow {
        // trySend does not suspend, so the tracker's callbacks never block, and the listener stays
        // registered only while the flow is collected.
        val listener = object : ForegroundTracker.ForegroundListener {
            override fun onForeground() {
                trySend(true)
            }

            override fun onBackground() {
                trySend(false)
            }
        }
        ForegroundTracker.registerListener(listener)
        awaitClose { ForegroundTracker.unregisterListener(listener) }
    }

    /** Emits when the login state turns to LOGOUT. */
    private fun signedOut() = callbackFlow {
        // Only onLogout is overridden, so no other login event sends anything.
        val listener = object : LoginLifecycle {
            override fun onLogout() {
                trySend(Unit)
            }
        }
        LoginStateRegistry.register(listener, false)
        awaitClose { LoginStateRegistry.unregister(listener) }
    }

    override fun onDestroy() {
        // A dialog still showing when its activity is destroyed leaks its window, so each one is
        // dismissed before the base class tears down.
        mLocationPermissionAutpCheckoutDialog?.dismiss()
        passwordUnsetDialog?.dismiss()
        biometricUnsetDialog?.dismiss()
        super.onDestroy()
    }

    companion object {
        private const val TAG = "MainActivity"
        const val LANDING = "@shopee-rn/main/LANDING"
        private const val SETTING_PATH = "/driver/setting"
    }
}
