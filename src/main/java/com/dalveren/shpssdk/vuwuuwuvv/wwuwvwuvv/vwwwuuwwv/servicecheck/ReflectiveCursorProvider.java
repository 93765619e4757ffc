/*
 * Gates on a value read by reflection and, when it matches, queries a content URI for a single
 * named column. readReflectiveValue feeds isAvailable, and fetch checks isAvailable before
 * querying. The first row's column becomes the onSuccess value. A missing row, an empty value or
 * an exception becomes onError.
 */
package com.dalveren.shpssdk.vuwuuwuvv.wwuwvwuvv.vwwwuuwwv.servicecheck;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.dalveren.shpssdk.codec.HexXorCodec;
import com.dalveren.shpssdk.upload.multipart.IoUtils;
import com.dalveren.shpssdk.util.SdkLog;
import com.dalveren.shpssdk.util.device.provider.ProviderCallback;

public class ReflectiveCursorProvider extends BaseServiceChecker {
    public ReflectiveCursorProvider(Context context) {
        super(context);
    }

    // Invokes a static (String, String) method found by reflection; falls back to the default on any failure
    private String readReflectiveValue(String key, String defaultValue) {
        try {
            Class<?> cls = Class.forName(HexXorCodec.decrypt("17181205181F1359190558250E0402121A260419061205021E1205", "vvvwwvwwv"));
            // invoke receives cls as its target, which a static method ignores. The result is cast
            // to String, so a non-String return throws and falls through to the default.
            return (String) cls.getMethod(HexXorCodec.decrypt("121203", "uwwvvuvuv"), String.class, String.class).invoke(cls, key, defaultValue);
        } catch (Throwable e) {
            SdkLog.warn(e);
            e.printStackTrace();
            return defaultValue;
        }
    }

    @Override
    public boolean isAvailable() {
        // On any reflection failure readReflectiveValue returns its second argument, so that
        // fallback is compared with the expected constant just like a real reading.
        return TextUtils.equals(readReflectiveValue(HexXorCodec.decrypt("051004041E040258040C06581E131218021E131C13051E1358050205051905031212", "uuvwwwvvw"), HexXorCodec.decrypt("45", "uuuwvwvuw")), HexXorCodec.decrypt("44", "uuvuwwwwv"));
    }

    @Override
    public void fetch(ProviderCallback providerCallback) {
        if (providerCallback == null || this.context == null) {
            return;
        }
        if (!isAvailable()) {
            providerCallback.onError(false, null);
            return;
        }
        Cursor cursor = null;
        try {
            // Every query parameter besides the URI is null, so all columns are requested with no
            // selection, arguments or sort order.
            cursor = this.context.getContentResolver().query(Uri.parse(HexXorCodec.decrypt("141A1B031318034C5958161A1A58001E001959031804583F13260418031C131304583F12121B011E101F12043F135A3A363F32", "wuuwvvwvv")), null, null, null, null);
            // With a null or empty cursor, onError is called the same way as for an empty value.
            if (cursor != null && cursor.moveToNext()) {
                // moveToNext on a freshly returned cursor lands on the first row, so only that row
                // is read.
                String string = cursor.getString(cursor.getColumnIndex(HexXorCodec.decrypt("03171A0310", "uvvvuvwwu")));
                if (TextUtils.isEmpty(string)) {
                    providerCallback.onError(true, HexXorCodec.decrypt("121B06010E", "wvvuwuvvu"));
                } else {
                    providerCallback.onSuccess(string);
                }
            } else {
                providerCallback.onError(true, HexXorCodec.decrypt("121B06010E", "wvvuwuvvu"));
            }
        } catch (Throwable e) {
            SdkLog.warn(e);
            e.printStackTrace();
            providerCallback.onError(true, e.toString());
        } finally {
            IoUtils.closeQuietly(cursor);
        }
    }
}
