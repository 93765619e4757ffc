package com.dalveren.shpssdk.util;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.hardware.usb.UsbManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Debug;
import android.os.Process;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Pair;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import com.dalveren.shpssdk.NativeBridge;
import com.dalveren.shpssdk.SPSType;
import com.dalveren.shpssdk.util.monitor.DisplayMonitor;

import java.io.File;
import java.net.NetworkInterface;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The device facts the SDK collects and reports. Every reader catches its own failures and gives
 * an empty value ("", an empty array or list, 0) instead of throwing.
 */
public final class DeviceInfo {

    private DeviceInfo() {
    }

    public static int getSdkVersion() {
        return NativeBridge.SDK_VERSION_CODE;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    public static List<String> toList(String[] values) {
        return values == null ? new ArrayList<>() : new ArrayList<>(Arrays.asList(values));
    }

    /** Text with characters outside ASCII is sent URL-encoded as UTF-8, so it survives any charset. */
    public static String toUtf8IfNeeded(String text) {
        if (text == null) return "";
        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) > 127) {
                try {
                    return URLEncoder.encode(text, "UTF-8");
                } catch (Throwable t) {
                    return text;
                }
            }
        }
        return text;
    }

    public static String getProcessName(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return Application.getProcessName();
        }
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
                if (info.pid == Process.myPid()) return info.processName;
            }
        } catch (Throwable t) {
            SdkLog.warn(t);
        }
        return "";
    }

    public static boolean isMainProcess(Context context) {
        return context != null && TextUtils.equals(getProcessName(context), context.getPackageName());
    }

    public static String getFirstInstallTime(Context context) {
        try {
            return String.valueOf(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).firstInstallTime);
        } catch (Throwable t) {
            SdkLog.warn(t);
            return "";
        }
    }

    /** SSIDs of the networks of the last Wi-Fi scan, each once; max 0 means all. */
    public static String[] getWifiSsids(Context context, int max) {
        List<String> ssids = new ArrayList<>();
        try {
            WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            for (ScanResult result : wifi.getScanResults()) {
                if (max > 0 && ssids.size() >= max) break;
                if (!TextUtils.isEmpty(result.SSID) && !ssids.contains(result.SSID)) ssids.add(result.SSID);
            }
        } catch (Throwable t) {
            SdkLog.warn(t);
        }
        return ssids.toArray(new String[0]);
    }

    /** Packages of the running app processes (without this app unless withSelf), and an error text. */
    public static Pair<String[], String> getRunningTaskPackages(Context context, boolean withSelf) {
        List<String> packages = new ArrayList<>();
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
                if (info.pkgList == null) continue;
                for (String pkg : info.pkgList) {
                    if (!packages.contains(pkg) && (withSelf || !pkg.equals(context.getPackageName()))) {
                        packages.add(pkg);
                    }
                }
            }
        } catch (Throwable t) {
            return new Pair<>(new String[0], t.toString());
        }
        return new Pair<>(packages.toArray(new String[0]), "");
    }

    /** Packages of the enabled input methods (all installed ones with all), and an error text. */
    public static Pair<String[], String> getInputMethodPackages(Context context, boolean all) {
        List<String> packages = new ArrayList<>();
        try {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            for (InputMethodInfo info : all ? imm.getInputMethodList() : imm.getEnabledInputMethodList()) {
                if (!packages.contains(info.getPackageName())) packages.add(info.getPackageName());
            }
        } catch (Throwable t) {
            return new Pair<>(new String[0], t.toString());
        }
        return new Pair<>(packages.toArray(new String[0]), "");
    }

    /** Names of the network interfaces that are up, besides loopback (a VPN shows as tun or ppp). */
    public static String getNetworkInterfaceName(Context context) {
        List<String> names = new ArrayList<>();
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (nif.isUp() && !nif.isLoopback()) names.add(nif.getName());
            }
        } catch (Throwable t) {
            SdkLog.warn(t);
        }
        return TextUtils.join(",", names);
    }

    public static String getOwnSignatureHash(Context context) {
        return context == null ? "" : getPackageSignatureHash(context, context.getPackageName());
    }

    /** SHA-256 of the package's first signing certificate, in hex; "" when it has none. */
    public static String getPackageSignatureHash(Context context, String packageName) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            Signature[] signatures = info.signatures;
            if (signatures == null || signatures.length == 0) return "";
            return CryptoUtils.toHexString(MessageDigest.getInstance("SHA-256").digest(signatures[0].toByteArray()));
        } catch (Throwable t) {
            SdkLog.warn(t);
            return "";
        }
    }

    /** One bit per risk the device checks find now: bit n for the check with code n. */
    public static int getSecurityStatusCode() {
        int code = 0;
        for (SPSType type : DisplayMonitor.getInstance().getTypes(RiskTokenManager.getInstance().getContext())) {
            code |= 1 << type.code;
        }
        return code;
    }

    /** This process's own values as the platform reports them: its pid, its uid and whether a debugger is attached. */
    public static Map<String, String> readProcValues() {
        Map<String, String> values = new HashMap<>();
        values.put("pid", String.valueOf(Process.myPid()));
        values.put("uid", String.valueOf(Process.myUid()));
        values.put("debugger", Debug.isDebuggerConnected() ? "1" : "0");
        return values;
    }

    /** What the id command says of this process (its user and groups). */
    public static String getExecOutputValues() {
        return PackageUtils.runCommand("id");
    }

    public static Map<String, Object> getContextInfo(Context context) {
        Map<String, Object> info = new HashMap<>();
        if (context == null) return info;
        info.put("package", context.getPackageName());
        info.put("process", getProcessName(context));
        info.put("pid", Process.myPid());
        info.put("uid", Process.myUid());
        info.put("targetSdk", context.getApplicationInfo().targetSdkVersion);
        return info;
    }

    public static String getSerialNumber(Context context) {
        try {
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? Build.getSerial() : Build.SERIAL;
        } catch (Throwable t) {
            return "";
        }
    }

    /**
     * The system partition's build fingerprint as Build's partition method reports it (API 29 on;
     * "" before); a difference from the fingerprint Build holds means tampering.
     */
    public static String getSystemPropertyViaMethod() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) return "";
        try {
            for (Build.Partition partition : Build.getFingerprintedPartitions()) {
                if (Build.Partition.PARTITION_NAME_SYSTEM.equals(partition.getName())) {
                    return partition.getFingerprint();
                }
            }
        } catch (Throwable t) {
            SdkLog.warn(t);
        }
        return "";
    }

    /** The build fingerprint as the Build class holds it; a difference from the property means tampering. */
    public static String getSystemPropertyViaClass() {
        return Build.FINGERPRINT;
    }

    public static String[] getSupportedAbis() {
        return Build.SUPPORTED_ABIS;
    }

    public static int countCpuCores() {
        File[] cpus = new File("/sys/devices/system/cpu/").listFiles((dir, name) -> name.matches("cpu[0-9]+"));
        return cpus != null && cpus.length > 0 ? cpus.length : Runtime.getRuntime().availableProcessors();
    }

    /** Whether USB debugging is on and how many USB devices are attached, e.g. "adb=1;devices=0". */
    public static String getUsbDeviceInfo(Context context) {
        try {
            int adb = Settings.Global.getInt(context.getContentResolver(), Settings.Global.ADB_ENABLED, 0);
            UsbManager usb = (UsbManager) context.getSystemService(Context.USB_SERVICE);
            int devices = usb == null ? 0 : usb.getDeviceList().size();
            return "adb=" + adb + ";devices=" + devices;
        } catch (Throwable t) {
            SdkLog.warn(t);
            return "";
        }
    }

    /**
     * The list stored for the event code (comma separated, as the native layer puts it through
     * RemoteConfig.putString), or the given defaults when none is stored.
     */
    public static List<String> getConfiguredList(int code, List<String> defaults) {
        String configured = SpCache.getString(String.valueOf(code), "");
        return TextUtils.isEmpty(configured) ? defaults : toList(configured.split(","));
    }
}
