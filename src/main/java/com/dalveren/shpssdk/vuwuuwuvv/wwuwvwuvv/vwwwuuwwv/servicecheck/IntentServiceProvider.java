/*
 * Checker that targets a service by action inside one named package. isAvailable requires both
 * that the package is installed and that some service in it answers the same action.
 * createRequestParcel adds a fixed interface token to the base parcel.
 */
package com.dalveren.shpssdk.vuwuuwuvv.wwuwvwuvv.vwwwuuwwv.servicecheck;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Parcel;

import com.dalveren.shpssdk.codec.HexXorCodec;
import com.dalveren.shpssdk.util.SdkLog;

public final class IntentServiceProvider extends BaseServiceChecker {
    public IntentServiceProvider(Context context) {
        super(context);
    }

    @Override
    public Intent buildIntent() {
        // Unlike ComponentProvider, the target is given as action plus package, so Android
        // resolves the actual component.
        Intent intent = new Intent(HexXorCodec.decrypt("141A1A580219111F05591A0713191210001F1410593927333B3F32242A243325203C3533", "wuwvwvuvv"));
        intent.setPackage(HexXorCodec.decrypt("14181B591D021600101E591E001C13", "wwvwuwwwu"));
        return intent;
    }

    @Override
    public boolean isAvailable() {
        try {
            Context context = this.context;
            if (context != null) {
                PackageManager packageManager = context.getPackageManager();
                // The result is unused: the call matters only because it throws for an uninstalled
                // package, which sends control to the catch and returns false.
                packageManager.getPackageInfo(HexXorCodec.decrypt("161A1B581F001401101C5B1E011E11", "uuvvwuuvu"), 0);
                Intent intent = new Intent(HexXorCodec.decrypt("15181B590319111E0558180612181210011F1512583826333B3E322528253224203C3433", "vwvwvvuwv"));
                intent.setPackage(HexXorCodec.decrypt("14191A581D031600121E581F011C12", "wvwvuvwww"));
                // An installed package with no matching service still yields false, since the
                // resolved list is empty.
                return !packageManager.queryIntentServices(intent, 0).isEmpty();
            }
            return false;
        } catch (Throwable e) {
            SdkLog.warn(e);
            return false;
        }
    }

    @Override
    public Parcel createRequestParcel() {
        Parcel createRequestParcel = super.createRequestParcel();
        createRequestParcel.writeInterfaceToken(HexXorCodec.decrypt("151A1B590219121C06581A0612191213031C151058161E121A5B3A0610183312001F16103F111319031F101C1004261305011F1510", "vuvwwvvuu"));
        return createRequestParcel;
    }
}
