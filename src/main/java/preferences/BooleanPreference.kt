/*
 * Boolean preference delegate: reads with getBoolean, which returns the default when the key is
 * absent, and writes through apply(), which does not block for the disk write.
 */
package preferences

import android.content.SharedPreferences

class BooleanPreference(
    spName: String,
    key: String,
    defaultValue: Boolean
) : Preference<Boolean>(spName, key, defaultValue) {

    override fun read(sp: SharedPreferences, name: String, defaultValue: Boolean): Boolean =
        sp.getBoolean(name, defaultValue)

    override fun write(sp: SharedPreferences, name: String, value: Boolean) =
        sp.edit().putBoolean(name, value).apply()
}
