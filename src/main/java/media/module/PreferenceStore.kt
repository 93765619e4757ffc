package media.module

import android.content.SharedPreferences
import storage.KeyValueStoreFactory

/** A named key-value store of strings: the app's own, or one driver's. */
class PreferenceStore(private val preferences: SharedPreferences) {

    fun getString(key: String): String? = preferences.getString(key, null)

    fun putString(key: String, value: String?) {
        preferences.edit().putString(key, value).apply()
    }
}

/** Hands out the app-wide store and each driver's store ("user_<driver id>"). */
object PreferenceStoreFactory {

    private const val APP_STORE = "app_store"

    fun get(): PreferenceStore = PreferenceStore(KeyValueStoreFactory.preferencesFor(APP_STORE))

    fun create(userId: String): PreferenceStore = PreferenceStore(KeyValueStoreFactory.preferencesFor("user_$userId"))
}
