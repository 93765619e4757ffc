/*
 * A debug screen that lets a tester switch a stub-debug flag and fetch two JSON config files from
 * a host typed in by hand. onCreate binds the switch to a boolean preference, shows the stored
 * config text and fills the host field from the default shared preferences. A fetch tap starts a
 * background coroutine that downloads native-config.json and then drawer-config-android.json. It
 * saves each body into a string preference on the main dispatcher and finally redraws the text
 * view. The three delegated preferences are the state shared by the toggle, the first display and
 * the fetch.
 */
package com.dalveren.foody.driver.test

import android.os.Bundle
import android.preference.PreferenceManager
import android.content.SharedPreferences
import android.util.Log
import android.view.View
import android.widget.CompoundButton
import androidx.appcompat.app.AppCompatActivity
import app.foreground.AppContextHolder
import binding.ActivityRnStubConfigBinding
import com.dalveren.android.network.service.INetworkService
import com.dalveren.foody.driver.widgets.ToastUtil
import dispatchers.AppDispatchers
import util.LazyFactory
import preferences.BooleanPreference
import preferences.StringPreference
import report.ErrorReporter
import service.ServiceLocator
import java.io.BufferedInputStream
import java.io.InputStreamReader
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class RNStubConfigActivity : AppCompatActivity() {

    private lateinit var binding: ActivityRnStubConfigBinding

    /**
     * Stored in the "global" store under "enable_stub_debug" with false as the default, so the
     * switch starts unchecked until it is turned on.
     */
    private var mRNConfigDebugEnable by BooleanPreference("global", "enable_stub_debug", false)
    /**
     * "N/A" is shown until a fetch reads native-config.json, whose raw body then replaces it.
     */
    private var mRNStubDebugConfig by StringPreference("global", "exclusivePages", "N/A")
    /**
     * Holds the raw body of drawer-config-android.json once fetched, "N/A" before that.
     */
    private var mDrawerConfig by StringPreference("global", "drawerConfig", "N/A")

    /**
     * Built lazily through DefaultPrefsProvider, so the default preferences are first looked up
     * when onCreate reads the host.
     */
    private val sharedPrefs by LazyFactory.create(DefaultPrefsProvider)
    /**
     * Looked up once per activity instance; if it is null, every fetch acts as a failed first
     * request and stops after one toast.
     */
    private val networkService: INetworkService? = ServiceLocator.get(INetworkService::class.java)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityRnStubConfigBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Set before the listener is attached, so restoring the stored value does not call
        // onDebugToggled.
        binding.switchStubDebug.isChecked = mRNConfigDebugEnable
        binding.switchStubDebug.setOnCheckedChangeListener(::onDebugToggled)

        binding.tvConfig.text = formatConfigText(mRNStubDebugConfig, mDrawerConfig)

        sharedPrefs.getString("debug_http_host", "N/A").let {
            binding.etHost.setText(it)
            // The click handler reads the current text of etHost on each tap, so edits made after
            // the screen opened are passed to the fetch.
            binding.btnFetch.setOnClickListener { view -> onFetchClicked(binding.etHost.text.toString(), view) }
        }
    }

    private fun onDebugToggled(button: CompoundButton?, checked: Boolean) {
        // Writes through to the preference on each toggle; the screen does not read it back.
        mRNConfigDebugEnable = checked
    }

    /**
     * For "{}" and "[]" this gives "native-config.json:\n\n
     * {}\n----------\ndrawer-config-android.json:\n\n[]"; the first value gets a leading space and
     * the second does not.
     */
    private fun formatConfigText(nativeConfig: String, drawerConfig: String) =
        "native-config.json:\n\n $nativeConfig\n----------\ndrawer-config-android.json:\n\n" +
                drawerConfig

    private fun onFetchClicked(host: String?, view: View) {
        ToastUtil.show(this, "fetching...", 0)
        // GlobalScope is not tied to the activity, so the fetch keeps running after the screen
        // closes, and the final binding update can still run.
        GlobalScope.launch(AppDispatchers.background()) {
            var nativeConfig = "N/A"
            var drawerConfig = "N/A"

            // A null here also covers a null networkService; after the failure toast the drawer
            // file is not requested.
            val resp = networkService?.doGet("http://$host/assets/strings/i18n/native-config.json")
            if (resp == null) {
                withContext(AppDispatchers.main()) {
                    ToastUtil.show(this@RNStubConfigActivity, "fetch native-config.json failed", 0)
                }
                return@launch
            }

            // Failures while reading are logged and reported instead of thrown; streams are always closed
            resp.body()?.byteStream()?.let { stream ->
                try {
                    val buffered = BufferedInputStream(stream)
                    try {
                        // readText loads the whole body into memory as UTF-8; if it throws,
                        // nativeConfig stays "N/A" and the preference keeps its old value.
                        nativeConfig = InputStreamReader(buffered, Charsets.UTF_8).readText()
                        withContext(AppDispatchers.main()) {
                            // The preference is written on the main dispatcher, while the local
                            // copy is kept for the text view at the end.
                            mRNStubDebugConfig = nativeConfig
                        }
                    } catch (e: Throwable) {
                        if (AppContextHolder.isDebug()) {
                            Log.d("safelyUse", "block:${e.message}")
                        }
                        ErrorReporter.report(e, "safelyUse block fail")
                    } finally {
                        try {
                            buffered.close()
                        } catch (e: Throwable) {
                            if (AppContextHolder.isDebug()) {
                                Log.d("safelyUse", "close:${e.message}")
                            }
                        }
                    }
                } catch (e: Throwable) {
                    if (AppContextHolder.isDebug()) {
                        Log.d("safelyUse", "block:${e.message}")
                    }
                    ErrorReporter.report(e, "safelyUse block fail")
                } finally {
                    try {
                        // Close errors are only logged in debug builds and never reported, so a
                        // failed close does not stop the second request.
                        stream.close()
                    } catch (e: Throwable) {
                        if (AppContextHolder.isDebug()) {
                            Log.d("safelyUse", "close:${e.message}")
                        }
                    }
                }
            }

            // Reached when the first response is non-null, even if its body was null or could not
            // be read.
            val resp2 =
                networkService?.doGet("http://$host/assets/strings/i18n/drawer-config-android.json")
            if (resp2 == null) {
                withContext(AppDispatchers.main()) {
                    ToastUtil.show(this@RNStubConfigActivity, "fetch drawer-config-android.json failed", 0)
                }
                return@launch
            }

            // Same read-and-store steps as the first file, but the result goes to mDrawerConfig.
            resp2.body()?.byteStream()?.let { stream ->
                try {
                    val buffered = BufferedInputStream(stream)
                    try {
                        drawerConfig = InputStreamReader(buffered, Charsets.UTF_8).readText()
                        withContext(AppDispatchers.main()) {
                            mDrawerConfig = drawerConfig
                        }
                    } catch (e: Throwable) {
                        if (AppContextHolder.isDebug()) {
                            Log.d("safelyUse", "block:${e.message}")
                        }
                        ErrorReporter.report(e, "safelyUse block fail")
                    } finally {
                        try {
                            buffered.close()
                        } catch (e: Throwable) {
                            if (AppContextHolder.isDebug()) {
                                Log.d("safelyUse", "close:${e.message}")
                            }
                        }
                    }
                } catch (e: Throwable) {
                    if (AppContextHolder.isDebug()) {
                        Log.d("safelyUse", "block:${e.message}")
                    }
                    ErrorReporter.report(e, "safelyUse block fail")
                } finally {
                    try {
                        stream.close()
                    } catch (e: Throwable) {
                        if (AppContextHolder.isDebug()) {
                            Log.d("safelyUse", "close:${e.message}")
                        }
                    }
                }
            }

            // Runs even when a body failed to read; for example, a read error on the drawer file
            // shows the fresh native text above "N/A".
            withContext(AppDispatchers.main()) {
                binding.tvConfig.text = formatConfigText(nativeConfig, drawerConfig)
            }
        }
    }

    /**
     * Gives LazyFactory the default SharedPreferences of the application context rather than of
     * this activity.
     */
    private object DefaultPrefsProvider : Function0<SharedPreferences> {
        override fun invoke(): SharedPreferences =
            PreferenceManager.getDefaultSharedPreferences(AppContextHolder.getAppContext())
    }
}
