/*
 * Obtains an identifier string by reflection instead of binding a service. The constructor loads a
 * class by name, creates an instance and looks up two methods that each take a Context. query2
 * calls the primary method and, when that yields null or empty, the fallback, then reports the
 * first non-empty string or an error. A failed lookup leaves its field null, which
 * invokeStringMethod treats as a null result.
 */
package com.dalveren.shpssdk.vuwuuwuvv.wwuwvwuvv.vwwwuuwwv.servicecheck;

import android.content.Context;
import android.text.TextUtils;

import com.dalveren.shpssdk.util.SdkLog;
import com.dalveren.shpssdk.util.device.provider.ProviderCallback;
import com.dalveren.shpssdk.codec.HexXorCodec;

import java.lang.reflect.Method;

public class ReflectiveIdChecker extends BaseServiceChecker {

    private Class clazz;
    private Method primaryMethod;
    private Method fallbackMethod;
    private Object instance;

    public ReflectiveIdChecker(Context context) {
        super(context);

        try {
            clazz = Class.forName(HexXorCodec.decrypt("15191A5B14181104191F12591C11581C1B061A583E1125041A001F1213053C180619", "vvwuuvuvv"));
            instance = clazz.newInstance();
        } catch (Throwable e) {
            SdkLog.warn(e);
            e.printStackTrace();
            // Without an instance neither method could be called, so both lookups are skipped and
            // both method fields stay null.
            return;
        }

        try {
            primaryMethod = clazz.getMethod(HexXorCodec.decrypt("10100139343F32", "wuuvuvvuv"), Context.class);
        } catch (Throwable e) {
            SdkLog.warn(e);
            e.printStackTrace();
        }

        try {
            fallbackMethod = clazz.getMethod(HexXorCodec.decrypt("10120131121117021A0322313C33", "wwuuwwvwv"), Context.class);
        } catch (Throwable e) {
            SdkLog.warn(e);
            e.printStackTrace();
        }

    }

    private String invokeStringMethod(Context context, Method method) {
        if (instance == null || method == null) {
            return null;
        }

        try {
            // A return value that is not a String makes the cast throw; that is caught and turned
            // into null like any other invocation failure.
            return (String) method.invoke(instance, context);
        } catch (Throwable e) {
            SdkLog.warn(e);
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public boolean isAvailable() {
        try {
            // This check only tests that the class loads, so it can pass even when the constructor
            // failed to create an instance. query2 then ends in onError(true, ...) through the
            // empty-id path.
            Class.forName(HexXorCodec.decrypt("151A185B141B13071A1F115B1C115B1E18051A5B3C11250718031C1210073C18051B", "vuuuuuwuu"));
            return true;
        } catch (Throwable e) {
            SdkLog.warn(e);
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void query2(ProviderCallback callback) {
        if (callback == null || context == null) {
            return;
        }

        if (!isAvailable()) {
            callback.onError(false, null);
            return;
        }

        String id = invokeStringMethod(context, primaryMethod);
        if (TextUtils.isEmpty(id)) {
            id = invokeStringMethod(context, fallbackMethod);
        }

        if (TextUtils.isEmpty(id)) {
            callback.onError(true, HexXorCodec.decrypt("101A07010E", "uwwuwwwwv"));
        } else {
            callback.onSuccess(id);
        }
    }

}
