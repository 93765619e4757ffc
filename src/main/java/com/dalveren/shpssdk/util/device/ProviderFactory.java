/*
 * Chooses, once when the class is initialized, which device-value provider the SDK uses, and
 * exposes it through two static calls. createProvider lowercases Build.MANUFACTURER and maps it to
 * a selector code. It does this with a switch on the string's hash code, confirmed by equals
 * against a name decoded by HexXorCodec. It then maps that code to one BaseServiceChecker
 * subclass. The instance is held in a static final field shared by query and isAvailable, so every
 * caller talks to the same checker and the choice is never revisited while the class stays loaded.
 */
package com.dalveren.shpssdk.util.device;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.dalveren.shpssdk.codec.HexXorCodec;
import com.dalveren.shpssdk.util.RiskTokenManager;
import com.dalveren.shpssdk.util.device.provider.ProviderCallback;
import com.dalveren.shpssdk.util.device.provider.SdkProvider;
import com.dalveren.shpssdk.vuwuuwuvv.wwuwvwuvv.vwwwuuwwv.servicecheck.ActionServiceChecker;
import com.dalveren.shpssdk.vuwuuwuvv.wwuwvwuvv.vwwwuuwwv.servicecheck.BaseServiceChecker;
import com.dalveren.shpssdk.vuwuuwuvv.wwuwvwuvv.vwwwuuwwv.servicecheck.ComponentIntentChecker;
import com.dalveren.shpssdk.vuwuuwuvv.wwuwvwuvv.vwwwuuwwv.servicecheck.ComponentProvider;
import com.dalveren.shpssdk.vuwuuwuvv.wwuwvwuvv.vwwwuuwwv.servicecheck.ContentClientProvider;
import com.dalveren.shpssdk.vuwuuwuvv.wwuwvwuvv.vwwwuuwwv.servicecheck.CursorProvider;
import com.dalveren.shpssdk.vuwuuwuvv.wwuwvwuvv.vwwwuuwwv.servicecheck.IntentServiceProvider;
import com.dalveren.shpssdk.vuwuuwuvv.wwuwvwuvv.vwwwuuwwv.servicecheck.ReflectiveCursorProvider;
import com.dalveren.shpssdk.vuwuuwuvv.wwuwvwuvv.vwwwuuwwv.servicecheck.ReflectiveIdChecker;
import com.dalveren.shpssdk.vuwuuwuvv.wwuwvwuvv.vwwwuuwwv.servicecheck.SignatureChecker;
import com.dalveren.shpssdk.vuwuuwuvv.wwuwvwuvv.vwwwuuwwv.servicecheck.StartServiceChecker;

public final class ProviderFactory {
    /**
     * Built during static initialization with the context that RiskTokenManager holds at that
     * moment. Because the field is final and never reassigned, that context is kept for as long as
     * the class is loaded.
     */
    private static final SdkProvider provider = createProvider(RiskTokenManager.getInstance().getContext());

    // Picks the provider implementation by device manufacturer
    private static SdkProvider createProvider(Context context) {
        // Declared without a value, but every branch of the second switch, including default,
        // assigns it, so the method returns a checker for every input.
        BaseServiceChecker baseServiceChecker;
        String manufacturer = Build.MANUFACTURER;
        // An unset or empty manufacturer becomes the empty string, which matches none of the case
        // labels below and so ends in the default BaseServiceChecker.
        String lowerCase = TextUtils.isEmpty(manufacturer) ? "" : manufacturer.toLowerCase();
        // 65535, the largest char value, serves as the no-match marker; it lies outside the codes
        // 0 to 16 set below, so it reaches the default branch of the second switch.
        char c = 65535;
        // The hash switch narrows the input to one candidate, and the equals test inside each case
        // rejects a different string that shares the hash, leaving c at 65535.
        switch (lowerCase.hashCode()) {
            case -1619859642:
                if (lowerCase.equals(HexXorCodec.decrypt("151A16141D051F17051C", "wvwwvvwvw"))) {
                    c = 14;
                    break;
                }
                break;
            case -1320380160:
                if (lowerCase.equals(HexXorCodec.decrypt("1A1813051A0005", "uvvuvuvuv"))) {
                    c = 4;
                    break;
                }
                break;
            case -1206476313:
                if (lowerCase.equals(HexXorCodec.decrypt("1D001702101C", "uuvuuuwuu"))) {
                    c = 0;
                    break;
                }
                break;
            case -1106355917:
                if (lowerCase.equals(HexXorCodec.decrypt("1910181A0118", "uuvuwwvwv"))) {
                    // Char literals stand for small codes here: '\b' is 8, '\t' is 9, '\n' is 10,
                    // '\f' is 12 and '\r' is 13, matching the numeric cases of the second switch.
                    c = '\b';
                    break;
                }
                break;
            case -934971466:
                if (lowerCase.equals(HexXorCodec.decrypt("051216191A12", "wwwuwwvvw"))) {
                    c = 3;
                    break;
                }
                break;
            case -759499589:
                if (lowerCase.equals(HexXorCodec.decrypt("0D1C16181A1E", "uuwwwwwww"))) {
                    c = '\r';
                    break;
                }
                break;
            case -151720945:
                if (lowerCase.equals(HexXorCodec.decrypt("181A02181B1A0714", "uuvwwuuuv"))) {
                    c = '\t';
                    break;
                }
                break;
            case 120939:
                if (lowerCase.equals(HexXorCodec.decrypt("0D0213", "wvvuuuuuu"))) {
                    c = 5;
                    break;
                }
                break;
            case 3003984:
                if (lowerCase.equals(HexXorCodec.decrypt("16060306", "wuvuwwuuu"))) {
                    c = 15;
                    break;
                }
                break;
            case 3418016:
                if (lowerCase.equals(HexXorCodec.decrypt("1906061A", "vvvuuuwwu"))) {
                    c = 2;
                    break;
                }
                break;
            case 3540212:
                if (lowerCase.equals(HexXorCodec.decrypt("0406031C", "wuvuwvwuu"))) {
                    c = 7;
                    break;
                }
                break;
            case 3620012:
                if (lowerCase.equals(HexXorCodec.decrypt("001F031A", "vvuuuwwvu"))) {
                    c = '\f';
                    break;
                }
                break;
            case 99462250:
                if (lowerCase.equals(HexXorCodec.decrypt("1F18191A04", "wwwuvwvuw"))) {
                    c = 1;
                    break;
                }
                break;
            case 103777484:
                if (lowerCase.equals(HexXorCodec.decrypt("18101F0D00", "uuvwuwwwu"))) {
                    c = 11;
                    break;
                }
                break;
            case 105170387:
                if (lowerCase.equals(HexXorCodec.decrypt("1803171C16", "vvuuwuvww"))) {
                    c = 16;
                    break;
                }
                break;
            case 193938747:
                if (lowerCase.equals(HexXorCodec.decrypt("111207051A121906", "wwuwwwvuu"))) {
                    c = 6;
                    break;
                }
                break;
            case 1864941562:
                if (lowerCase.equals(HexXorCodec.decrypt("04161B05031B10", "wwvvvuwwv"))) {
                    c = '\n';
                    break;
                }
                break;
        }
        // Seventeen selector codes collapse onto ten checker classes, with several codes sharing a
        // class; for example, codes 2, 3 and 4 all yield a SignatureChecker.
        switch (c) {
            case 0:
            case 1:
                baseServiceChecker = new IntentServiceProvider(context);
                break;
            case 2:
            case 3:
            case 4:
                baseServiceChecker = new SignatureChecker(context);
                break;
            case 5:
            case 6:
            case 7:
                baseServiceChecker = new StartServiceChecker(context);
                break;
            case '\b':
            case '\t':
                baseServiceChecker = new ComponentProvider(context);
                break;
            case '\n':
                baseServiceChecker = new ComponentIntentChecker(context);
                break;
            case 11:
                baseServiceChecker = new CursorProvider(context);
                break;
            case '\f':
                baseServiceChecker = new ReflectiveCursorProvider(context);
                break;
            case '\r':
            case 14:
                baseServiceChecker = new ReflectiveIdChecker(context);
                break;
            case 15:
                baseServiceChecker = new ActionServiceChecker(context);
                break;
            case 16:
                baseServiceChecker = new ContentClientProvider(context);
                break;
            // Reached for an unmatched manufacturer and for a hash match whose equals test failed.
            default:
                baseServiceChecker = new BaseServiceChecker(context);
                break;
        }
        return baseServiceChecker;
    }

    /**
     * A null callback is dropped without any call, so the caller gets neither onSuccess nor
     * onError. Otherwise the request goes straight to the shared provider's fetch.
     */
    public static void query(ProviderCallback providerCallback) {
        if (providerCallback != null) {
            provider.fetch(providerCallback);
        }
    }

    /**
     * Reports only the chosen provider's own check; no other provider is tried when this one is
     * unavailable.
     */
    public static boolean isAvailable() {
        return provider.isAvailable();
    }
}
