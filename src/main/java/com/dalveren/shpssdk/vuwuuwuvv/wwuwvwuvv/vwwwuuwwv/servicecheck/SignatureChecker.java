/*
 * Queries a remote service with a request that identifies the calling app. After the interface
 * token, the parcel carries this app's package name, a hex digest of its first signing certificate
 * and a fixed tag string, in that order. The bind intent sets both an explicit component and an
 * action. Availability requires a specific package installed with a version code of at least 1,
 * and the transaction code stays at the base default 1.
 */
package com.dalveren.shpssdk.vuwuuwuvv.wwuwvwuvv.vwwwuuwwv.servicecheck;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.os.Parcel;

import com.dalveren.shpssdk.util.SdkLog;
import com.dalveren.shpssdk.codec.HexXorCodec;

import java.security.MessageDigest;

public class SignatureChecker extends BaseServiceChecker {

    public SignatureChecker(Context context) {
        super(context);
    }

    private String getSignatureTag() {
        return HexXorCodec.decrypt("3A223C32", "uwuvuvuwu");
    }

    private String getPackageName() {
        return context != null ? context.getPackageName() : null;
    }

    // Hex digest of the first signing certificate of this app
    private String getSignatureHash() {
        Signature[] signatures = null;
        try {
            // If this lookup fails, signatures stays null and the method returns null, so the
            // request parcel carries a null string in the hash slot.
            signatures = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
        } catch (Throwable e) {
            SdkLog.warn(e);
            e.printStackTrace();
        }
        if (signatures != null && signatures.length > 0) {
            byte[] signature = signatures[0].toByteArray();
            try {
                byte[] digest = MessageDigest.getInstance(HexXorCodec.decrypt("263D3646", "uuwwvvuvw")).digest(signature);
                StringBuilder stringBuilder = new StringBuilder();
                for (byte b : digest) {
                    // OR-ing with 0x100 makes each byte print as three hex digits, and
                    // substring(1, 3) keeps the last two. For example, 0x0a becomes "10a" and then
                    // "0a", so leading zeros are preserved.
                    stringBuilder.append(Integer.toHexString(b & 0xFF | 0x100).substring(1, 3));
                }
                return stringBuilder.toString();
            } catch (Throwable e) {
                SdkLog.warn(e);
                e.printStackTrace();
            }
        }
        return null;
    }

    @Override
    public Intent buildIntent() {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(HexXorCodec.decrypt("14181B5B1E130E02170759190513181E12", "wwvuvvwvv"), HexXorCodec.decrypt("141A18591D130F0117075B1A0710181F11583E111019011F100C251207031E1613", "wuuwuvvuv")));
        intent.setAction(HexXorCodec.decrypt("1416031E1A19581419185B1F120C031707581A0512191C13583826303B283E3128253224233C3432", "uuwwuwvwv"));
        return intent;
    }

    @Override
    public boolean isAvailable() {
        try {
            if (context != null) {
                PackageInfo packageInfo = context.getPackageManager().getPackageInfo(HexXorCodec.decrypt("14181A591F100F011607591807121B1F11", "wwwwwuvuw"), 0);
                final long versionCode;
                // getLongVersionCode exists from API 28 (P); older releases only have the int
                // versionCode field.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    versionCode = packageInfo.getLongVersionCode();
                } else {
                    versionCode = packageInfo.versionCode;
                }
                // A package that throws on lookup or reports version code 0 or less counts as
                // unavailable.
                return versionCode >= 1;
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
        data.writeInterfaceToken(HexXorCodec.decrypt("161A1A581E100C0317055B1806131B1C13583C3A0713183C31", "uuwvvuuwv"));
        data.writeString(getPackageName());
        data.writeString(getSignatureHash());
        data.writeString(getSignatureTag());
        return data;
    }

}
