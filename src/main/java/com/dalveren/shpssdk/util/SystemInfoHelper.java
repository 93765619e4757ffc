package com.dalveren.shpssdk.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.Settings;

import com.dalveren.shpssdk.upload.multipart.IoUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Reads one of the system settings tables as name-value pairs, for the native layer's checks.
 */
public final class SystemInfoHelper {
    public static final int TABLE_SYSTEM = 0;
    public static final int TABLE_SECURE = 1;
    public static final int TABLE_GLOBAL = 2;

    private SystemInfoHelper() {
    }

    /**
     * Up to limit entries (0 or less: all) of table 0 (system), 1 (secure) or 2 (global); an empty
     * map for another table or when the table can't be read.
     */
    public static Map<String, String> getSystemInfoMap(Context context, int table, int limit) {
        Map<String, String> values = new HashMap<>();
        Uri uri = table == TABLE_SYSTEM ? Settings.System.CONTENT_URI
                : table == TABLE_SECURE ? Settings.Secure.CONTENT_URI
                : table == TABLE_GLOBAL ? Settings.Global.CONTENT_URI : null;
        if (context == null || uri == null) {
            return values;
        }
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{"name", "value"}, null, null, null);
            while (cursor != null && cursor.moveToNext() && (limit <= 0 || values.size() < limit)) {
                values.put(cursor.getString(0), cursor.getString(1));
            }
        } catch (Throwable t) {
            SdkLog.warn(t);
        } finally {
            IoUtils.closeQuietly(cursor);
        }
        return values;
    }
}
