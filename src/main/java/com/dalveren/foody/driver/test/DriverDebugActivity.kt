/*
 * Shows a debug screen that inflates a data-bound layout, binds two view models and an actions
 * object into it, fills in version, device, driver and bundle details, and attaches handlers that
 * open other debug pages or write preference-backed flags. onCreate must assign binding before any
 * init method runs, because every init method reaches its views through it. The init methods then
 * run in a fixed order, with initAutoTest last so it can hide views that earlier steps already
 * wired. Flags kept in the companion object are preference delegates, so other code can read them
 * without an instance of this screen.
 */
package com.dalveren.foody.driver.test

import app.driver.status.AccountRepository
import android.app.Application
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.Toast
import androidx.activity.viewModels
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.databinding.DataBindingUtil
import appconfig.AppConfigHolder
import app.foreground.AppContextHolder
import app.login.listener.DeviceInfo
import app.resources.AutoTestFlags
import app.ui.BaseActivity
import app.bundle.analyzer.BundleAnalyzer
import com.alibaba.android.arouter.facade.annotation.Route
import com.google.gson.Gson
import com.dalveren.android.react.service.IReactService
import com.dalveren.android.router.service.IRouterService
import com.dalveren.android.safemode.SafeModeManager
import com.dalveren.foody.driver.apm.ui.ApmMenuActivity
import com.dalveren.foody.driver.driverdebugonly.service.IDriverDebugOnly
import com.dalveren.foody.driver.test.network.CronetTestActivity
import com.dalveren.foody.prefetch.debug.PrefetchHistoryActivity as PrefetchDebugActivity
import com.dalveren.foody.driver.test.tracker.view.TrackingActivity
import com.dalveren.foody.driver.th.R
import com.dalveren.foody.driver.widgets.ToastUtil
import com.dalveren.react.debug.BundleDebugConfig
import com.dalveren.sz.sdkversions.SDKVersionShowActivity
import app.config2.GlobalConfig
import app.ui.binding.ActivityDebugBinding
import debugtools.DebugLauncher
import app.datetime.AppInfoHelper
import dispatchers.AppDispatchers
import app.viewmodel.detail.MockGpsViewModel
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import util.LazyFactory
import logging.Logger2
import app.login.LoginServiceHelper
import app.login.LoginStateRegistry as LoginState
import app.logshare.LogZipShare
import org.json.JSONObject
import preferences.BooleanPreference
import preferences.StringPreference
import resources.MissingResources
import result.ApiResult
import service.ServiceLocator
import initializer.AppInitializer
import toggles.DebugToggles

/**
 * Registers the activity with the router under this path, so build("/driver/debug").navigate()
 * elsewhere can open it.
 */
@Route(path = "/driver/debug")
class DriverDebugActivity : BaseActivity() {

    /**
     * Assigned only in onCreate; if inflation fails there, onCreate returns before any init
     * method, so nothing touches this property while it is still unset.
     */
    private lateinit var binding: ActivityDebugBinding

    /**
     * Activity-scoped view model, created on first access, which happens when onCreate hands it to
     * the binding.
     */
    private val gpsModel by viewModels<MockGpsViewModel>()

    private val mockLoginModel by viewModels<MockLoginModel>()

    /**
     * The lambda may produce null, so every use goes through ?. and a click does nothing when no
     * router service is registered.
     */
    private val mRouter by LazyFactory.create<IRouterService?> {
        ServiceLocator.get(IRouterService::class.java)
    }

    /**
     * Handed to the layout through setActions, so these methods run from bindings in the layout;
     * as an inner class it reaches the activity and mockLoginModel.
     */
    inner class DebugActions {
        fun clearLoginState() {
            LoginServiceHelper.resetLoginState()
            ToastUtil.show(this@DriverDebugActivity, "Wipe Login State Success", Toast.LENGTH_SHORT)
        }

        fun editMockLoginIssue() {
            // A missing router service or route makes this a silent no-op.
            ServiceLocator.get(IRouterService::class.java)?.build("/driver/mock_login_issue")?.navigate()
        }

        fun loginWithBackup() {
            mockLoginModel.loginFromBackup(this@DriverDebugActivity)
        }

        fun loginWithDialog() {
            mockLoginModel.showLoginDialog(this@DriverDebugActivity)
        }
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * Copies what the views show at click time, not fresh values, so a driver id still loading is
     * copied as its current text.
     */
    private fun copyDebugInfo() {
        val obj = JSONObject().apply {
            put("versionName", binding.versionName.text ?: "-")
            put("versionCode", binding.versionCode.text ?: "-")
            put("bundleVersion", binding.bundleVersion.text ?: "-")
            put("deviceId", binding.deviceId.text ?: "-")
            put("driverId", binding.driverId.text ?: "-")
        }.toString()
        // The safe cast means a missing clipboard service leaves the clipboard unchanged without
        // an error.
        val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager
        clipboard?.setPrimaryClip(ClipData.newPlainText("debugInfo", obj))
    }

    private fun initDebugInfo() {
        val versionName = DeviceInfo.getVersionName() ?: ""
        binding.versionName.text = versionName
        binding.driverIdLabel.text = GlobalConfig.getEnv()
        val versionCode = DeviceInfo.getVersionCode()
        // A null version code is shown as "-", while a null version name above is shown as an
        // empty string.
        binding.versionCode.text = versionCode?.toString() ?: "-"
        val device = AppInfoHelper.getDeviceId(AppContextHolder.getAppContext() as Application) ?: ""
        binding.deviceId.text = device
        Logger2.debug(TAG) { "deviceId: $device" }
        // Only a logged-in session loads a driver id; otherwise the driverId view keeps whatever
        // the layout gives it.
        if (LoginState.isLoggedIn()) {
            lifecycleScope.launch(AppDispatchers.io()) {
                // Reads the cached profile first and only calls fetchProfile when the cached id is
                // blank; for example, a blank cache plus a failed fetch yields "-".
                var did = AccountRepository.getProfile().profile.id

                if (did.isBlank()) {
                    did = AccountRepository.fetchProfile()
                        .let {
                            if (it is ApiResult.Success) {
                                it.value.profile.id
                            } else {
                                "-"
                            }
                        }
                }
                // View writes must return to the main dispatcher, since this block started on the
                // io dispatcher.
                withContext(AppDispatchers.main()) {
                    binding.driverId.text = did
                    Logger2.debug(TAG) { "driverId: $did deviceId $device" }
                }
            }
        }
        // Either a missing react service or a null bundle info string ends up as "-".
        val reactBundleInfo = ServiceLocator.get(IReactService::class.java)?.getBundleInfo()
        binding.bundleVersion.text = reactBundleInfo ?: "-"
        binding.btnRouterConfig.setOnClickListener {
            ServiceLocator.get(IRouterService::class.java)?.build("/driver/debug/config")?.navigate()
        }
        binding.btnCookie.setOnClickListener {
            ServiceLocator.get(IRouterService::class.java)?.build("/driver/debug/cookie")?.navigate()
        }
        binding.btnPush.setOnClickListener {
            ServiceLocator.get(IRouterService::class.java)?.build("/driver/debug/push")?.navigate()
        }
        binding.btnCopyInfo.setOnClickListener {
            copyDebugInfo()
        }
        binding.btnRnStub.setOnClickListener {
            startActivity(Intent(this, RNStubConfigActivity::class.java))
        }
        binding.versionTick.text = "1580"
        // Each button opens a dialog prefilled with a page name; confirming opens the prefix
        // followed by whatever name is in the box.
        binding.btnPageNameA.setOnClickListener {
            showPageNameInput("DEMO", "@shopee-rn/shopeepay/")
        }
        binding.btnPageNameB.setOnClickListener {
            showPageNameInput("HOME", "@shopee-rn/web-chatbot-rn/")
        }
        binding.btnPageNameC.setOnClickListener {
            showPageNameInput("DEMO", "@shopee-rn/case-tracking/")
        }
        binding.btnForbidden.setOnClickListener {
            ServiceLocator.get(IReactService::class.java)?.openPage(
                "@shopee-rn/main/FORBIDDEN_ZONE"
            )
        }
        binding.btnSafeMode.setOnClickListener {
            SafeModeManager.startSafeMode()
        }
        binding.btnLogShare.setOnClickListener {
            LogZipShare.startZipShare()
        }
        binding.btnSpx.setOnClickListener {
            val isSpxEnable = AppConfigHolder.get().getDriverConfig().getSpxConfig().isSpxProcessEnabled()
            // The preference key includes the current driver id, so each driver has its own stored
            // time; "" is read when none was saved.
            val lastShowTimeDelegate by StringPreference(
                "global", "spx_tos_pop_time_" + LoginState.getDriverId(), ""
            )
            ToastUtil.show(
                this,
                "isSpxEnable: $isSpxEnable\nlast show spx agreement: $lastShowTimeDelegate",
                Toast.LENGTH_LONG
            )
            Logger2.info(TAG) {
                "isSpxEnable: $isSpxEnable\nlast show spx agreement: $lastShowTimeDelegate"
            }
        }
        binding.btnCronet.setOnClickListener {
            startActivity(Intent(this, CronetTestActivity::class.java))
        }
        binding.btnPrefetch.setOnClickListener {
            startActivity(Intent(this, PrefetchDebugActivity::class.java))
        }
        binding.btnRnDebugOpen.setOnClickListener {
            ServiceLocator.get(IReactService::class.java)?.openDebugActivity(this)
        }
    }

    private fun showPageNameInput(
        defaultName: String,
        prefix: String
    ) {
        // Puts the cursor after the default name so the user can append or delete straight away.
        val editText = EditText(this).apply {
            setText(defaultName)
            setSelection(text.length)
        }
        AlertDialog.Builder(this).run {
            setTitle("Please Input Page Name")
            setView(editText)
            // The text is appended to the prefix as typed, with no trimming or check, so an empty
            // box opens the bare prefix.
            setPositiveButton("Ok") { _, _ ->
                val name = editText.text.toString()
                ServiceLocator.get(IReactService::class.java)
                    ?.openPage(prefix + name)
            }
            setNegativeButton("Cancel", null)
            setCancelable(true)
            show()
        }
    }

    private fun initReactDebug() {
        // A delegated local: each read and write goes through the preference, so assigning it in
        // the listener persists the switch state.
        var enableRnDebug by BooleanPreference(
            "react_debug_info", "rn_debug_bundle", false
        )
        // The checked state is set before the listener is attached, so restoring it does not fire
        // the listener and write back.
        binding.switchRnDebug.isChecked = enableRnDebug
        binding.switchRnDebug.setOnCheckedChangeListener { _, isChecked ->
            enableRnDebug = isChecked
        }
        var enableHotUpdate by BooleanPreference(
            "react_debug_info", "rn_hot_update_enable", true
        )
        binding.switchHotUpdate.isChecked = enableHotUpdate
        binding.switchHotUpdate.setOnCheckedChangeListener { _, isChecked ->
            enableHotUpdate = isChecked
            // Only turning hot update on triggers an immediate update; turning it off just stores
            // false.
            if (enableHotUpdate) {
                ServiceLocator.get(IReactService::class.java)?.updateToNewestVersion()
            }
        }
    }

    private fun initOtherDebug() {
        // Shown as on only in a debug build with the toggle enabled, but the listener writes the
        // toggle in any build.
        binding.switchDebugMode.isChecked =
            AppContextHolder.isDebug() && DebugToggles.getDebugModeToggle().isEnabled()
        binding.switchDebugMode.setOnCheckedChangeListener { _, isChecked ->
            DebugToggles.getDebugModeToggle().setEnabled(isChecked)
        }
        binding.btnNetworkSwitch.setOnClickListener {
            mRouter?.build("/driver/debug/env")?.navigate()
        }
        binding.btnLanguage.setOnClickListener {
            mRouter?.build("/driver/language")?.navigate()
        }
        binding.btnApm.setOnClickListener {
            startActivity(Intent(this, ApmMenuActivity::class.java))
        }
        binding.btnNavigate.setOnClickListener {
            mRouter?.build("/driver/debug/navigate")?.navigate()
        }
        binding.btnTest.setOnClickListener {
            startActivity(Intent(this, DriverTestActivity::class.java))
        }
        binding.btnFloatA.setOnClickListener {
            DebugLauncher.showFloatWindow(this@DriverDebugActivity)
        }
        binding.btnFloatB.setOnClickListener {
            DebugLauncher.hideFloatWindow(this@DriverDebugActivity)
        }
        // The binding exposes these views as nullable, so each handler is attached only when the
        // inflated layout contains that view.
        binding.btnTracking?.setOnClickListener {
            startActivity(Intent(this, TrackingActivity::class.java))
        }
        binding.btnSdkVersion?.setOnClickListener {
            startActivity(Intent(this, SDKVersionShowActivity::class.java))
        }
        binding.btnConfigA?.setOnClickListener {
            // Shows the raw content the react service reads from the "main" bundle at this path;
            // with no service the toast text is null.
            Toast.makeText(
                this@DriverDebugActivity,
                ServiceLocator.get(IReactService::class.java)?.readContent(
                    "main",
                    "strings/@shopee-rn/main/i18n/native-config.json"
                ),
                Toast.LENGTH_LONG
            ).show()
        }
        binding.btnConfigB?.setOnClickListener {
            Toast.makeText(
                this@DriverDebugActivity,
                ServiceLocator.get(IReactService::class.java)?.readContent(
                    "main",
                    "strings/@shopee-rn/main/i18n/drawer-config-android.json"
                ),
                Toast.LENGTH_LONG
            ).show()
        }
        var enableTMSDebug by BooleanPreference(
            "react_debug_info", "enableTmsDebug", false
        )
        // In a non-debug build the switch starts off even if the stored value is true; toggling it
        // stores the value and calls initTmsDebug immediately.
        binding.switchTms.isChecked = AppContextHolder.isDebug() && enableTMSDebug
        binding.switchTms.setOnCheckedChangeListener { _, isChecked ->
            enableTMSDebug = isChecked
            ServiceLocator.get(IDriverDebugOnly::class.java)?.initTmsDebug(enableTMSDebug)
        }
        // This flag is stored as the string "true" or "false", so the check compares text and the
        // listener writes isChecked.toString().
        binding.switchTransify.isChecked =
            AppContextHolder.isDebug() && enableTransifyDebug == "true"
        binding.switchTransify.setOnCheckedChangeListener { _, isChecked ->
            enableTransifyDebug = isChecked.toString()
            ToastUtil.show(
                this,
                "Restart app to take effect",
                Toast.LENGTH_SHORT
            )
        }
        // The stored default is true, yet outside debug builds the switch still starts unchecked.
        binding.switchShowPage.isChecked =
            AppContextHolder.isDebug() && enableShowPageNameDebug
        binding.switchShowPage.setOnCheckedChangeListener { _, isChecked ->
            enableShowPageNameDebug = isChecked
            ToastUtil.show(
                this,
                "Restart app to take effect",
                Toast.LENGTH_SHORT
            )
        }
        // Unlike the switches above, this one is not gated on a debug build and always reflects
        // the stored value.
        binding.switchLocationIpc.isChecked = forceEnableLocationIPC
        binding.switchLocationIpc.setOnCheckedChangeListener { _, isChecked ->
            forceEnableLocationIPC = isChecked
            ToastUtil.show(
                this,
                if (isChecked) "Location IPC force enabled" else "Location IPC follow grayscale",
                Toast.LENGTH_SHORT
            )
        }
    }

    /**
     * Bundle诊断配置界面
     */
    private fun initBundleDebugConfig() {
        // The whole config is kept as one JSON string; an empty string means nothing has been
        // saved yet.
        var bundleDebugConfigJson by StringPreference(
            "bundle_debug", "bundle_debug_config", ""
        )

        // 初始化配置
        val config = try {
            // Both an empty preference and JSON that Gson cannot parse fall back to a default
            // BundleDebugConfig, so the screen always has values to show.
            if (bundleDebugConfigJson.isNotEmpty()) {
                Gson().fromJson(bundleDebugConfigJson, BundleDebugConfig::class.java)
            } else {
                BundleDebugConfig()
            }
        } catch (e: Exception) {
            BundleDebugConfig()
        }

        // Bundle监控开关
        binding.bundleDebugSwitch.isChecked = AppContextHolder.isDebug()
            && BundleAnalyzer.debugToggleEnabled
        // Sets the analyzer flag directly; this method does not write it to a preference.
        binding.bundleDebugSwitch.setOnCheckedChangeListener { _, isChecked ->
            BundleAnalyzer.debugToggleEnabled = isChecked
            ToastUtil.show(
                this,
                if (isChecked) "Bundle监控已开启" else "Bundle监控已关闭",
                Toast.LENGTH_SHORT
            )
        }

        // 配置参数输入框
        binding.maxLogItems.setText(config.maxLogItems.toString())
        binding.defaultSamplingRate.setText(config.defaultSamplingRate.toString())
        // Optional fields that are null show as empty text, which the save handler turns back into
        // null.
        binding.containerDetailIds.setText(config.containerDetailIds ?: "")
        binding.maxChildItems.setText(config.maxChildItems?.toString() ?: "")

        // 保存配置按钮
        binding.bundleDebugSave.setOnClickListener {
            try {
                // Bad numbers fall back instead of failing: "abc" for max log items gives 20, for
                // sampling rate 0, and for max child items null; blank container ids become null.
                val newConfig = BundleDebugConfig(
                    maxLogItems = binding.maxLogItems.text.toString().toIntOrNull() ?: 20,
                    defaultSamplingRate = binding.defaultSamplingRate.text.toString().toIntOrNull() ?: 0,
                    containerDetailIds = binding.containerDetailIds.text.toString().takeIf { it.isNotBlank() },
                    maxChildItems = binding.maxChildItems.text.toString().toIntOrNull()
                )

                // 保存配置
                bundleDebugConfigJson = Gson().toJson(newConfig)

                // 应用配置
                BundleAnalyzer.applyConfig(newConfig)

                ToastUtil.show(this, "Bundle Debug配置已更新", Toast.LENGTH_SHORT)
                Logger2.debug(TAG) { "Bundle Debug Config updated: $newConfig" }
            } catch (e: Exception) {
                // Any exception while building, serialising or applying the config is reported in
                // a long toast and logged with its message.
                ToastUtil.show(this, "配置格式错误: ${e.message}", Toast.LENGTH_LONG)
                Logger2.error(TAG) { "Failed to update bundle debug config: ${e.message}" }
            }
        }
    }

    /**
     * Holds preference-backed flags with static-like access, so their values outlive this screen
     * and can be read from elsewhere.
     */
    companion object {
        private const val TAG = "DriverDebugActivity"

        /**
         * Default "false"; the transify switch writes "true" or "false" here.
         */
        var enableTransifyDebug: String by StringPreference(
            "DataStoreKV_global", "transifyMode", "false"
        )

        var enableShowPageNameDebug: Boolean by BooleanPreference(
            "debugoverlay", "debugoverlay_enable", true
        )

        var forceEnableLocationIPC: Boolean by BooleanPreference(
            "debug_location_ipc", "force_enable_ipc", false
        )

        /**
         * Lets other code read the forced location IPC flag; the value is whatever the location
         * IPC switch last stored.
         */
        fun isIpcForceEnabled(): Boolean = forceEnableLocationIPC
    }

    override fun onCreate(savedInstance: Bundle?) {
        super.onCreate(savedInstance)
        // Runs before the layout is inflated, so the init steps below can rely on initialised app
        // state.
        AppInitializer.ensureInitialized()
        // A Resources.NotFoundException is reported and handed to recover, then onCreate returns
        // and skips every init step that needs binding.
        binding = try {
            DataBindingUtil.setContentView<ActivityDebugBinding>(this, R.layout.layout_debug_activity)
        } catch (e: Resources.NotFoundException) {
            MissingResources.report(e)
            MissingResources.recover(this)
            return
        }
        // Binds the models and the actions object to layout variables; setting the lifecycle owner
        // lets LiveData-backed bindings refresh the views.
        binding.setGpsModel(gpsModel)
        binding.setMockLoginModel(mockLoginModel)
        binding.setActions(DebugActions())
        binding.setLifecycleOwner(this)
        title = "Debug Info"

        adaptImmersion(findViewById<Toolbar>(R.id.toolbar), "Debug Page")
        // The toolbar's navigation icon simply closes this screen.
        binding.toolbar.setNavigationOnClickListener {
            finish()
        }
        // Must run after the binding and models are set, because every init method reads views
        // through binding.
        initDebugInfo()
        initReactDebug()
        initOtherDebug()
        initBundleDebugConfig()
        initAutoTest()
    }

    /**
     * 自动化测试期间隐藏部分调试入口
     */
    private fun initAutoTest() {
        // Only hides views: handlers attached earlier stay attached, and nothing changes when the
        // auto-test flag is off.
        if (!AutoTestFlags.enabled) return

        // 隐藏 RN 调试相关区域
        binding.reactDebugLayout.visibility = View.GONE

        // 隐藏网络环境切换按钮
        binding.btnNetworkSwitch.visibility = View.GONE

        // 隐藏 APM 按钮
        binding.btnApm.visibility = View.GONE
    }
}
