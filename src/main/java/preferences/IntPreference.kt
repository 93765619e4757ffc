/*
 * Int preference delegate: reads with getInt, which returns the default when the key is absent,
 * and writes through apply(), which does not wait for disk.
 */
package preferences

import android.content.SharedPreferences

class IntPreference(
    spName: String,
    key: String,
    defaultValue: Int
) : Preference<Int>(spName, key, defaultValue) {

    override fun read(sp: SharedPreferences, name: String, defaultValue: Int): Int =
        sp.getInt(name, defaultValue)

    override fun write(sp: SharedPreferences, name: String, value: Int) =
        sp.edit().putInt(name, value).apply()
}
