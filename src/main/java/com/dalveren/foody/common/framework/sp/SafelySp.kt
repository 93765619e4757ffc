/*
 * Keeps every preference in one in-memory map guarded by a single lock. The getters read only that
 * map, and nothing is read from disk after the first load. Each editor collects puts and removals
 * on its own; its commit applies them to the map, rewrites the whole file from the map while the
 * lock is held, and then calls the registered listeners. Because the write happens under the lock,
 * commits run one at a time.
 */
package com.dalveren.foody.common.framework.sp

import android.content.SharedPreferences
import android.util.Xml
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import org.xmlpull.v1.XmlPullParser

/**
 * SharedPreferences kept in one file in the platform's XML layout (<map> of <string>, <int>,
 * <long>, <float>, <boolean> and <set> entries), read once on creation. Each commit writes a
 * temporary file, syncs it to disk and renames it over the old one, so a crash mid-write leaves
 * the previous file whole.
 */
class SafelySp(private val file: File, @Suppress("unused") private val mode: Int) : SharedPreferences {

    /**
     * Guards map and listeners; because commit holds it for the whole file write, readers wait
     * while a commit is writing.
     */
    private val lock = Any()
    /**
     * Holds String, Int, Long, Float, Boolean or Set<String> values; commit never stores a null
     * here but removes the key instead.
     */
    private val map = HashMap<String, Any?>()
    private val listeners = LinkedHashSet<SharedPreferences.OnSharedPreferenceChangeListener>()

    init {
        load()
    }

    private fun load() {
        // A missing file leaves the map empty, as on a first run.
        if (!file.exists()) return
        try {
            FileInputStream(file).use { input ->
                val parser = Xml.newPullParser()
                parser.setInput(input, "UTF-8")
                // While inside a <set>, set is non-null and each nameless <string> child goes into
                // it rather than the map; at </set> it is stored under setName, so <set
                // name="a"><string>x</string></set> gives a = {x}.
                var set: MutableSet<String>? = null
                var setName: String? = null
                var event = parser.eventType
                while (event != XmlPullParser.END_DOCUMENT) {
                    if (event == XmlPullParser.START_TAG) {
                        val name = parser.getAttributeValue(null, "name")
                        val value = parser.getAttributeValue(null, "value")
                        when (parser.name) {
                            "string" -> if (set != null) set.add(parser.nextText()) else if (name != null) map[name] = parser.nextText()
                            "int" -> if (name != null) map[name] = value?.toInt()
                            "long" -> if (name != null) map[name] = value?.toLong()
                            "float" -> if (name != null) map[name] = value?.toFloat()
                            "boolean" -> if (name != null) map[name] = value?.toBoolean()
                            "set" -> { set = HashSet(); setName = name }
                        }
                    } else if (event == XmlPullParser.END_TAG && parser.name == "set") {
                        setName?.let { map[it] = set }
                        set = null
                        setName = null
                    }
                    event = parser.next()
                }
            }
        } catch (e: Exception) {
            // A parse error stops the load, but entries read before it stay in the map.
            SpHelper.handleException("load ${file.name}", e)
        }
    }

    /**
     * Writes the whole map to a sibling ".bak" file and renames it over the real file only if the
     * sync succeeds; any failure returns false and leaves the real file as it was.
     */
    private fun write(): Boolean {
        val tmp = File(file.path + ".bak")
        var out: FileOutputStream? = null
        return try {
            file.parentFile?.mkdirs()
            out = FileOutputStream(tmp)
            val serializer = Xml.newSerializer()
            serializer.setOutput(out, "UTF-8")
            serializer.startDocument("UTF-8", true)
            serializer.startTag(null, "map")
            for ((key, value) in map) {
                when (value) {
                    is String -> serializer.startTag(null, "string").attribute(null, "name", key).text(value).endTag(null, "string")
                    is Set<*> -> {
                        serializer.startTag(null, "set").attribute(null, "name", key)
                        value.forEach { serializer.startTag(null, "string").text(it.toString()).endTag(null, "string") }
                        serializer.endTag(null, "set")
                    }
                    null -> {}
                    else -> {
                        // Any other non-null value is written as a boolean, since the editor only
                        // puts these types.
                        val tag = when (value) { is Int -> "int"; is Long -> "long"; is Float -> "float"; else -> "boolean" }
                        serializer.startTag(null, tag).attribute(null, "name", key).attribute(null, "value", value.toString())
                            .endTag(null, tag)
                    }
                }
            }
            serializer.endTag(null, "map")
            serializer.endDocument()
            FileUtils.sync(out) && tmp.renameTo(file)
        } catch (e: Exception) {
            SpHelper.handleException("write ${file.name}", e)
            false
        } finally {
            // Closing is tried on every path, and a failure to close is ignored.
            runCatching { out?.close() }
        }
    }

    override fun getAll(): MutableMap<String, *> = synchronized(lock) { HashMap(map) }

    /**
     * A missing key, a stored null or a value of another type all give defValue, so a key holding
     * 5 read with getString returns defValue rather than throwing.
     */
    private inline fun <reified T> read(key: String?, defValue: T): T = synchronized(lock) { map[key] as? T ?: defValue }

    override fun getString(key: String?, defValue: String?): String? = read(key, defValue)

    /**
     * Returns a copy, so changing the returned set does not change the stored one.
     */
    @Suppress("UNCHECKED_CAST")
    override fun getStringSet(key: String?, defValues: MutableSet<String>?): MutableSet<String>? =
        synchronized(lock) { (map[key] as? Set<String>)?.toMutableSet() ?: defValues }

    override fun getInt(key: String?, defValue: Int): Int = read(key, defValue)

    override fun getLong(key: String?, defValue: Long): Long = read(key, defValue)

    override fun getFloat(key: String?, defValue: Float): Float = read(key, defValue)

    override fun getBoolean(key: String?, defValue: Boolean): Boolean = read(key, defValue)

    override fun contains(key: String?): Boolean = synchronized(lock) { map.containsKey(key) }

    override fun edit(): SharedPreferences.Editor = EditorImpl()

    override fun registerOnSharedPreferenceChangeListener(listener: SharedPreferences.OnSharedPreferenceChangeListener) {
        synchronized(lock) { listeners.add(listener) }
    }

    override fun unregisterOnSharedPreferenceChangeListener(listener: SharedPreferences.OnSharedPreferenceChangeListener) {
        synchronized(lock) { listeners.remove(listener) }
    }

    /**
     * Each editor keeps its own pending changes; none reach the map or the file before commit.
     */
    private inner class EditorImpl : SharedPreferences.Editor {
        private val changes = HashMap<String, Any?>()
        private var clear = false

        /**
         * A null key is dropped, and a null value marks the key for removal.
         */
        private fun put(key: String?, value: Any?) = apply { if (key != null) changes[key] = value }

        override fun putString(key: String?, value: String?) = put(key, value)
        /**
         * The set is copied, so changes the caller makes after the put do not reach what is
         * stored.
         */
        override fun putStringSet(key: String?, values: MutableSet<String>?) = put(key, values?.toSet())
        override fun putInt(key: String?, value: Int) = put(key, value)
        override fun putLong(key: String?, value: Long) = put(key, value)
        override fun putFloat(key: String?, value: Float) = put(key, value)
        override fun putBoolean(key: String?, value: Boolean) = put(key, value)
        override fun remove(key: String?) = put(key, null)
        override fun clear() = apply { clear = true }

        /**
         * The clear is applied before the puts, so clear().putInt("a", 1) leaves only a. The map
         * keeps the change even if the write fails; the result reports only the write.
         */
        override fun commit(): Boolean {
            val written: Boolean
            val notify: List<SharedPreferences.OnSharedPreferenceChangeListener>
            synchronized(lock) {
                if (clear) map.clear()
                for ((key, value) in changes) if (value == null) map.remove(key) else map[key] = value
                written = write()
                notify = listeners.toList()
            }
            // Listeners run outside the lock, each one once for every changed or removed key; keys
            // dropped only by clear are not reported.
            changes.keys.forEach { key -> notify.forEach { it.onSharedPreferenceChanged(this@SafelySp, key) } }
            return written
        }

        /**
         * Writes synchronously, the same as commit, and discards the result.
         */
        override fun apply() {
            commit()
        }
    }
}
