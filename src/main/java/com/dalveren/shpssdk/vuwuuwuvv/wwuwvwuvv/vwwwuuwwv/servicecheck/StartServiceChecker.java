/*
 * Starts a remote service, then runs the base binder query against it with transaction code 3.
 * query2 calls startTargetService first and delegates to the base query2 only when startService
 * returned a component. Otherwise it reports onError(false, null), the same signal the base class
 * uses for an unavailable service. Both the start intent and the bind intent carry this app's
 * package name as an extra, and the request parcel begins with an interface token.
 */
package com.dalveren.shpssdk.vuwuuwuvv.wwuwvwuvv.vwwwuuwwv.servicecheck;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Parcel;

import com.dalveren.shpssdk.util.SdkLog;
import com.dalveren.shpssdk.util.device.provider.ProviderCallback;
import com.dalveren.shpssdk.codec.HexXorCodec;

public class StartServiceChecker extends BaseServiceChecker {

    public StartServiceChecker(Context context) {
        super(context);
    }

    // The remote service has to be started before it can be bound
    private boolean startTargetService() {
        try {
            Intent intent = new Intent();
            intent.setClassName(HexXorCodec.decrypt("14181A591A111E11591A0416", "wwwwwuwuw"), HexXorCodec.decrypt("15191B5B1B131C13591B05175B051207011E1513583805163E1B241304001C1512", "vvvuvwuww"));
            intent.setPackage(HexXorCodec.decrypt("15191B5818121F11591B0517", "vvvvuvvuw"));
            intent.setAction(HexXorCodec.decrypt("1618185B1502185B1806165B1414031F1A1B5B040114050358061007011C1612", "uwuuwwvuu"));
            intent.putExtra(HexXorCodec.decrypt("15191B5B15001B581A051758051607141B59061D111B161810", "vvvuwuuvw"), context.getPackageName());
            intent.putExtra(HexXorCodec.decrypt("151A1B581702185918051458061405171A5B0400181F1B041303", "vuvvuwvwu"), true);
            // startService returns null when the service cannot be found. Security or
            // background-start restrictions throw instead, and the catch turns them into false.
            if (context.startService(intent) != null) {
                return true;
            }
        } catch (Throwable e) {
            SdkLog.warn(e);
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public Intent buildIntent() {
        Intent intent = new Intent();
        intent.setClassName(HexXorCodec.decrypt("1419185B1A121E13581A0514", "wvuuwvwwv"), HexXorCodec.decrypt("16181A591A121E125918041659041305001E1612593A04173E12241005011E1413", "uwwwwvwvw"));
        intent.setAction(HexXorCodec.decrypt("16181B5B150318591A0616581414021F18195B151F1B13021959041005001C1413", "uwvuwvvww"));
        intent.putExtra(HexXorCodec.decrypt("16191B5B150218581B061758051605171B58051D111B161A13", "uvvuwwvvv"), context.getPackageName());
        return intent;
    }

    @Override
    public int getVersion() {
        return 3;
    }

    @Override
    public boolean isAvailable() {
        try {
            if (context != null) {
                PackageManager sPackageManager = context.getPackageManager();
                // Availability only checks that the package is installed; whether the service can
                // start is decided earlier, in query2, before the base class calls this.
                PackageInfo packageInfo = sPackageManager.getPackageInfo(HexXorCodec.decrypt("15181B591A131E135B1B0417", "vwvwwwwwu"), 0);
                return (null != packageInfo);
            }
        } catch (Throwable e) {
            SdkLog.warn(e);
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void query2(ProviderCallback callback) {
        // When starting fails, the service counts as not present.
        if (startTargetService()) {
            super.query2(callback);
        } else if (callback != null) {
            callback.onError(false, null);
        }
    }

    @Override
    public Parcel createRequestParcel() {
        final Parcel data = super.createRequestParcel();
        data.writeInterfaceToken(HexXorCodec.decrypt("161A1B59140219581B1C17583A05163E123E1B01130510161413", "uuvwvwwvw"));
        return data;
    }

}
