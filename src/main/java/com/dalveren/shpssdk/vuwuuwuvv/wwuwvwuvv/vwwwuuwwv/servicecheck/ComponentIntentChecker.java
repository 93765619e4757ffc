/*
 * Targets one remote service by explicit package and class name, using the base binder query with
 * the default transaction code 1 and an empty reply parcel. Availability is an installed-package
 * check, and the request parcel starts with an interface token.
 */
package com.dalveren.shpssdk.vuwuuwuvv.wwuwvwuvv.vwwwuuwwv.servicecheck;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Parcel;

import com.dalveren.shpssdk.util.SdkLog;
import com.dalveren.shpssdk.codec.HexXorCodec;

public class ComponentIntentChecker extends BaseServiceChecker {

    public ComponentIntentChecker(Context context) {
        super(context);
    }

    @Override
    public Intent buildIntent() {
        Intent intent = new Intent();
        intent.setClassName(HexXorCodec.decrypt("15191A5805161B050218115917181304191E12581313001E15131E12051204001E1513", "vvwvvwvvw"), HexXorCodec.decrypt("161A1A5806171A04001B1259171B1205181C115B1313031F14121C11061204031F14125B3110011F16133E13261007011F1613", "uuwvuvwwu"));
        return intent;
    }

    @Override
    public boolean isAvailable() {
        try {
            if (context != null) {
                PackageInfo packageInfo = context.getPackageManager().getPackageInfo(
                                            HexXorCodec.decrypt("1619185905171804021B115B16181207181E11581112001F16121E11051005001F1612", "uvuwvvuww"), 0);
                // getPackageInfo throws NameNotFoundException for a missing package, so the catch
                // below is the usual path to false. A null context also yields false.
                return (packageInfo != null);
            }
        } catch (Throwable e) {
            SdkLog.warn(e);
            e.printStackTrace();
        }
        return false;
    }
    @Override
    public Parcel createRequestParcel() {
        final Parcel data = super.createRequestParcel();
        data.writeInterfaceToken(HexXorCodec.decrypt("151A1A5B06161A0500181259141B1305191C125B1310031E14131C12061207031E14135B3F3112031C14123F11251005031C1412", "vuwuuwwvu"));
        return data;
    }
}
