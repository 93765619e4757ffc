package storage

import android.content.SharedPreferences
import com.dalveren.foody.common.framework.sp.SafelySpManager

/**
 * Hands out the app's named key-value stores. Each name is one preferences file, made and cached by
 * [SafelySpManager], so every caller of a name shares one instance. Callers reach it under several
 * names.
 */
object KeyValueStoreFactory {

    @JvmStatic
    fun getSharedPreferences(name: String): SharedPreferences = SafelySpManager.getSafelySp(name)!!

    @JvmStatic
    fun getPreferences(name: String): SharedPreferences = getSharedPreferences(name)

    fun preferencesFor(name: String): SharedPreferences = getSharedPreferences(name)

    fun sharedPreferences(name: String): SharedPreferences = getSharedPreferences(name)

    fun get(name: String): SharedPreferences = getSharedPreferences(name)
}
