package configloader

import android.content.Context
import app.foreground.AppContextHolder
import endpointconfig.ConfigCenter
import endpointregistry.EndpointRegistry
import logging.Logger2
import org.json.JSONObject

/**
 * Loads the endpoint configs kept on the device (one JSON text per endpoint key, in the
 * "mms_endpoint_config" preferences) into the config center, and tells each key's callbacks.
 */
class ConfigLoader private constructor() {

    fun load() {
        val prefs = AppContextHolder.getAppContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        prefs.all.forEach { (key, value) ->
            val text = value as? String ?: return@forEach
            if (runCatching { JSONObject(text) }.isFailure) {
                Logger2.warn(TAG, "skip endpoint $key: not a JSON object")
                return@forEach
            }
            ConfigCenter.getInstance().putEndpoint(key, text)
            EndpointRegistry.getInstance().dispatchConfigChanged(key, false)
        }
    }

    companion object {
        private const val TAG = "MMSConfigLoader"
        private const val PREFS = "mms_endpoint_config"
        private val instance = ConfigLoader()

        @JvmStatic
        fun getInstance(): ConfigLoader = instance
    }
}
