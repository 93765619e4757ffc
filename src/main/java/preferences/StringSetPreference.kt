/*
 * String-set preference delegate: a null from getStringSet is replaced by the default so the
 * property stays non-null; writes store the given set with putStringSet and apply().
 */
package preferences

import android.content.SharedPreferences

class StringSetPreference(
    spName: String,
    key: String,
    defaultValue: Set<String>
) : Preference<Set<String>>(spName, key, defaultValue) {

    override fun read(sp: SharedPreferences, name: String, defaultValue: Set<String>): Set<String> =
        sp.getStringSet(name, defaultValue) ?: defaultValue

    override fun write(sp: SharedPreferences, name: String, value: Set<String>) =
        sp.edit().putStringSet(name, value).apply()
}
