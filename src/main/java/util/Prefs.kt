package util

import storage.KeyValueStoreFactory

/** The DNS switches kept on the device, in the "dns" store. */
object Prefs {

    private val prefs by LazyFactory.create { KeyValueStoreFactory.getSharedPreferences("dns") }

    fun putBoolean(key: String, value: Boolean) {
        prefs.edit().putBoolean(key, value).apply()
    }

    fun getBoolean(key: String, defaultValue: Boolean): Boolean = prefs.getBoolean(key, defaultValue)
}
