/*
 * A test screen for the weak-GPS and weak-network failure monitors. A tester can save override
 * configs as JSON in the MMKV store "test" and turn their use on or off. The screen can also send
 * made-up GPS and URL reports to FailureMonitors and show each value the monitors emit. The
 * companion object reads the same keys, so other code can check the overrides while this activity
 * is closed. In onCreate the binding must be inflated before the load methods fill the form, and
 * the switch listeners are attached only after that.
 */
package com.dalveren.foody.driver.test

import android.os.Bundle
import android.view.View
import android.widget.CompoundButton
import androidx.lifecycle.lifecycleScope
import app.config2.GlobalConfig
import app.config3.WeakGPSMonitorConfig
import app.config3.WeakNetworkMonitorConfig
import dispatchers.AppDispatchers
import app.eventbus.FailureMonitors
import app.ui.BaseActivity
import app.ui.binding.TestFailureMonitorBinding
import com.dalveren.apm.base.gson.GsonProvider
import com.dalveren.apm.base.gson.safelyFromJson
import com.dalveren.apm.base.gson.toJson
import com.tencent.mmkv.MMKV
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class FailureMonitorTestActivity : BaseActivity() {

    private lateinit var binding: TestFailureMonitorBinding

    companion object {
        /**
         * Created the first time the companion is used, by the activity or by outside callers, so
         * MMKV must already be initialized by then; the activity and the static accessors share
         * this one store.
         */
        private val prefs = MMKV.mmkvWithID("test")

        private const val USE_TEST_GPS_CONFIG_KEY = "use_test_weak_gps_config"
        private const val TEST_GPS_CONFIG_JSON_KEY = "weak_gps_config_json"

        private const val USE_TEST_NETWORK_CONFIG_KEY = "use_test_weak_network_config"
        private const val TEST_NETWORK_CONFIG_JSON_KEY = "weak_network_config_json"

        /**
         * A flag that was never written reads as false, so overrides are off until a switch is
         * turned on.
         */
        fun isGpsTestEnabled(): Boolean = prefs.getBoolean(USE_TEST_GPS_CONFIG_KEY, false)
        fun isNetworkTestEnabled(): Boolean = prefs.getBoolean(USE_TEST_NETWORK_CONFIG_KEY, false)
        /**
         * These override accessors only forward to the test-flag and config getters above, so both
         * names always give the same answer.
         */
        fun isGpsOverrideEnabled(): Boolean = isGpsTestEnabled()
        fun isNetworkOverrideEnabled(): Boolean = isNetworkTestEnabled()
        fun gpsConfigOverride(): WeakGPSMonitorConfig = getGpsConfig()
        fun networkConfigOverride(): WeakNetworkMonitorConfig = getNetworkConfig()

        /**
         * If the key is missing or parsing yields null, the early return is skipped and a default
         * WeakGPSMonitorConfig is returned, so callers never get null.
         */
        fun getGpsConfig(): WeakGPSMonitorConfig {
            val configJson = prefs.getString(TEST_GPS_CONFIG_JSON_KEY, null)
            configJson?.let {
                GsonProvider.def().safelyFromJson<WeakGPSMonitorConfig>(it, object : TypeToken<WeakGPSMonitorConfig>() {}.type)
            }?.let { return it }
            return WeakGPSMonitorConfig()
        }

        fun getNetworkConfig(): WeakNetworkMonitorConfig {
            val configJson = prefs.getString(TEST_NETWORK_CONFIG_JSON_KEY, null)
            configJson?.let {
                GsonProvider.def().safelyFromJson<WeakNetworkMonitorConfig>(it, object : TypeToken<WeakNetworkMonitorConfig>() {}.type)
            }?.let { return it }
            return WeakNetworkMonitorConfig()
        }
    }

    /**
     * Unlike getGpsConfig, this passes the stored string to safelyFromJson even when it is null; a
     * null result falls back to the defaults, so the fields still show numbers.
     */
    private fun loadGpsConfig() {
        val useTest = prefs.getBoolean(USE_TEST_GPS_CONFIG_KEY, false)
        val gpsConfig = GsonProvider.def().safelyFromJson<WeakGPSMonitorConfig>(
            prefs.getString(TEST_GPS_CONFIG_JSON_KEY, null),
            object : TypeToken<WeakGPSMonitorConfig>() {}.type
        ) ?: WeakGPSMonitorConfig()

        binding.thresholdEditTextGps.setText(gpsConfig.threshold.toString())
        binding.durationEditTextGps.setText(gpsConfig.duration.toString())
        binding.accuracyEditTextGps.setText(gpsConfig.accuracy.toString())
        // The switch is set while it has no listener yet, so restoring its state here does not
        // write the flag back.
        binding.masterSwitchGps.isChecked = useTest
    }

    private fun loadNetworkConfig() {
        val useTest = prefs.getBoolean(USE_TEST_NETWORK_CONFIG_KEY, false)
        val networkConfig = GsonProvider.def().safelyFromJson<WeakNetworkMonitorConfig>(
            prefs.getString(TEST_NETWORK_CONFIG_JSON_KEY, null),
            object : TypeToken<WeakNetworkMonitorConfig>() {}.type
        ) ?: WeakNetworkMonitorConfig()

        binding.thresholdEditTextNetwork.setText(networkConfig.threshold.toString())
        binding.durationEditTextNetwork.setText(networkConfig.duration.toString())

        binding.masterSwitchNetwork.isChecked = useTest
    }

    /**
     * The flag is saved as soon as the switch is toggled, separately from the Save button, which
     * stores only the numeric configs.
     */
    private fun onGpsSwitchChanged(buttonView: CompoundButton, isChecked: Boolean) {
        if (isChecked) {
            prefs.putBoolean(USE_TEST_GPS_CONFIG_KEY, true)
        } else {
            prefs.putBoolean(USE_TEST_GPS_CONFIG_KEY, false)
        }
    }

    private fun onNetworkSwitchChanged(buttonView: CompoundButton, isChecked: Boolean) {
        if (isChecked) {
            prefs.putBoolean(USE_TEST_NETWORK_CONFIG_KEY, true)
        } else {
            prefs.putBoolean(USE_TEST_NETWORK_CONFIG_KEY, false)
        }
    }

    /**
     * Both configs are rebuilt from the current text fields; the override flags are left as they
     * are.
     */
    private fun onSaveClick(view: View) {
        saveNetworkConfig()
        saveGpsConfig()
    }

    private fun onDisableClick(view: View) {
        // Sends false to reportGpsFailure, and onEnableClick sends true, so the GPS monitor can be
        // driven by hand without real location changes.
        FailureMonitors.reportGpsFailure(false)
    }

    private fun onEnableClick(view: View) {
        FailureMonitors.reportGpsFailure(true)
    }

    private fun onDisableQuicDomainClick(view: View) {
        // first() throws NoSuchElementException if defaultSupportedQUICDomains is empty; only that
        // first domain receives the test reports.
        val firstDomain = GlobalConfig.defaultSupportedQUICDomains.first()
        FailureMonitors.reportUrlFailure(firstDomain, false)
    }

    private fun onEnableQuicDomainClick(view: View) {
        val firstDomain = GlobalConfig.defaultSupportedQUICDomains.first()
        FailureMonitors.reportUrlFailure(firstDomain, true)
    }

    private fun saveGpsConfig() {
        // Blank, non-numeric or out-of-range text becomes 0. For example "12" gives 12, while
        // "abc" or "3000000000" (too big for Int) gives 0.
        val threshold = binding.thresholdEditTextGps.text.toString().toIntOrNull() ?: 0
        val duration = binding.durationEditTextGps.text.toString().toLongOrNull() ?: 0L
        val accuracy = binding.accuracyEditTextGps.text.toString().toLongOrNull() ?: 0L

        // The arguments are positional, so their order must match the constructor: threshold,
        // duration, accuracy.
        val weakGPSMonitorConfig = WeakGPSMonitorConfig(threshold, duration, accuracy)

        // getGpsConfig and loadGpsConfig read this JSON back, so both sides must use the same
        // field names.
        val configJson = weakGPSMonitorConfig.toJson()

        prefs.putString(TEST_GPS_CONFIG_JSON_KEY, configJson)
    }

    private fun saveNetworkConfig() {
        // The network config has no accuracy, so only threshold and duration are parsed, with the
        // same fallback to 0.
        val threshold = binding.thresholdEditTextNetwork.text.toString().toIntOrNull() ?: 0
        val duration = binding.durationEditTextNetwork.text.toString().toLongOrNull() ?: 0L

        val weakNetworkMonitorConfig = WeakNetworkMonitorConfig(threshold, duration)
        val configJson = weakNetworkMonitorConfig.toJson()

        prefs.putString(TEST_NETWORK_CONFIG_JSON_KEY, configJson)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The binding must exist before loadGpsConfig and loadNetworkConfig, since both write into
        // its views.
        binding = TestFailureMonitorBinding.inflate(layoutInflater)
        setContentView(binding.root)

        loadGpsConfig()
        loadNetworkConfig()

        // The listeners are attached after the saved states are loaded, so only changes the user
        // makes are persisted.
        binding.masterSwitchGps.setOnCheckedChangeListener { buttonView, isChecked ->
            onGpsSwitchChanged(buttonView, isChecked)
        }
        binding.masterSwitchNetwork.setOnCheckedChangeListener { buttonView, isChecked ->
            onNetworkSwitchChanged(buttonView, isChecked)
        }

        binding.saveButton.setOnClickListener { onSaveClick(it) }

        // The collection is cancelled when the activity is destroyed; if the flow getter returns
        // null, nothing is collected.
        lifecycleScope.launch {
            FailureMonitors.gpsFlowForTesting()?.collect(GpsValueCollector(this@FailureMonitorTestActivity))
        }

        lifecycleScope.launch {
            FailureMonitors.networkFlowForTesting()?.collect(NetworkValueCollector(this@FailureMonitorTestActivity))
        }

        binding.sendGpsFailureButton.setOnClickListener { onDisableClick(it) }

        binding.sendGpsSuccessButton.setOnClickListener { onEnableClick(it) }

        binding.sendNetworkFailureButton.setOnClickListener {
            onDisableQuicDomainClick(it)
        }

        binding.sendNetworksSuccessButton.setOnClickListener { onEnableQuicDomainClick(it) }
    }

    /**
     * Shows each emitted GPS value on the dashboard, switching to the main dispatcher for the UI update.
     */
    private class GpsValueCollector(private val activity: FailureMonitorTestActivity) : FlowCollector<Int> {
        override suspend fun emit(value: Int) {
            updateValue(value)
        }

        private suspend fun updateValue(value: Int) {
            // Each emitted Int is shown as plain text, for example 3 becomes "3", and the newest
            // value replaces the one before.
            withContext(AppDispatchers.main) {
                activity.binding.logDashboardGps.text = value.toString()
            }
        }
    }

    /**
     * Works like GpsValueCollector but writes to the network dashboard; it keeps a reference to
     * the activity only while the lifecycleScope collection runs.
     */
    private class NetworkValueCollector(private val activity: FailureMonitorTestActivity) : FlowCollector<Int> {
        override suspend fun emit(value: Int) {
            updateValue(value)
        }

        private suspend fun updateValue(value: Int) {
            // Switch to the Main dispatcher for any UI operations
            withContext(AppDispatchers.main) {
                activity.binding.logDashboardNetwork.text = value.toString()
            }
        }
    }
}
