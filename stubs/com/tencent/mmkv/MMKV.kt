/*
 * Stand-in for Tencent MMKV (a key-value store with native code): each MMKV id keeps its values in
 * a SharedPreferences file of its own ("mmkv_<id>") under the app's data dir.
 */
package com.tencent.mmkv

import android.content.Context
import android.content.SharedPreferences

class MMKV private constructor(private val prefs: SharedPreferences) : SharedPreferences, SharedPreferences.Editor {

    companion object {
        const val SINGLE_PROCESS_MODE = 1
        const val MULTI_PROCESS_MODE = 2

        private var context: Context? = null
        private var rootDir: String? = null

        /** Sets the store up for the process and returns its root dir. */
        @JvmStatic
        fun initialize(ctx: Context): String {
            val app = ctx.applicationContext ?: ctx
            context = app
            val dir = app.filesDir.absolutePath + "/mmkv"
            rootDir = dir
            return dir
        }

        /** The root dir, or null before [initialize]. */
        @JvmStatic
        fun getRootDir(): String? = rootDir

        /**
         * The mode argument is ignored: each id opens a private SharedPreferences file, so
         * MULTI_PROCESS_MODE shares nothing across processes in this stub, unlike MMKV, which
         * supports multi-process access.
         */
        @JvmStatic
        @JvmOverloads
        fun mmkvWithID(id: String, mode: Int = SINGLE_PROCESS_MODE): MMKV {
            val ctx = context ?: throw IllegalStateException("You should Call MMKV.initialize() first.")
            return MMKV(ctx.getSharedPreferences("mmkv_$id", Context.MODE_PRIVATE))
        }
    }

    fun allKeys(): Array<String>? = prefs.all.keys.toTypedArray().takeIf { it.isNotEmpty() }

    fun count(): Long = prefs.all.size.toLong()

    fun decodeString(key: String, defaultValue: String?): String? = prefs.getString(key, defaultValue)

    fun encode(key: String, value: String?): Boolean = prefs.edit().putString(key, value).commit()

    fun removeValuesForKeys(keys: Array<String>) {
        val editor = prefs.edit()
        keys.forEach { editor.remove(it) }
        editor.apply()
    }

    fun clearAll() {
        prefs.edit().clear().apply()
    }

    // SharedPreferences: reads go to the backing file.
    override fun getAll(): MutableMap<String, *> = prefs.all
    override fun getString(key: String?, defValue: String?): String? = prefs.getString(key, defValue)
    override fun getStringSet(key: String?, defValues: MutableSet<String>?): MutableSet<String>? =
        prefs.getStringSet(key, defValues)
    override fun getInt(key: String?, defValue: Int): Int = prefs.getInt(key, defValue)
    override fun getLong(key: String?, defValue: Long): Long = prefs.getLong(key, defValue)
    override fun getFloat(key: String?, defValue: Float): Float = prefs.getFloat(key, defValue)
    override fun getBoolean(key: String?, defValue: Boolean): Boolean = prefs.getBoolean(key, defValue)
    override fun contains(key: String?): Boolean = prefs.contains(key)
    override fun edit(): SharedPreferences.Editor = this
    /**
     * Change listeners are handed to the backing file and fire here, while MMKV throws
     * UnsupportedOperationException for both registering and unregistering them.
     */
    override fun registerOnSharedPreferenceChangeListener(listener: SharedPreferences.OnSharedPreferenceChangeListener?) =
        prefs.registerOnSharedPreferenceChangeListener(listener)
    override fun unregisterOnSharedPreferenceChangeListener(listener: SharedPreferences.OnSharedPreferenceChangeListener?) =
        prefs.unregisterOnSharedPreferenceChangeListener(listener)

    // Editor: like MMKV, every write is stored at once; apply and commit have nothing left to do.
    override fun putString(key: String?, value: String?): SharedPreferences.Editor = apply { prefs.edit().putString(key, value).commit() }
    override fun putStringSet(key: String?, values: MutableSet<String>?): SharedPreferences.Editor =
        apply { prefs.edit().putStringSet(key, values).commit() }
    override fun putInt(key: String?, value: Int): SharedPreferences.Editor = apply { prefs.edit().putInt(key, value).commit() }
    override fun putLong(key: String?, value: Long): SharedPreferences.Editor = apply { prefs.edit().putLong(key, value).commit() }
    override fun putFloat(key: String?, value: Float): SharedPreferences.Editor = apply { prefs.edit().putFloat(key, value).commit() }
    override fun putBoolean(key: String?, value: Boolean): SharedPreferences.Editor = apply { prefs.edit().putBoolean(key, value).commit() }
    override fun remove(key: String?): SharedPreferences.Editor = apply { prefs.edit().remove(key).commit() }
    override fun clear(): SharedPreferences.Editor = apply { prefs.edit().clear().commit() }
    override fun commit(): Boolean = true
    override fun apply() {}
}
