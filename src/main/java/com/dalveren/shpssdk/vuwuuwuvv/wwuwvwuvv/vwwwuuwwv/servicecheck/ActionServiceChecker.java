/*
 * Configures the base binder query for one remote service. The bind intent carries both an action
 * and an explicit component, and the checker counts as available when a specific package is
 * installed. It uses transaction code 3 instead of the base default 1. An interface token is
 * written into the request parcel before the base class sends it, so the remote side can check
 * which interface the call targets.
 */
package com.dalveren.shpssdk.vuwuuwuvv.wwuwvwuvv.vwwwuuwwv.servicecheck;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Parcel;

import com.dalveren.shpssdk.codec.HexXorCodec;

public class ActionServiceChecker extends BaseServiceChecker {

    public ActionServiceChecker(Context context) {
        super(context);
    }

    @Override
    public Intent buildIntent() {
        Intent intent = new Intent();
        intent.setAction(HexXorCodec.decrypt("1618185B17050205591804145B1715031F181B5934363533242528313E31", "uwuuvvwvw"));
        intent.setComponent(new ComponentName(HexXorCodec.decrypt("15191A5916050005591B051659240305061B131B12190317070F333F32", "vvwwwvuvw"), HexXorCodec.decrypt("15181B5B17040206591B04175B250207051B131A131B0216050C333F33582603070719121B12180117050E313E32241307001E1410", "vwvuvwwuw")));
        return intent;
    }

    @Override
    public int getVersion() {
        return 3;
    }

    @Override
    public boolean isAvailable() {
        try {
            // Flag 0 asks only for basic package info. Any failure, including an absent package,
            // makes this return false, which the base query2 reports as onError(false, null).
            context.getPackageManager().getPackageInfo(HexXorCodec.decrypt("1619185B170403065B1805145B2502060519101B101B0216040C313C32", "uvuuvwvuu"), 0);
            return true;
        } catch (Throwable e) {
            e.printStackTrace();
            return false;
        }

    }

    @Override
    public Parcel createRequestParcel() {
        final Parcel data = super.createRequestParcel();
        data.writeInterfaceToken(HexXorCodec.decrypt("16181B58170602045B180417582500070719101A13180214050E313C33583F321C13361C111B3F1802100511141612", "uwvvvuwwu"));
        return data;
    }

}
