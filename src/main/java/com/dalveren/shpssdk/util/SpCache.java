/*
 * Wraps one SharedPreferences file, which SafelySpManager opens by a decoded name, with reads and
 * writes keyed by strings. The outer static methods take the context from RiskTokenManager and
 * turn a missing context, an empty key or any exception into the caller's default or a no-op.
 * PrefsStore keeps a soft-referenced map in front of the file. Writes go to the file and then to
 * the map, removals clear both, and string reads fill the map on their first miss. Reads pass a
 * decoded type name where a default would go, and readTyped uses it to pick the SharedPreferences
 * getter.
 */
package com.dalveren.shpssdk.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.dalveren.foody.common.framework.sp.SafelySpManager;
import com.dalveren.shpssdk.codec.HexXorCodec;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

public class SpCache {

    /**
     * Reads through PrefsStore, passing a decoded type name as the default argument. defaultValue
     * is returned when the result equals the decoded constant checked below, when the context or
     * key is missing, or when reading throws.
     */
    public static String getString(String key, String defaultValue) {
        Context context = RiskTokenManager.getInstance().getContext();
        String value;
        if (context != null && !TextUtils.isEmpty(key)) {
            try {
                value = PrefsStore.getString(context, key, HexXorCodec.decrypt("0503071E1B10", "vwuwuwuwv"));
                if (value.equals(HexXorCodec.decrypt("18031A1A", "vvvvuvwuv"))) {
                    value = defaultValue;
                }
            } catch (Throwable e) {
                e.printStackTrace();
                return defaultValue;
            }
            return value;
        } else {
            return defaultValue;
        }
    }

    /**
     * A null value throws in putValue's equals call; the catch here prints it and nothing is
     * written.
     */
    public static synchronized void putLong(String key, Long value) {
        Context context = RiskTokenManager.getInstance().getContext();
        if (context == null) {
            return;
        }
        try {
            PrefsStore.put(context, key, value);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Goes through removeFromPrefs, which drops the key from both the file and the memory cache.
     */
    public static void remove(String key) {
        Context context = RiskTokenManager.getInstance().getContext();
        if (context == null) {
            return;
        }
        try {
            PrefsStore.remove(context, key);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * PrefsStore returns the entry as text, with the getter chosen from the decoded type name, and
     * Long.parseLong converts it. Non-numeric text throws NumberFormatException, and that or any
     * other failure yields defaultValue.
     */
    public static long getLong(String key, long defaultValue) {
        Context context = RiskTokenManager.getInstance().getContext();
        if (context == null) {
            return defaultValue;
        }
        try {
            String value = PrefsStore.getString(context, key, HexXorCodec.decrypt("1B1A1910", "wuwwwwwvw"));
            if (value.equals(HexXorCodec.decrypt("1B031B1B", "uvwwuuvwv"))) {
                return defaultValue;
            }
            return Long.parseLong(value);
        } catch (Throwable t) {
            t.printStackTrace();
            return defaultValue;
        }
    }

    /**
     * Unlike putLong, this method ignores an empty key.
     */
    public static synchronized void putString(String key, String value) {
        Context context = RiskTokenManager.getInstance().getContext();
        if (context == null || TextUtils.isEmpty(key)) {
            return;
        }
        try {
            PrefsStore.put(context, key, value);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * SharedPreferences access backed by a soft-referenced in-memory cache.
     */
    public static class PrefsStore {
        /**
         * The soft reference lets the garbage collector drop the whole map under memory pressure;
         * the readers then treat it as empty, and putCache starts a new map.
         */
        private static SoftReference<Map<String, Object>> memoryCache;
        /**
         * readTyped compares these type names, ignoring case, against the default argument of a
         * read; TYPE_STRING and TYPE_STRING_ALT both select the string getter.
         */
        public static final String TYPE_STRING = HexXorCodec.decrypt("0602071E1B1129041301", "uvuwuvvwv");
        public static final String TYPE_STRING_ALT = HexXorCodec.decrypt("0401051E1910", "wuwwwwwvw");
        public static final String TYPE_INT = HexXorCodec.decrypt("1E1B03", "wuwvwuvvu");
        public static final String TYPE_LONG = HexXorCodec.decrypt("19191910", "uvwwwuvvw");
        public static final String TYPE_FLOAT = HexXorCodec.decrypt("131A181602", "uvwwvvuuv");
        public static final String TYPE_BOOLEAN = HexXorCodec.decrypt("1419181B131618", "vvwwvwvuw");

        /**
         * Creates the map on first use or after the collector cleared it. Null values are stored
         * as given, and since getCached returns null for them too, they still read as a miss.
         */
        private static void putCache(String key, Object object) {
            Map<String, Object> map;
            if (memoryCache == null) {
                map = new HashMap<>();
                memoryCache = new SoftReference<>(map);
            } else {
                Map<String, Object> current = memoryCache.get();
                if (current == null) {
                    current = new HashMap<String, Object>();
                    memoryCache = new SoftReference<>(current);
                }
                map = current;
            }
            map.put(key, object);
        }

        public static void remove(Context context, String key) {
            removeFromPrefs(context, key);
        }

        public static void put(Context context, String key, Object object) {
            putValue(context, key, object);
        }

        /**
         * Lets readTyped tell an absent key from a stored zero or false, returning null instead of
         * a typed default.
         */
        private static boolean contains(Context context, String key) {
            SharedPreferences prefs = getPrefs(context);
            if (prefs == null) {
                return false;
            }
            return prefs.contains(key);
        }

        private static void clearCache() {
            Map<String, Object> map;
            if (memoryCache != null && (map = memoryCache.get()) != null) {
                map.clear();
            }
        }

        private static void removeFromPrefs(Context context, String key) {
            SharedPreferences prefs = getPrefs(context);
            if (prefs == null) {
                return;
            }
            // commit writes synchronously before the cached entry is dropped.
            prefs.edit().remove(key).commit();
            removeCached(key);
        }

        public static String getString(Context context, String key, String value) {
            return getStringOrLoad(context, key, value);
        }

        private static long getLongFromPrefs(Context context, String key, long defValue) {
            SharedPreferences prefs = getPrefs(context);
            if (prefs == null) {
                return defValue;
            }
            return prefs.getLong(key, defValue);
        }

        private static Object getCached(String key) {
            Map<String, Object> map;
            if (memoryCache == null || (map = memoryCache.get()) == null) {
                return null;
            }
            return map.get(key);
        }

        /**
         * Returns null when the key is absent or the type name matches none of the constants.
         * Reading a value with a getter for a different stored type makes SharedPreferences throw
         * ClassCastException, which the outer catch turns into the default.
         */
        private static Object readTyped(Context context, String key, String defaultVal) {
            if (!contains(context, key)) {
                return null;
            }
            if (defaultVal.equalsIgnoreCase(TYPE_STRING_ALT)) {
                return getStringFromPrefs(context, key, null);
            } else if (defaultVal.equalsIgnoreCase(TYPE_BOOLEAN)) {
                return Boolean.valueOf(getBoolean(context, key, false));
            } else if (defaultVal.equalsIgnoreCase(TYPE_INT)) {
                return Integer.valueOf(getInt(context, key, 0));
            } else if (defaultVal.equalsIgnoreCase(TYPE_LONG)) {
                return Long.valueOf(getLongFromPrefs(context, key, 0L));
            } else if (defaultVal.equalsIgnoreCase(TYPE_FLOAT)) {
                return Float.valueOf(getFloatFromPrefs(context, key, 0.0f));
            } else if (defaultVal.equalsIgnoreCase(TYPE_STRING)) {
                return getStringFromPrefs(context, key, null);
            } else {
                return null;
            }
        }

        private static Map<String, ?> getAllPrefs(Context context) {
            return getPrefs(context).getAll();
        }

        private static float getFloatFromPrefs(Context context, String key, float def) {
            SharedPreferences prefs = getPrefs(context);
            if (prefs == null) {
                return def;
            }
            return prefs.getFloat(key, def);
        }

        private static void clearAll(Context context) {
            SharedPreferences.Editor editor = getPrefs(context).edit();
            editor.clear();
            editor.commit();
            clearCache();
        }

        /**
         * Skips the write when the cache already holds an equal value; for example, putting Long 5
         * twice commits only once. This depends on the cache matching the file. A value of any
         * type other than Boolean, String, Integer, Long or Float commits an empty edit but is
         * still cached.
         */
        private static synchronized <T> void putValue(Context context, String key, T value) {
            SharedPreferences prefs = getPrefs(context);
            if (prefs == null) {
                return;
            }
            if (value.equals(getCached(key))) {
                return;
            }
            SharedPreferences.Editor editor = prefs.edit();
            if (value instanceof Boolean) {
                editor.putBoolean(key, ((Boolean) value).booleanValue());
            }
            if (value instanceof String) {
                editor.putString(key, (String) value);
            }
            if (value instanceof Integer) {
                editor.putInt(key, ((Integer) value).intValue());
            }
            if (value instanceof Long) {
                editor.putLong(key, ((Long) value).longValue());
            }
            if (value instanceof Float) {
                editor.putFloat(key, ((Float) value).floatValue());
            }
            // Because commit is synchronous, the cache is updated only after the file holds the
            // value.
            editor.commit();
            putCache(key, value);
        }

        private static int getInt(Context context, String key, int defValue) {
            SharedPreferences prefs = getPrefs(context);
            if (prefs == null) {
                return defValue;
            }
            return prefs.getInt(key, defValue);
        }

        private static void removeCached(String key) {
            Map<String, Object> map;
            if (memoryCache != null
                    && !TextUtils.isEmpty(key)
                    && (map = memoryCache.get()) != null
                    && map.containsKey(key)) {
                map.remove(key);
            }
        }

        /**
         * The context is only checked for null; SafelySpManager picks the file by its decoded
         * name, with argument 0.
         */
        private static SharedPreferences getPrefs(Context context) {
            if (context == null) {
                return null;
            }
            return SafelySpManager.getSafelySp(HexXorCodec.decrypt("24263D131B0510052904062A1B161C1B", "wvuvwuuwv"), 0);
        }

        /**
         * Checks the cache first; on a miss it reads through readTyped and caches whatever comes
         * back. Concatenating with "" turns any value into text, so Long 42 becomes "42" and a
         * null result becomes the string "null" rather than null.
         */
        private static String getStringOrLoad(Context context, String key, String defaultValue) {
            Object value = getCached(key);
            if (value == null) {
                value = readTyped(context, key, defaultValue);
                putCache(key, value);
            }
            return value + "";
        }

        private static boolean getBoolean(Context context, String key, boolean defValue) {
            SharedPreferences prefs = getPrefs(context);
            if (prefs == null) {
                return defValue;
            }
            return prefs.getBoolean(key, defValue);
        }

        private static String getStringFromPrefs(Context context, String key, String defaultValue) {
            SharedPreferences prefs = getPrefs(context);
            if (prefs == null) {
                return defaultValue;
            }
            return prefs.getString(key, defaultValue);
        }
    }
}
