/*
 * Checker aimed at one fixed service component. It counts as available only when a particular
 * package is installed, and it prefixes its request parcel with a fixed interface token. The rest
 * of the flow comes from BaseServiceChecker.
 */
package com.dalveren.shpssdk.vuwuuwuvv.wwuwvwuvv.vwwwuuwwv.servicecheck;

import android.content.Context;
import android.content.Intent;
import android.os.Parcel;

import com.dalveren.shpssdk.codec.HexXorCodec;
import com.dalveren.shpssdk.util.SdkLog;

public class ComponentProvider extends BaseServiceChecker {
    public ComponentProvider(Context context) {
        super(context);
    }

    @Override
    public Intent buildIntent() {
        Intent intent = new Intent();
        // The intent is explicit: package and class name are set directly instead of being
        // resolved from an action.
        intent.setClassName(HexXorCodec.decrypt("14191A5B0D021F581312001E16121E12051205001E1612", "wvwuwwvvw"), HexXorCodec.decrypt("15191A5B0D001E5B1313001E16121C13061204001E16125B3310011F15121C13261207011F1512", "vvwuwuwuw"));
        return intent;
    }

    @Override
    public boolean isAvailable() {
        try {
            Context context = this.context;
            if (context != null) {
                // getPackageInfo throws when the package is absent, so a missing package ends in
                // the catch and yields false.
                return context.getPackageManager().getPackageInfo(HexXorCodec.decrypt("151A1A580C021F581113031E15131E12051004031E1513", "vuwvvwvvu"), 0) != null;
            }
            return false;
        } catch (Throwable e) {
            SdkLog.warn(e);
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public Parcel createRequestParcel() {
        // The token is written onto the parcel the base class returns, after whatever the base
        // wrote.
        Parcel createRequestParcel = super.createRequestParcel();
        createRequestParcel.writeInterfaceToken(HexXorCodec.decrypt("151A18590F021E581213031C14101E13051304031C1410593E3213001C16121C133E1802130713161612", "vuuwuwwvv"));
        return createRequestParcel;
    }
}
