package filemark

import storage.KeyValueStoreFactory
import util.LazyFactory

/** The IO monitor's marks on files, by path, kept on the device in the "io_file_mark" store. */
object FileMarkStore {
    private val prefs by LazyFactory.create { KeyValueStoreFactory.getSharedPreferences("io_file_mark") }

    fun putBoolean(path: String, value: Boolean) {
        prefs.edit().putBoolean(path, value).apply()
    }

    fun getBoolean(path: String, defaultValue: Boolean): Boolean = prefs.getBoolean(path, defaultValue)
}
