/*
 * Reads a device value from a content provider queried by URI. isAvailable first checks that the
 * provider's authority resolves. fetch then runs the query with one selection argument and takes a
 * single named column from the first row. It returns that through onSuccess, reports an empty
 * result or an exception through onError, and closes the cursor in finally.
 */
package com.dalveren.shpssdk.vuwuuwuvv.wwuwvwuvv.vwwwuuwwv.servicecheck;

import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.dalveren.shpssdk.codec.HexXorCodec;
import com.dalveren.shpssdk.upload.multipart.IoUtils;
import com.dalveren.shpssdk.util.SdkLog;
import com.dalveren.shpssdk.util.device.provider.ProviderCallback;

public class CursorProvider extends BaseServiceChecker {
    public CursorProvider(Context context) {
        super(context);
    }

    /**
     * Returns null for a null or closed cursor and when the named column is absent; otherwise it
     * reads the first row.
     */
    private String getStringFromCursor(Cursor cursor) {
        if (cursor == null || cursor.isClosed()) {
            return null;
        }
        cursor.moveToFirst();
        int columnIndex = cursor.getColumnIndex(HexXorCodec.decrypt("00141B0312", "vuwvwuuvv"));
        if (columnIndex >= 0) {
            return cursor.getString(columnIndex);
        }
        return null;
    }

    @Override
    public boolean isAvailable() {
        try {
            // A null context throws here and is caught, so the method reports false instead of
            // failing.
            PackageManager packageManager = this.context.getPackageManager();
            if (packageManager == null || packageManager.resolveContentProvider(HexXorCodec.decrypt("16191B581B101E0D005B101A0F1B1059180510181F1205111C", "uvvvvuwwu"), 0) == null) {
                return false;
            }
            return true;
        } catch (Throwable e) {
            SdkLog.warn(e);
            e.printStackTrace();
            return false;
        }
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
            Uri uri = Uri.parse(HexXorCodec.decrypt("151919031018014D5A5915181A5B1B101E0F0358111B0C1B10591A0613191E1105111C5A", "vvwwuvuwu"));
            // Only the selection-arguments parameter is filled in; projection, selection and sort
            // order are null.
            cursor = this.context.getContentResolver().query(uri, null, null, new String[]{HexXorCodec.decrypt("18141E13", "wuwwuuvwv")}, null);
            String stringFromCursor = getStringFromCursor(cursor);
            // Both null and empty values, including the null returned for a missing column, are
            // reported as onError with supported true.
            if (TextUtils.isEmpty(stringFromCursor)) {
                providerCallback.onError(true, HexXorCodec.decrypt("131807010C", "vuwuuvvvu"));
            } else {
                providerCallback.onSuccess(stringFromCursor);
            }
        } catch (Throwable e) {
            SdkLog.warn(e);
            providerCallback.onError(true, e.toString());
        } finally {
            IoUtils.closeQuietly(cursor);
        }
    }
}
