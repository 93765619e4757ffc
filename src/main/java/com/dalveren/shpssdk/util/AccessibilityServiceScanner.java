/*
 * Collects the device's accessibility services from two sources, reports counts and unusual
 * entries through EventReporter, and returns how many are enabled. reportAndCountServices merges
 * the AccessibilityManager's enabled list with names parsed from a secure setting, then reads the
 * installed list. toServiceEntries turns service infos into InstalledApp entries built from
 * package and class name. Entries that isTrustedService accepts are dropped, so the two detail
 * reports hold only the rest, each capped at MAX_ENTRIES; the static lists are built once at class
 * load from encoded strings.
 */
package com.dalveren.shpssdk.util;

import android.accessibilityservice.AccessibilityServiceInfo;
import android.content.Context;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;
import android.view.accessibility.AccessibilityManager;

import com.dalveren.shpssdk.device.report.EventReporter;
import com.dalveren.shpssdk.appinfo.InstalledApp;
import com.dalveren.shpssdk.codec.HexXorCodec;

import java.util.ArrayList;
import java.util.List;

/**
 * 无障碍服务信息采集
 *
 */
public class AccessibilityServiceScanner {

    /**
     * Upper bound on the entries sent in each of the two detail reports; each loop stops once its
     * list reaches this size.
     */
    private static final int MAX_ENTRIES = 10;

    /**
     * Filled only by the static block below; if decoding throws there the error is swallowed and
     * the list can hold fewer than two entries, so containsKnownService then matches fewer names.
     */
    private static final List<String> knownServicePackages = new ArrayList<>();

    static {
        try {
            // Each entry is decoded twice: HexXorCodec first, then Base64 on that result, and the
            // bytes are read as a String with the platform charset.
            knownServicePackages.add(new String(Base64.decode(HexXorCodec.decrypt("433E121B422F061A40423E5C4343314643394321422F201A42073A23", "uuwvwvwuu"), Base64.DEFAULT)));
            knownServicePackages.add(new String(Base64.decode(HexXorCodec.decrypt("401A0F3F432C240342423E5D40413146403B4321432C221A42043823", "uuvuuvwvw"), Base64.DEFAULT)));
        } catch (Throwable ignored) {}
    }

    /**
     * Package-name prefixes tested with startsWith in isTrustedService; the first match ends the
     * check with true.
     */
    private static final String[] blockedPackagePrefixes = new String[]{
            HexXorCodec.decrypt("1418185811191A12191259", "wwuvvvuuu"),
            HexXorCodec.decrypt("151A1B5914191105191F1158", "vuvwuwuwv"),
            HexXorCodec.decrypt("141A1A5904141A0403191259", "wuwwwuwwv"),
            HexXorCodec.decrypt("14191B590E1E17191A1E58", "wvvwvwvvw"),
            HexXorCodec.decrypt("16181A5B181E021C5B", "uwwuuwwuu"),
            HexXorCodec.decrypt("161A1A5B071F1F1A185B", "uuwuvvwuw"),
            HexXorCodec.decrypt("1519185B1D021701131F58", "vvuuuwvvv"),
            HexXorCodec.decrypt("1519185813161218181858", "vvuvwwwuw"),
            HexXorCodec.decrypt("14181B59011F001958", "wwvwwvvvv"),
            HexXorCodec.decrypt("161A1A5B1A07061859", "uuwuuwvww"),
    };

    /**
     * Substrings searched for in the service class name, tested only after no package prefix
     * matched.
     */
    private static final String[] blockedClassFragments = new String[]{
            HexXorCodec.decrypt("170201181F1B0401171A1B", "vwuwvuwuv"),
            HexXorCodec.decrypt("14020118101C191B", "uwuwvuuwu"),
            HexXorCodec.decrypt("1614191B051315190411", "uuuwwvvvv"),
    };

    /**
     * Exact package names tested last; unlike the two arrays above this needs an equal string, not
     * a prefix or substring.
     */
    private static final List<String> allowedServiceNames = new ArrayList<String>() {{
        add(HexXorCodec.decrypt("15191A58171A1E1E021704", "vvwvvvvwu"));
        add(HexXorCodec.decrypt("15191A5B151E0104051F15125B1602011818170212", "vvwuwwuwu"));
        add(HexXorCodec.decrypt("141A1A5B1A1B1418141B14155B1702011A18160112", "wuwuvwuuu"));
        add(HexXorCodec.decrypt("161A1A58031A03051B1C1807041A", "uuwvuwvvw"));
    }};

    /**
     * Skips any info lacking a resolve info, a service info, a package or a class name, and
     * returns an empty list for null or empty input. Duplicates are detected by results.contains,
     * so they depend on InstalledApp's equals; the first occurrence wins, and only kept entries
     * get the resolve info and the checkSuspicious call with the info's packageNames.
     */
    private static List<InstalledApp> toServiceEntries(List<AccessibilityServiceInfo> serviceInfos) {
        List<InstalledApp> results = new ArrayList<>();
        if (serviceInfos == null || serviceInfos.isEmpty()) {
            return results;
        }
        for (AccessibilityServiceInfo info : serviceInfos) {
            ResolveInfo resolveInfo = info.getResolveInfo();
            if (resolveInfo == null) {
                continue;
            }
            ServiceInfo serviceInfo = resolveInfo.serviceInfo;
            if (serviceInfo == null) {
                continue;
            }

            String packageName = serviceInfo.packageName;
            String activityName = serviceInfo.name;
            if (TextUtils.isEmpty(packageName) || TextUtils.isEmpty(activityName)) {
                continue;
            }
            InstalledApp entry = new InstalledApp(packageName, activityName);
            if (results.contains(entry)) {
                continue;
            }

            entry.setResolveInfo(resolveInfo);
            entry.checkSuspicious(info.packageNames);
            results.add(entry);
        }
        return results;
    }

    /**
     * Merges two views of enabled services: the manager's list first, then the names parsed from a
     * secure setting. A setting entry that results.contains reports as equal to one already added
     * is skipped, so manager entries, which carry resolve info, take precedence.
     */
    private static List<InstalledApp> enabledServices(Context context) {
        List<InstalledApp> results = new ArrayList<>();
        if (context == null) {
            return results;
        }
        AccessibilityManager manager = (AccessibilityManager) context.getSystemService(
                HexXorCodec.decrypt("1614141205051E141C1B1E030E", "wwwwvvwvu"));
        if (manager != null) {
            // The argument -1 has every bit set, so the feedback-type mask matches services of
            // every feedback type.
            results.addAll(toServiceEntries(manager.getEnabledAccessibilityServiceList(-1)));
        }

        // The setting is one string of colon-separated components; each is split into package and
        // class at a decoded separator.
        String words = Settings.Secure.getString(
                context.getContentResolver(),
                HexXorCodec.decrypt("131B16171A1211291415161206051E171F191F010E2A051207001C151004", "vuwuvwuvu"));
        if (!TextUtils.isEmpty(words)) {
            TextUtils.SimpleStringSplitter splitter = new TextUtils.SimpleStringSplitter(':');
            splitter.setString(words);
            while (splitter.hasNext()) {
                String pkg = splitter.next();
                if (TextUtils.isEmpty(pkg)) {
                    continue;
                }
                // Only the first separator counts, so everything after it, further separators
                // included, becomes the class name; a component with no separator is skipped.
                int pos = pkg.indexOf(HexXorCodec.decrypt("58", "wwuwvvwuv"));
                if (pos < 0) {
                    continue;
                }
                String packageName = pkg.substring(0, pos);
                String activityName = pkg.substring(pos + 1);
                if (TextUtils.isEmpty(packageName) || TextUtils.isEmpty(activityName)) {
                    continue;
                }
                // Entries from the setting get no resolve info and no checkSuspicious call, unlike
                // those built in toServiceEntries.
                InstalledApp entry = new InstalledApp(packageName, activityName);
                if (results.contains(entry)) {
                    continue;
                }
                results.add(entry);
            }
        }
        return results;
    }

    /**
     * Reads an integer global setting with default 0 and treats any positive value as enabled; a
     * null context or any lookup error is logged and yields false.
     */
    public static boolean isGlobalSettingEnabled(Context context) {
        try {
            int value = Settings.Global.getInt(
                    context.getContentResolver(),
                    HexXorCodec.decrypt("1711172A131916141A1311", "vuuuvwwvv"),
                    0
            );
            return value > 0;
        } catch (Throwable throwable) {
            SdkLog.warn(throwable);
            return false;
        }
    }

    // 判断是否包含目标包名
    public static boolean containsKnownService(String[] packageNames) {
        // Returns true at the first element found in knownServicePackages, by exact string
        // equality; a null or empty array yields false.
        if (packageNames != null && packageNames.length > 0) {
            for (String pn : packageNames) {
                if (knownServicePackages.contains(pn)) {
                    return true;
                }
            }
        }
        return false;
    }

    // 一般正常的应用无障碍
    private static boolean isTrustedService(InstalledApp app) {
        // Null or invalid entries count as normal, so they never reach the reports. Otherwise an
        // entry counts as normal when its package starts with a listed prefix, its class name
        // contains a listed fragment, or its package is in allowedServiceNames; package and class
        // name are used without null checks once isValid passes.
        if (app == null || !app.isValid()) {
            return true;
        }
        String packageName = app.getPackageName();
        String activityName = app.getActivityName();
        for (String startString : blockedPackagePrefixes) {
            if (packageName.startsWith(startString)) {
                return true;
            }
        }
        for (String includeString : blockedClassFragments) {
            if (activityName.contains(includeString)) {
                return true;
            }
        }
        return allowedServiceNames.contains(packageName);
    }

    /**
     * Unlike enabledServices there is no settings fallback here; a null context or missing manager
     * gives an empty list.
     */
    private static List<InstalledApp> installedServices(Context context) {
        List<InstalledApp> results = new ArrayList<>();
        if (context == null) {
            return results;
        }
        AccessibilityManager manager = (AccessibilityManager) context.getSystemService(
                HexXorCodec.decrypt("1416161304041F171E191C010F", "uuuvwwvuw"));
        if (manager != null) {
            results.addAll(toServiceEntries(manager.getInstalledAccessibilityServiceList()));
        }
        return results;
    }

    /**
     * Delegates to reportAndCountServices, so its return value is the merged enabled count.
     */
    public static int scan(Context context) {
        return reportAndCountServices(context);
    }

    //采集无障碍功能: 4201 已开启个数与已安装个数; 4199/4200 非常规服务明细
    public static int reportAndCountServices(Context context) {
        List<InstalledApp> enabled = enabledServices(context);
        List<InstalledApp> installed = installedServices(context);
        EventReporter.getInstance().report(4201, enabled.size() + HexXorCodec.decrypt("29", "vwuvuvvuu") + installed.size());

        List<InstalledApp> known = new ArrayList<>();
        List<String> enabledDisplay = new ArrayList<>();
        List<String> disabledDisplay = new ArrayList<>();
        if (context != null) {
            context.getPackageManager();
        }
        // 已开启
        for (InstalledApp app : enabled) {
            // known grows only with reported entries, so the cap counts reported entries, not
            // scanned ones.
            if (known.size() == MAX_ENTRIES) {
                break;
            }
            if (!isTrustedService(app)) {
                known.add(app);
                enabledDisplay.add(app.toString());
            }
        }
        EventReporter.getInstance().report(4199, enabledDisplay);
        // 未开启
        for (InstalledApp app : installed) {
            if (disabledDisplay.size() == MAX_ENTRIES) {
                break;
            }
            // An installed entry equal to a reported enabled one is left out, so one service does
            // not appear in both detail lists; an enabled entry skipped because the cap was
            // reached can still appear here.
            if (!isTrustedService(app) && !known.contains(app)) {
                disabledDisplay.add(app.toString());
            }
        }
        EventReporter.getInstance().report(4200, disabledDisplay);
        // Returns the full merged enabled count, including entries filtered out of the detail
        // report.
        return enabled.size();
    }
}
