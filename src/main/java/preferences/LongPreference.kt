/*
 * Long preference delegate: reads with getLong, which returns the default when the key is absent,
 * and writes through apply(), which does not wait for disk.
 */
package preferences

import android.content.SharedPreferences

class LongPreference(
    spName: String,
    key: String,
    defaultValue: Long
) : Preference<Long>(spName, key, defaultValue) {

    override fun read(sp: SharedPreferences, name: String, defaultValue: Long): Long =
        sp.getLong(name, defaultValue)

    override fun write(sp: SharedPreferences, name: String, value: Long) =
        sp.edit().putLong(name, value).apply()
}
