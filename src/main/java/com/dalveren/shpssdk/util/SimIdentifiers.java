/*
 * Reads per-SIM-slot telephony values by reflection on TelephonyManager and SubscriptionManager,
 * for slots 0 and 1. For each slot, isSlotActive queries a SIM state by slot index; only active
 * slots go on to getSubscriptionId, whose result is the argument for a second query through
 * invokeTelephonyMethod. getImeis joins the string results and getNetworkTypes maps integer
 * results to names through networkTypeName, entries separated by a decoded delimiter. Method names
 * are decoded once into static fields; service names and output strings are decoded at each call.
 */
package com.dalveren.shpssdk.util;

import android.content.Context;
import android.os.Build;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.dalveren.shpssdk.codec.HexXorCodec;

import java.lang.reflect.Method;

public class SimIdentifiers {

    /**
     * Decoded once at class load and shared by every call.
     */
    private static final String simStateMethod = HexXorCodec.decrypt("", "");

    private static final String imeiMethod = HexXorCodec.decrypt("", "");

    private static final String meidMethod = HexXorCodec.decrypt("", "");

    private static boolean isSlotActive(final Context context, final int slot) {
        boolean result = false;
        // A null result, from a missing method or any reflection failure, leaves the slot
        // inactive; a non-numeric result makes parseInt throw into the caller's catch, ending its
        // loop early.
        final Object stateObject = invokeTelephonyMethod(context, simStateMethod, slot);
        if (stateObject != null) {
            final int status = Integer.parseInt(stateObject.toString());
            result = status != TelephonyManager.SIM_STATE_ABSENT && status != TelephonyManager.SIM_STATE_UNKNOWN;
        }
        return result;
    }

    private static int getSubscriptionId(final Context context, final int slot) {
        try {
            // Below API 22 nothing is queried and -1 is returned.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                final SubscriptionManager subscriptionManager =
                        (SubscriptionManager) context.getSystemService(HexXorCodec.decrypt("", ""));
                // Class.forName on the runtime class name reaches the concrete manager class, so
                // getMethod finds its public methods, inherited ones included.
                final Class<?> cls = Class.forName(subscriptionManager.getClass().getName());
                final Method method = cls.getMethod(HexXorCodec.decrypt("", ""), int.class);
                final Object result = method.invoke(subscriptionManager, slot);
                if (result != null) {
                    // Only the first element of the returned int[] is used; an empty array throws,
                    // is caught, and gives -1.
                    return ((int[]) result)[0];
                }
            }
        } catch (final Throwable error) {
            error.printStackTrace();
        }

        return -1;
    }

    public static String getImeis(final Context context) {
        final StringBuilder builder = new StringBuilder();
        final int maxSlots = 2;
        try {
            for (int i = 0; i < maxSlots; i++) {
                if (isSlotActive(context, i)) {
                    // The separator goes only before a later entry, yet an active slot with an
                    // empty value still leaves its separator: "A" then empty gives "A" followed by
                    // the delimiter.
                    if (builder.length() > 0) {
                        builder.append(HexXorCodec.decrypt("", ""));
                    }
                    final String imei =
                            (String) invokeTelephonyMethod(context, imeiMethod, getSubscriptionId(context, i));
                    if (!TextUtils.isEmpty(imei)) {
                        builder.append(imei);
                    }
                }
            }
        } catch (final Throwable error) {
            SdkLog.warn(error);
        }

        return builder.toString();
    }

    private static String networkTypeName(final int value) {
        // Codes 5, 6 and 12 share one name; 19 and any value outside the listed cases, including
        // -1, fall to the default name.
        switch (value) {
            case 1:
                return HexXorCodec.decrypt("", "");
            case 2:
                return HexXorCodec.decrypt("", "");
            case 3:
                return HexXorCodec.decrypt("", "");
            case 4:
                return HexXorCodec.decrypt("", "");
            case 5:
            case 6:
            case 12:
                return HexXorCodec.decrypt("", "");
            case 7:
                return HexXorCodec.decrypt("", "");
            case 8:
                return HexXorCodec.decrypt("", "");
            case 9:
                return HexXorCodec.decrypt("", "");
            case 10:
                return HexXorCodec.decrypt("", "");
            case 11:
                return HexXorCodec.decrypt("", "");
            case 13:
                return HexXorCodec.decrypt("", "");
            case 14:
                return HexXorCodec.decrypt("", "");
            case 15:
                return HexXorCodec.decrypt("", "");
            case 16:
                return HexXorCodec.decrypt("", "");
            case 17:
                return HexXorCodec.decrypt("", "");
            case 18:
                return HexXorCodec.decrypt("", "");
            case 20:
                return HexXorCodec.decrypt("", "");
            default:
                return HexXorCodec.decrypt("", "");
        }
    }

    public static String getNetworkTypes(final Context context) {
        final StringBuilder builder = new StringBuilder();
        final int maxSlots = 2;
        try {
            for (int i = 0; i < maxSlots; i++) {
                if (isSlotActive(context, i)) {
                    if (builder.length() > 0) {
                        builder.append(HexXorCodec.decrypt("", ""));
                    }
                    final Object result = invokeTelephonyMethod(context, meidMethod, getSubscriptionId(context, i));
                    // A null or non-Integer result becomes -1 and so maps to the default name,
                    // keeping one entry per active slot.
                    final int typeCode = result instanceof Integer ? (Integer) result : -1;
                    builder.append(networkTypeName(typeCode));
                }
            }
        } catch (final Throwable error) {
            SdkLog.warn(error);
        }

        return builder.toString();
    }

    private static Object invokeTelephonyMethod(final Context context, final String methodName, final int slot) {
        // A null context throws here, outside the try, and reaches the caller's catch; a null
        // manager fails inside the try and gives null.
        final TelephonyManager manager =
                (TelephonyManager) context.getSystemService(HexXorCodec.decrypt("", ""));
        try {
            final Class<?> cls = Class.forName(manager.getClass().getName());
            // The int argument is passed through unchanged; callers supply either a slot index or
            // a subscription id depending on the method.
            final Method method = cls.getMethod(methodName, int.class);
            final Object result = method.invoke(manager, slot);
            if (result != null) {
                return result;
            }
        } catch (final Throwable error) {
            error.printStackTrace();
        }
        return null;
    }
}
