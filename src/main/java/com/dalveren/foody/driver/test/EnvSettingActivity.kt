/*
 * A debug screen for switching the app's country domain and backend environment, pointing it at a
 * mock server, toggling certificate pinning for test environments, starting safe mode and managing
 * a PFB branch cookie. The two spinner listeners write each new choice into GlobalConfig at once
 * and refresh the shown URL, but only the apply button reconnects push, re-registers support,
 * clears login state and then launches ExitAfterDelayCoroutine. A PFB name picked in
 * PFBSearchActivity comes back through onActivityResult and goes into prefs, the label and a
 * cookie for every API host. The DNS lookup and cookie clearing run in GlobalScope coroutines, and
 * they touch binding only on the main dispatcher.
 */
package com.dalveren.foody.driver.test

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import com.alibaba.android.arouter.facade.annotation.Route
import com.dalveren.android.network.service.INetworkService
import com.dalveren.android.safemode.SafeModeManager
import com.dalveren.foody.driver.test.pfbsearch.PFBSearchActivity
import com.dalveren.foody.driver.widgets.ToastUtil
import com.dalveren.foody.push.service.IPushMessageService
import app.config2.GlobalConfig
import app.login.LoginStateRegistry
import app.login.LoginServiceHelper
import prefs.AppPrefs
import app.ui.BaseActivity
import databinding.EnvSettingBinding
import com.dalveren.foody.driver.th.R
import java.net.InetAddress
import logging.Logger2 as AppLogger
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import dispatchers.AppDispatchers
import support.SupportConfig
import ext.disableClick
import service.ServiceLocator

@Route(path = "/driver/debug/env")
class EnvSettingActivity : BaseActivity() {

    companion object {
        private const val TAG = "EnvSettingActivity"
        private val DRIVER_API_PATH: String = GlobalConfig.baseUrl + "api/driver"

        /**
         * Passed to startActivityForResult for the PFB search and checked in onActivityResult so
         * that other results are ignored.
         */
        private const val REQUEST_CODE_PFB_SEARCH = 0xec
        /**
         * Extra key under which PFBSearchActivity returns the chosen branch name.
         */
        const val PFB_NAME = "PFB_NAME"
    }

    /**
     * Assigned in onCreate. The nested spinner listeners reach it through their activity
     * reference, so it must not be read before onCreate runs.
     */
    private lateinit var binding: EnvSettingBinding

    /**
     * Returns without writing anything if no INetworkService is registered. Otherwise it stores
     * the name (null becomes "") and, for each API host, reads the existing cookie strings,
     * appends "_SPC_PFB=<name>" and writes the list back. For example, a null name yields the
     * cookie "_SPC_PFB=".
     */
    private fun setPFBBranchCookie(pfbName: String?) {
        val networkService = ServiceLocator.get(INetworkService::class.java) ?: return
        AppPrefs.PfbPrefs.setPfbName(pfbName ?: "")
        GlobalConfig.getApiHostList().forEach { url ->
            AppLogger.log(TAG) { "setPFBBranchCookie url: $url, pfbName: $pfbName" }
            networkService.getCookieString(url)
                    .toMutableList()
                    .apply {
                        add("_SPC_PFB=${pfbName.orEmpty()}")
                    }
                    .let { networkService.setCookieString(url, it) }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled search or any other request code leaves the prefs, the label and the cookies
        // unchanged.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_PFB_SEARCH) {
            // The sentinel "KEY_CLEAR_PFB" and a missing extra both end up as "", so clearing
            // stores an empty name and sets "_SPC_PFB=".
            val pfbName = data?.getStringExtra(PFB_NAME)?.let {
                if(it == "KEY_CLEAR_PFB") {
                    null
                } else {
                    it
                }
            } ?: ""
            // Prefs are written here even when setPFBBranchCookie returns early because no network
            // service is registered.
            AppPrefs.PfbPrefs.setPfbName(pfbName)
            binding.tvPfbName.setText(pfbName)
            setPFBBranchCookie(pfbName)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = EnvSettingBinding.inflate(layoutInflater)
        setContentView(binding.root)
        val currUrl = GlobalConfig.baseUrl
        binding.tvCurrentUrl.text = "current url:\n$currUrl"

        // Resolve the base url host off the main thread and show the result
        GlobalScope.launch(AppDispatchers.io()) {
            // Builds "dns:" followed by each resolved address on its own line. If parsing or
            // resolution throws, for example on an unknown host, the exception text is shown
            // instead.
            val dnsInfo = StringBuilder().apply {
                append("dns:")
                try {
                    val host = Uri.parse(GlobalConfig.baseUrl).host
                    InetAddress.getAllByName(host).forEach {
                        append("\n").append(it.toString())
                    }
                } catch (e: Exception) {
                    append("\n").append(e.toString())
                }
            }
            // View updates must happen on the main thread, so the result is passed back through
            // the main dispatcher.
            GlobalScope.launch(AppDispatchers.main()) {
                binding.tvDns.text = dnsInfo.toString()
            }
        }
        binding.tvPfbName.setText(AppPrefs.PfbPrefs.getPfbName())

        // 选择国家
        val locationArray = resources.getStringArray(R.array.location)
        // Preselects the entry equal to the current domainSuffix. If no entry matches, the spinner
        // keeps its default position. The listener is attached afterwards, and its equality guard
        // makes any selection callback for the current value a no-op.
        for (index in locationArray.indices) {
            if (locationArray[index] == GlobalConfig.domainSuffix) {
                binding.spinnerLocation.setSelection(index)
                break
            }
        }
        binding.spinnerLocation.onItemSelectedListener = LocationSpinnerListener(locationArray, this)

        // 选择环境
        val envArray = resources.getStringArray(R.array.env)
        for (index in envArray.indices) {
            if (envArray[index] == GlobalConfig.urlEnv) {
                binding.spinnerEnv.setSelection(index)
                break
            }
        }
        binding.spinnerEnv.onItemSelectedListener = EnvSpinnerListener(envArray, this)

        // Applies settings already written by the spinners or the mock button: reconnect push to
        // the new websocket URL, re-register support, and drop the login state and session before
        // the app exits.
        binding.btnApplyEnv.setOnClickListener {
            ServiceLocator.get(IPushMessageService::class.java)?.reconnect(GlobalConfig.cometWsUrl)
            SupportConfig.register(GlobalConfig.foodSupportUrl)
            LoginStateRegistry.clearLoginState(null)
            AppPrefs.setSessionTimeout(-1L)
            AppLogger.log(TAG) { "LogUrlMessage: ${GlobalConfig.baseUrl}" }

            ToastUtil.show(this, "1秒后自动退出程序", 1)

            LoginServiceHelper.resetSession()
            GlobalScope.launch {
                ExitAfterDelayCoroutine()
            }
        }

        binding.btnMockUrl.setOnClickListener {
            // Does nothing when the mock URL is already the base URL.
            if ("https://food-dev.test.example/yapi/mock/47/" == GlobalConfig.baseUrl) return@setOnClickListener

            // Disables the apply button so the mock URL is not followed by a reapplied environment
            // before ResetUrlCoroutine runs.
            binding.btnApplyEnv.isEnabled = false

            GlobalConfig.setUrlMock("https://food-dev.test.example/yapi/mock/47/")
            ToastUtil.show(this, "3秒后自动退出程序", 1)

            GlobalScope.launch {
                ResetUrlCoroutine()
            }
        }

        binding.btnSslPinning.text = if (GlobalConfig.isCertPinnerForTestEnv) "Close SSL Pinning" else "Open SSL Pinning"
        binding.btnSslPinning.setOnClickListener {
            // Only flips the stored flag. As the toast says, pinning takes effect after a restart.
            GlobalConfig.setCertPinnerForTestEnv(!GlobalConfig.isCertPinnerForTestEnv)
            ToastUtil.show(this, if (GlobalConfig.isCertPinnerForTestEnv) "已打开SSL Pinning，重启后生效" else "已关闭SSL Pinning, 重启后生效", 0)
        }

        binding.btnSafeMode.setOnClickListener {
            SafeModeManager.activate()
        }

        binding.btnClearCookie.setOnClickListener {
            // clearCookie runs first, and then any "_SPC_PFB=" entries still returned for each API
            // host are filtered out and written back, so the branch cookie does not survive.
            GlobalScope.launch(AppDispatchers.main()) {
                val networkService = ServiceLocator.get(INetworkService::class.java) ?: return@launch
                networkService.clearCookie()
                AppPrefs.PfbPrefs.setPfbName("")
                binding.tvPfbName.setText("")

                GlobalConfig.getApiHostList().forEach { url ->
                    val newCookies = ArrayList(networkService.getCookieString(url))
                    newCookies.removeAll { it.startsWith("_SPC_PFB=") }
                    networkService.setCookieString(url, newCookies)
                }

                ToastUtil.show(this@EnvSettingActivity, "clear gateway cookie success", 0)
            }
        }

        binding.btnSetPfbBranch.setOnClickListener {
            startActivityForResult(Intent(this, PFBSearchActivity::class.java), REQUEST_CODE_PFB_SEARCH)
        }
    }

    class LocationSpinnerListener(private val locationArray: Array<String>, private val activity: EnvSettingActivity) : AdapterView.OnItemSelectedListener {
        override fun onNothingSelected(parent: AdapterView<*>?) {

        }

        override fun onItemSelected(parent: AdapterView<*>?, selectedView: View?, position: Int, id: Long) {
            // Spinners can report the already-selected item, so an unchanged domain is ignored.
            if (GlobalConfig.domainSuffix == locationArray[position].toString()) return

            GlobalConfig.setCountryDomain(locationArray[position].toString())

            // Once the domain changes, the mock button is disabled, leaving the apply button as
            // the way to restart with the new URL.
            activity.binding.btnMockUrl.isEnabled = false

            val currUrl = GlobalConfig.baseUrl
            activity.binding.tvCurrentUrl.text = "current url:\n$currUrl"
            ToastUtil.show(activity, "已修改, 请点击<应用环境>后生效", 0)
        }
    }

    class EnvSpinnerListener(private val envArray: Array<String>, private val activity: EnvSettingActivity) : AdapterView.OnItemSelectedListener {
        override fun onNothingSelected(parent: AdapterView<*>?) {

        }

        override fun onItemSelected(parent: AdapterView<*>?, selectedView: View?, position: Int, id: Long) {
            // Same guard as in the location listener: only a real change updates the environment.
            if (GlobalConfig.urlEnv == envArray[position]) return

            GlobalConfig.setUrlEnv(envArray[position])
            // Switching to "live" disables the PFB branch button. Nothing in this screen enables
            // it again.
            if (GlobalConfig.urlEnv == "live") {
                activity.binding.btnSetPfbBranch.disableClick()
            }
            activity.binding.btnMockUrl.isEnabled = false
            val currUrl = GlobalConfig.baseUrl
            activity.binding.tvCurrentUrl.text = "current url:\n$currUrl"
            ToastUtil.show(activity, "已修改, 请点击<应用环境>后生效", 0)
        }

    }

}
