/*
 * Passes commands between Java and a native library. createResult and createBytesResult fill a
 * ResultParcel, and invokeNative hands it to the native method vuwuuwvu, which writes resultFlags
 * and rawValue back into that same object. requestString builds a source string, runs a command
 * and returns Base64 text only when the native side reports flag 3 with a payload; other outcomes
 * go to ErrorReporter status slot 64. queryAction and performAction map integer codes through
 * ActionTypes.Action to device, package, certificate-extension and config lookups, and return null
 * on a type mismatch or any Throwable. The static initializer loads the library on first use of
 * the class, before any native method can run.
 */
package com.dalveren.shpssdk;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import com.dalveren.shpssdk.codec.HexXorCodec;
import com.dalveren.shpssdk.util.AccessibilityServiceScanner;
import com.dalveren.shpssdk.util.ActionTypes;
import com.dalveren.shpssdk.util.CryptoUtils;
import com.dalveren.shpssdk.util.DeviceInfo;
import com.dalveren.shpssdk.util.DisplayUtils;
import com.dalveren.shpssdk.util.ErrorReporter;
import com.dalveren.shpssdk.util.HookDetector;
import com.dalveren.shpssdk.util.InputDeviceCollector;
import com.dalveren.shpssdk.util.PackageInfoHolder;
import com.dalveren.shpssdk.util.PackageUtils;
import com.dalveren.shpssdk.util.ReflectUtil;
import com.dalveren.shpssdk.util.ReflectionUtils;
import com.dalveren.shpssdk.util.RiskTokenManager;
import com.dalveren.shpssdk.util.RiskTokenManager2;
import com.dalveren.shpssdk.util.SdkLog;
import com.dalveren.shpssdk.util.SystemInfoHelper;
import com.dalveren.shpssdk.cert.extension.CertExtension;
import com.dalveren.shpssdk.config.RemoteConfig;
import com.dalveren.shpssdk.util.location.MockLocationStatus;
import com.dalveren.shpssdk.timesync.ntp.TimeSyncManager;

import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;

/**
 * JNI bridge to native SDK command execution.
 */
public class NativeBridge {
    /**
     * A compile-time constant, so classes that read it get 423 inlined when they are compiled.
     */
    public static final int SDK_VERSION_CODE = 423;

    /**
     * Worked out once during class initialization by HexXorCodec.decrypt from a hex string and a
     * key string. The plain text is never written in the source.
     */
    public static final String DECODED_VALUE = HexXorCodec.decrypt("061D070406111D", "uuwwuuvuv");

    /**
     * The first decrypted string is the format pattern and the second fills it. No Locale is
     * passed, so the device's default format locale applies.
     */
    public static final String FORMATTED_VALUE = String.format(
            HexXorCodec.decrypt("1A1E175006580418", "vwuuuvwwv"),
            HexXorCodec.decrypt("061E060504111E", "uvvvwuuuv"));

    /** The native library's file name that the installed package must hold. */
    public static final String SDK_VERSION_NAME = FORMATTED_VALUE;

    static {
        try {
            // Runs when the class is initialized, so the load is attempted before any native
            // method here can be called. A failure is recorded and swallowed, so class
            // initialization still succeeds. Later native calls then throw, and invokeNative and
            // reportAppState catch that.
            System.loadLibrary(HexXorCodec.decrypt("061E060504131C", "uvvvwwwvu"));
            // Status slot 2 becomes DONE only after a successful load. On failure it keeps
            // whatever value it had.
            ErrorReporter.setStatus(
                    2,
                    ErrorReporter.TokenStatus.DONE);
        } catch (Throwable tr) {
            ErrorReporter.recordThrowable(tr);
            SdkLog.error(tr);
        }
    }

    /**
     * Execute a command and return a result parcel.
     */
    public static ResultParcel createResult(int command, String resultSource) {
        // resultCode carries the command into native code, and a null or empty source becomes "".
        // For example, createResult(0xFFFA, null) sends resultSource "".
        ResultParcel result = new ResultParcel();
        result.resultCode = command;
        result.resultSource = TextUtils.isEmpty(resultSource) ? "" : resultSource;
        // The parcel is changed in place, so the returned object carries the flags written by
        // native code or by the error paths in invokeNative.
        invokeNative(result);
        return result;
    }

    public static String requestWithFlag(String key, boolean enabled) {
        // The flag chooses between command 0xFFFE (65534) and 0xFFEF (65519). The key goes through
        // the same formatting in both cases.
        int command = enabled ? 0xFFFE : 0xFFEF;
        return requestString(command, key);
    }

    public static String requestStatus() {
        // With a null key, the formatted source is built around an empty string.
        return requestString(0xFFFA, null);
    }

    public static String requestInfo() {
        return requestString(0xFFFF, null);
    }

    public static void reportAppState() {
        try {
            int errorCode = RiskTokenManager.getInstance().getErrorCode();
            // Sends the token manager's current error code to native code. Any Throwable,
            // including a link error after a failed library load, is checked, logged and not
            // rethrown.
            vuwuuwvv(errorCode);
        } catch (Throwable tr) {
            ErrorReporter.isKnownError(tr);
            SdkLog.error(tr);
        }
    }

    private static String requestString(int command, String key) {
        // Locale.ENGLISH keeps the formatting independent of the device locale. The key, or "" for
        // null, is the only argument.
        String source = String.format(
                Locale.ENGLISH,
                HexXorCodec.decrypt("0C55031A1D1219544C555204570B", "wwwuvwwvv"),
                key == null ? "" : key);
        ResultParcel result = createResult(command, source);
        String output = null;
        // -1 comes from the catch in invokeNative, which has already recorded the failure, so
        // nothing more is reported here.
        if (result.resultFlags == -1) {
            output = null;
        } else if (result.resultFlags == 3 && result.rawValue != null && result.rawValue.length > 0) {
            try {
                output = CryptoUtils.base64Encode(result.rawValue);
            } catch (Throwable tr) {
                SdkLog.error(tr);
                ErrorReporter.setStatus(
                        64,
                        ErrorReporter.TokenStatus.DECODE_FAILED);
            }
        } else {
            // a completed call without payload is reported apart from any other state
            ErrorReporter.setStatus(
                    64,
                    result.resultFlags == 3
                            ? ErrorReporter.TokenStatus.FAILED
                            : ErrorReporter.TokenStatus.UNKNOWN);
        }
        // Null on every path except a successful Base64 encoding.
        return output;
    }

    // Log Action
    public static void logMessage(int logLevel, String message) {
        // A null or empty message is dropped before the level is checked.
        if (TextUtils.isEmpty(message)) {
            return;
        }
        // Levels 2, 3, 5 and 6 match android.util.Log VERBOSE, DEBUG, WARN and ERROR. INFO (4),
        // ASSERT (7) and any other value are silently ignored.
        switch (logLevel) {
            case 2: {
                SdkLog.verbose(message);
                break;
            }
            case 3: {
                SdkLog.debug(message);
                break;
            }
            case 5: {
                SdkLog.warn(message);
                break;
            }
            case 6: {
                SdkLog.error(message);
                break;
            }
            default: {
                break;
            }
        }
    }

    /**
     * Returns a result for a native-side query code. Each case checks the runtime type of input
     * and answers null when it does not match.
     */
    public static Object queryAction(int code, Object input) {
        Context context = RiskTokenManager.getInstance().getContext();
        // output holds the application context. NOOP returns it, and INVOKE_STATIC_CONTEXT passes
        // it as the Context argument.
        Object output = context;
        Object value = null;
        try {
            switch (ActionTypes.Action.fromValue(code)) {
                case NOT_FOUND:
                    // codes without an action entry; only 4140 is answered
                    return code == 4140 ? DeviceInfo.getContextInfo(context) : null;
                case READ_AND_MARK:
                    value = input instanceof String
                            ? RemoteConfig.getInstance().readAndMark((String) input)
                            : null;
                    return value;
                case CHECK_SIGNATURE:
                    value = input instanceof String
                            ? ReflectionUtils.checkMemberSignature(context, (String) input, false)
                            : null;
                    return value;
                case CHECK_SIGNATURE_STRICT:
                    value = input instanceof String
                            ? ReflectionUtils.checkMemberSignature(context, (String) input, true)
                            : null;
                    return value;
                // The getter's result is turned into a String by concatenation with "", so a
                // numeric kind of 5 comes back as "5". The next three cases work the same way.
                case GET_FIRST_KIND:
                    return input instanceof CertExtension
                            ? ((CertExtension) input).getFirstKind() + ""
                            : null;
                case GET_THIRD_KIND:
                    return input instanceof CertExtension
                            ? ((CertExtension) input).getThirdKind() + ""
                            : null;
                case GET_SECOND_KIND:
                    return input instanceof CertExtension
                            ? ((CertExtension) input).getSecondKind() + ""
                            : null;
                case GET_EXTENSION_TYPE:
                    return input instanceof CertExtension
                            ? ((CertExtension) input).getExtensionType() + ""
                            : null;
                case NOOP:
                    return output;
                case GET_GLES_INFO:
                    // Only index 1 of the returned array is used. An array shorter than two
                    // elements throws, and the outer catch turns that into null.
                    value = DisplayUtils.getGlesInfo()[1];
                    return value;
                case FROM_CERTIFICATE:
                    // On a parse failure, the exception message is returned instead of null. The
                    // caller must therefore check whether it got a CertExtension or a String.
                    if (input instanceof X509Certificate) {
                        try {
                            value = CertExtension.fromCertificate((X509Certificate) input);
                        } catch (Exception e) {
                            value = e.getMessage();
                        }
                        return value;
                    }
                    return null;
                case SYNC_TIME:
                    value = TimeSyncManager.getInstance().getSyncedTimeString();
                    return value;
                case GET_APK_PATH:
                    value = PackageInfoHolder.getInstance().getApkPath();
                    return value;
                case GET_FILE_NAMES:
                    value = PackageInfoHolder.getInstance().getFileNames();
                    return value;
                case GET_PACKAGE_NAME:
                    value = PackageInfoHolder.getInstance().getPackageName();
                    return value;
                case GET_DEVICE_NAMES:
                    value = InputDeviceCollector.getDeviceNames();
                    return value;
                case GET_WIFI_SSIDS:
                    // A non-Integer input falls back to argument 0.
                    String[] ssids = DeviceInfo.getWifiSsids(
                            context,
                            input instanceof Integer ? (Integer) input : 0);
                    // An empty array gives null rather than an empty list.
                    return ssids.length > 0 ? Arrays.asList(ssids) : null;
                case INVOKE_STATIC_BOOLEAN:
                    // Three reflective steps run in a chain, and each stops with null if the one
                    // before gave nothing usable. The static method must return Boolean.TRUE, the
                    // static field must be non-null, and then a no-arg method is invoked on that
                    // field's value.
                    value = ReflectUtil.invokeStaticByNameNoArg(
                            HexXorCodec.decrypt("14191B58061D1805131258051E1A051210020517151D100759261E18061313210716161D1204", "wvvvuuwuv"),
                            HexXorCodec.decrypt("1E063C181F031E141B1E0F1012", "wuuvvwwuw"));
                    if (!(value instanceof Boolean) || !((Boolean) value)) {
                        return null;
                    }
                    value = ReflectUtil.getStaticFieldByName(
                            HexXorCodec.decrypt("14191B5B041F1806121258051D18071213030517151E1205591B1A07583B38273E333E1619121A1005", "wvvuwwwvw"),
                            HexXorCodec.decrypt("3E38262336383630", "wvuwwvuuv"));
                    if (value == null) {
                        return null;
                    }
                    value = ReflectUtil.invokeNoArg(
                            value,
                            HexXorCodec.decrypt("1210013B3A263E31", "uuuvwvwuv"));
                    return value;
                case INVOKE_STATIC_CONTEXT:
                    // A static no-arg method supplies an instance. A method on it that takes a
                    // Context is then called with the application context, or null is returned
                    // when no instance came back.
                    Object instance = ReflectUtil.invokeStaticByNameNoArg(
                            HexXorCodec.decrypt("161A1B581406050411190C13045B3705070433190F13073A1C15", "uuvvuvuww"),
                            HexXorCodec.decrypt("1212013E18050116191612", "uwuwvvuww"));
                    value = instance != null
                            ? ReflectUtil.invokeWithArg(
                                instance,
                                HexXorCodec.decrypt("1110013705060433190F1007233C32", "vuuvuvwuu"),
                                Context.class,
                                output)
                            : null;
                    return value;
                case CHECK_NATIVE_METHOD:
                    value = input instanceof String
                            ? HookDetector.getInstance().checkNativeMethod((String) input)
                            : null;
                    return value;
                case GET_EXEC_OUTPUT_VALUES:
                    value = DeviceInfo.getExecOutputValues();
                    return value;
                case IS_UNRESTRICTED:
                    if (input instanceof CertExtension) {
                        // Returns one of two single-character strings produced by HexXorCodec, one
                        // for each boolean outcome.
                        value = ((CertExtension) input).isUnrestricted()
                                ? HexXorCodec.decrypt("44", "uvvuuvwwu")
                                : HexXorCodec.decrypt("46", "vwvvuvwuu");
                        return value;
                    }
                    return null;
                case GET_LOCATED_ENTRY_VALUE:
                    // Raw Pair from the extension; only second is returned and first is discarded.
                    // Every GET_LOCATED_* case below follows this same pattern, with null for a
                    // non-CertExtension input or a null Pair.
                    Pair locatedValue = input instanceof CertExtension
                            ? ((CertExtension) input).getLocatedEntryValue()
                            : null;
                    return locatedValue != null ? locatedValue.second : null;
                case GET_LOCATED_FLAG_TEXT:
                    locatedValue = input instanceof CertExtension
                            ? ((CertExtension) input).getLocatedFlagText()
                            : null;
                    return locatedValue != null ? locatedValue.second : null;
                case GET_LOCATED_LIST_TEXT:
                    locatedValue = input instanceof CertExtension
                            ? ((CertExtension) input).getLocatedListText()
                            : null;
                    return locatedValue != null ? locatedValue.second : null;
                case GET_LOCATED_LIST_NAME:
                    locatedValue = input instanceof CertExtension
                            ? ((CertExtension) input).getLocatedListName()
                            : null;
                    return locatedValue != null ? locatedValue.second : null;
                case GET_LOCATED_BYTES_TEXT:
                    locatedValue = input instanceof CertExtension
                            ? ((CertExtension) input).getLocatedBytesText()
                            : null;
                    return locatedValue != null ? locatedValue.second : null;
                case GET_LOCATED_FIFTH_TEXT:
                    locatedValue = input instanceof CertExtension
                            ? ((CertExtension) input).getLocatedFifthText()
                            : null;
                    return locatedValue != null ? locatedValue.second : null;
                case GET_LOCATED_FIRST_TEXT:
                    locatedValue = input instanceof CertExtension
                            ? ((CertExtension) input).getLocatedFirstText()
                            : null;
                    return locatedValue != null ? locatedValue.second : null;
                case GET_LOCATED_FOURTH_TEXT:
                    locatedValue = input instanceof CertExtension
                            ? ((CertExtension) input).getLocatedFourthText()
                            : null;
                    return locatedValue != null ? locatedValue.second : null;
                case GET_LOCATED_THIRD_TEXT:
                    locatedValue = input instanceof CertExtension
                            ? ((CertExtension) input).getLocatedThirdText()
                            : null;
                    return locatedValue != null ? locatedValue.second : null;
                case GET_LOCATED_SECOND_TEXT:
                    locatedValue = input instanceof CertExtension
                            ? ((CertExtension) input).getLocatedSecondText()
                            : null;
                    return locatedValue != null ? locatedValue.second : null;
                case GET_LOCATED_INTEGER_ONE:
                    locatedValue = input instanceof CertExtension
                            ? ((CertExtension) input).getLocatedIntegerOne()
                            : null;
                    return locatedValue != null ? locatedValue.second : null;
                case GET_LOCATED_INTEGER_TWO:
                    locatedValue = input instanceof CertExtension
                            ? ((CertExtension) input).getLocatedIntegerTwo()
                            : null;
                    return locatedValue != null ? locatedValue.second : null;
                case GET_LOCATED_INTEGER_FOUR:
                    locatedValue = input instanceof CertExtension
                            ? ((CertExtension) input).getLocatedIntegerFour()
                            : null;
                    return locatedValue != null ? locatedValue.second : null;
                case GET_LOCATED_INTEGER_THREE:
                    locatedValue = input instanceof CertExtension
                            ? ((CertExtension) input).getLocatedIntegerThree()
                            : null;
                    return locatedValue != null ? locatedValue.second : null;
                case GET_LOCATED_ENCODED_BYTES:
                    locatedValue = input instanceof CertExtension
                            ? ((CertExtension) input).getLocatedEncodedBytes()
                            : null;
                    return locatedValue != null ? locatedValue.second : null;
                case GET_RISK_TOKEN_SERVER:
                    value = RiskTokenManager.getInstance().getRiskTokenServer();
                    return value;
                case GET_RUNNING_TASK_PACKAGES:
                    // Only the first element of the returned Pair is used, with false passed as
                    // the second argument.
                    value = DeviceInfo.getRunningTaskPackages(context, false).first;
                    return value;
                case GET_INPUT_METHOD_PACKAGES:
                    // The cast assumes first holds a String[]. A null there makes length throw,
                    // which the outer catch turns into null; an empty array also gives null.
                    String[] methods = (String[]) DeviceInfo.getInputMethodPackages(context, false).first;
                    value = methods.length > 0 ? Arrays.asList(methods) : null;
                    return value;
                case GET_NETWORK_INTERFACE:
                    value = DeviceInfo.getNetworkInterfaceName(context);
                    return value;
                case GET_MOCK_LOCATION_STATUS:
                    // The singleton is obtained before the static status is read, so any setup its
                    // creation performs runs first.
                    MockLocationStatus.getInstance();
                    value = MockLocationStatus.getStatus();
                    return value;
                case GET_OWN_SIGNATURE_HASH:
                    value = DeviceInfo.getOwnSignatureHash(context);
                    return value;
                case GET_INSTALL_TIME_INFO:
                    return input instanceof String ? PackageUtils.getInstallTimeInfo(context, (String) input) : null;
                case GET_SECURITY_STATUS_CODE:
                    value = DeviceInfo.getSecurityStatusCode();
                    return value;
                case GET_PACKAGE_SIGNATURE_HASH:
                    value = input instanceof String
                            ? DeviceInfo.getPackageSignatureHash(context, (String) input)
                            : null;
                    return value;
                case GET_RISK_TOKEN_EXTRA:
                    value = RiskTokenManager.getInstance().getRiskTokenExtra();
                    return value;
                case GET_CACHED_TOKEN:
                    value = RiskTokenManager2.getInstance().getCachedToken();
                    return value;
                case HANDLE_INSTALL_DATA:
                    // Only a HashMap is handed on; other Map types are ignored. This case returns
                    // null either way.
                    if (input instanceof HashMap) {
                        ShpssInstall.getInstance().handleInstallData((HashMap) input);
                    }
                    return null;
                case REPORT_ACCESSIBILITY_SERVICES:
                    value = AccessibilityServiceScanner.reportAndCountServices(context);
                    return value;
                case READ_PROC_VALUES:
                    value = DeviceInfo.readProcValues();
                    return value;
                default:
                    return null;
            }
        } catch (Throwable tr) {
            // Every failure is logged as a warning and turned into null, so no exception escapes
            // to the caller.
            SdkLog.warn(tr);
            return null;
        }
    }

    /**
     * Same dispatch with no input object, so cases that require a String, CertExtension or other
     * typed input return null.
     */
    public static Object queryActionNoArg(int code) {
        return queryAction(code, null);
    }

    public static Object performAction(int code, String key, String value) {
        // Stays null unless a case below assigns it.
        Object result = null;
        try {
            switch (ActionTypes.Action.fromValue(code)) {
                case PUT_STRING: {
                    if (!TextUtils.isEmpty(key)) {
                        RemoteConfig.getInstance().putString(key, value);
                        // 1 signals that the value was stored. An empty key skips the store and
                        // leaves null.
                        result = 1;
                    }
                    break;
                }
                case LIST_MEMBER_NAMES_STRICT: {
                    result = ReflectionUtils.listMemberNames(
                            RiskTokenManager.getInstance().getContext(), key, value, true);
                    break;
                }
                case LIST_MEMBER_NAMES: {
                    result = ReflectionUtils.listMemberNames(
                            RiskTokenManager.getInstance().getContext(), key, value, false);
                    break;
                }
                case SET_TOKEN_ASYNC: {
                    int mode = 0;
                    try {
                        // A null or non-numeric value, such as "abc", leaves mode at 0. The
                        // asynchronous token request is still made, and result stays null.
                        mode = Integer.parseInt(value);
                    } catch (Throwable tr) {
                        tr.printStackTrace();
                    }
                    RiskTokenManager2.getInstance().getTokenAsync(key, mode);
                    break;
                }
                case GET_SYSTEM_INFO: {
                    // Both strings must be non-empty. A non-numeric one makes parseInt throw,
                    // which is caught below, so null is returned.
                    if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                        result = SystemInfoHelper.getSystemInfoMap(
                                RiskTokenManager.getInstance().getContext(),
                                Integer.parseInt(key),
                                Integer.parseInt(value));
                    }
                    break;
                }
                default: {
                    break;
                }
            }
        } catch (Throwable tr) {
            SdkLog.warn(tr);
        }
        return result;
    }

    /**
     * Fills the parcel and returns a status. invokeNative treats any non-zero status as failure.
     */
    public static native int vuwuuwvu(ResultParcel result);

    public static native void vuwuuwvv(int code);

    public static native void vuwuuwvvw(byte[] payload);

    public static native String vuwuuwvw(byte[] descriptor, byte[] payload);

    public static native void vuwuvuwwvw(byte[] payload);

    /**
     * The payload goes in rawKey instead of resultSource, and a null payload becomes an empty
     * array.
     */
    public static ResultParcel createBytesResult(int code, byte[] payload) {
        ResultParcel result = new ResultParcel();
        result.resultCode = code;
        result.rawKey = payload == null ? new byte[0] : payload;
        invokeNative(result);
        return result;
    }

    /**
     * Same as createResult with an empty source string.
     */
    public static ResultParcel createEmptyResult(int code) {
        return createResult(code, "");
    }

    private static void invokeNative(ResultParcel result) {
        // A null parcel is ignored, with no native call and no status change.
        if (result == null) {
            return;
        }
        try {
            int status = vuwuuwvu(result);
            // A non-zero status forces resultFlags to 0. requestString then sees neither 3 nor -1
            // and records UNKNOWN in slot 64.
            if (status != 0) {
                result.resultFlags = 0;
            }
        } catch (Throwable tr) {
            // Slot 64 gets CALL_FAILED only for errors ErrorReporter does not already recognize.
            // Flags are set to -1 in both cases, so requestString returns null without recording
            // again.
            if (!ErrorReporter.isKnownError(tr)) {
                ErrorReporter.setStatus(
                        64,
                        ErrorReporter.TokenStatus.CALL_FAILED);
            }
            SdkLog.error(tr);
            result.resultFlags = -1;
        }
    }
}
