/*
 * Float preference delegate: reads with getFloat, which returns the default when the key is
 * absent, and writes through apply(), which does not block for the disk write.
 */
package preferences

import android.content.SharedPreferences

class FloatPreference(
    spName: String,
    key: String,
    defaultValue: Float
) : Preference<Float>(spName, key, defaultValue) {

    override fun read(sp: SharedPreferences, name: String, defaultValue: Float): Float =
        sp.getFloat(name, defaultValue)

    override fun write(sp: SharedPreferences, name: String, value: Float) =
        sp.edit().putFloat(name, value).apply()
}
