/*
 * Reads a device value through a content provider's call method on API 29 and later. fetch
 * acquires a client for a fixed URI and invokes one named method. The result is accepted only when
 * an integer under one key equals 0 and a string under another key is non-empty. Every other
 * outcome reaches onError, and the client is released in finally.
 */
package com.dalveren.shpssdk.vuwuuwuvv.wwuwvwuvv.vwwwuuwwv.servicecheck;

import android.content.ContentProviderClient;
import android.content.Context;
import android.net.Uri;
import android.os.BaseBundle;
import android.os.Build;
import android.text.TextUtils;

import com.dalveren.shpssdk.codec.HexXorCodec;
import com.dalveren.shpssdk.util.SdkLog;
import com.dalveren.shpssdk.util.device.provider.ProviderCallback;

public class ContentClientProvider extends BaseServiceChecker {
    public ContentClientProvider(Context context) {
        super(context);
    }

    @Override
    public boolean isAvailable() {
        // Availability depends only on the platform version, not on whether the provider exists; a
        // missing provider shows up later in fetch as onError with supported true.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }

    @Override
    public void fetch(ProviderCallback providerCallback) {
        ContentProviderClient contentProviderClient = null;
        // With no callback or context there is nobody to report to, so the method returns without
        // calling anything.
        if (providerCallback == null || this.context == null) {
            return;
        }
        if (!isAvailable()) {
            // Here supported is false, which separates a device that cannot provide the value from
            // an attempt that failed.
            providerCallback.onError(false, null);
            return;
        }
        try {
            Uri uri = Uri.parse(HexXorCodec.decrypt("161A1901101B024C585A16195B1B00141F165B1C13101B011F020E5A1C13101B011F020E", "uuwuuuvvw"));
            contentProviderClient = this.context.getContentResolver().acquireContentProviderClient(uri);
            if (contentProviderClient != null) {
                BaseBundle bundle = contentProviderClient.call(HexXorCodec.decrypt("11120138343C31", "vwuwuuuvw"), null, null);
                // The default -1 makes a missing integer key count as failure, so only an explicit
                // 0 passes.
                if (bundle != null && bundle.getInt(HexXorCodec.decrypt("16191213", "uvvvvwuuu"), -1) == 0) {
                    String string = bundle.getString(HexXorCodec.decrypt("1F12", "vvwuuvwvw"));
                    if (!TextUtils.isEmpty(string)) {
                        providerCallback.onSuccess(string);
                        return;
                    }
                }
            }
            providerCallback.onError(true, HexXorCodec.decrypt("131805030F", "vuuwvwvwv"));
        } catch (Throwable e) {
            SdkLog.warn(e);
            providerCallback.onError(true, e.toString());
        } finally {
            if (contentProviderClient != null) {
                try {
                    // close() is only available from API 24 on
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        contentProviderClient.close();
                    } else {
                        contentProviderClient.release();
                    }
                } catch (Throwable ignored) {
                }
            }
        }
    }
}
