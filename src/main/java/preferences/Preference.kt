/*
 * Base class for typed preference delegates. Each subclass supplies read and write for one
 * SharedPreferences value type, and getValue and setValue pass every property access to them with
 * the fixed key and default.
 */
package preferences

import android.content.SharedPreferences
import storage.KeyValueStoreFactory
import kotlin.properties.ReadWriteProperty
import util.LazyFactory
import kotlin.reflect.KProperty

/**
 * Property delegate that reads and writes [key] in the shared preferences file [spName].
 */
abstract class Preference<T>(
    private val spName: String,
    private val key: String,
    private val defaultValue: T
) : ReadWriteProperty<Any?, T> {

    val preferences by LazyFactory.create { KeyValueStoreFactory.getSharedPreferences(spName) }

    abstract fun read(sp: SharedPreferences, name: String, defaultValue: T): T

    abstract fun write(sp: SharedPreferences, name: String, value: T)

    /**
     * The value is read on each access and never cached here, so a later change made elsewhere to
     * this key shows up on the next read.
     */
    override fun getValue(thisRef: Any?, property: KProperty<*>) = read(preferences, key, defaultValue)

    override fun setValue(thisRef: Any?, property: KProperty<*>, value: T) = write(preferences, key, value)
}
