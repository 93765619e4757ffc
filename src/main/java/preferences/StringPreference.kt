/*
 * String preference delegate: getString is nullable in the platform API, so a null result is
 * replaced by the default to keep the property non-null; writes use apply().
 */
package preferences

import android.content.SharedPreferences

class StringPreference(
    spName: String,
    key: String,
    defaultValue: String
) : Preference<String>(spName, key, defaultValue) {

    override fun read(sp: SharedPreferences, name: String, defaultValue: String): String =
        sp.getString(name, defaultValue) ?: defaultValue

    override fun write(sp: SharedPreferences, name: String, value: String) =
        sp.edit().putString(name, value).apply()
}
