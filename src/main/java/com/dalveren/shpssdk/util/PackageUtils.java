/*
 * Gathers installed-app details into RiskEvent objects. Package lookups go through PackageManager,
 * and each package's install and update times, label, version, flags and APK inode are copied into
 * a RiskEvent. The inode comes from Os.stat, with a fallback that runs an external command and
 * cuts the number out of its output. Other helpers read system settings with a typed default, read
 * a text file, and accumulate a process-wide bit mask in flags.
 */
package com.dalveren.shpssdk.util;

import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.system.Os;
import android.text.TextUtils;

import com.dalveren.shpssdk.appinfo.RiskEvent;
import com.dalveren.shpssdk.codec.HexXorCodec;
import com.dalveren.shpssdk.upload.multipart.IoUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public final class PackageUtils {
    /**
     * Holds 23 strings decoded when the class loads. The list is public and mutable, so any caller
     * can change it.
     */
    public static List<String> encodedValues = new ArrayList<String>() {
        {
            add(HexXorCodec.decrypt("1519185B18001A02581A17001B161D1205", "vvuuuuwwv"));
            add(HexXorCodec.decrypt("161A1A5803061E1818105B1B170018151F1307", "uuwvuvvwv"));
            add(HexXorCodec.decrypt("15181A58141F101B190E5916060615121B021305", "vwwvvvwuv"));
            add(HexXorCodec.decrypt("16181B5B1A1E150719031E0401591B170018161F130745", "uwvuwwvuv"));
            add(HexXorCodec.decrypt("15191A581B131B1904581A160319141E120745", "vvwvwwvwu"));
            add(HexXorCodec.decrypt("14191B591C1A071A160E1304591B140218141F1304", "wvvwwuwvw"));
            add(HexXorCodec.decrypt("15181A59171B0012050216141C06591407061B160503", "vwwwuwuwv"));
            add(HexXorCodec.decrypt("151A18581A1E16051A001C07025910001E1113", "vuuvwwuwu"));
            add(HexXorCodec.decrypt("151918581012190E1B19021C191959041202021F1B1104", "vvuvwwwwv"));
            add(HexXorCodec.decrypt("16191A5B001B19065B07191A100E", "uvwuvvvuu"));
            add(HexXorCodec.decrypt("15191B5817181107181F1258020058061003021F181105", "vvvvvvuuw"));
            add(HexXorCodec.decrypt("161A1B591305181C12191A111E14591A17190D19170219141F1004", "uuvwwwwuv"));
            add(HexXorCodec.decrypt("15191B58190F1619195802130501001C1213191A1718", "vvvvuvuvv"));
            add(HexXorCodec.decrypt("151A1B5812181A1219135B171811051A1C11580100580712181A01135B051307011C1610", "vuvvuwuuu"));
            add(HexXorCodec.decrypt("161918591307191F131919121E145B1F180700021812031D191259071318180310", "uvuwwuvvw"));
            add(HexXorCodec.decrypt("15191A581304181C111A19101F14581A171A0E1A160319151F1007", "vvwvwvwuu"));
            add(HexXorCodec.decrypt("15181A591E1E001C591A160219161F1207", "vwwwuwwuw"));
            add(HexXorCodec.decrypt("16181858031A061C1A1D190203591817111C061C", "uwuvwuvvu"));
            add(HexXorCodec.decrypt("1313580719150159141912041A1F13590F0518051311581E190401161A1A1004", "wvvuvwwwu"));
            add(HexXorCodec.decrypt("190711591904061A041311581A141917121204", "vuvwuwvuw"));
            add(HexXorCodec.decrypt("151B5B161A1A581B191812101B105901000158180C1405071A1E1517011C1A1B", "vuuuuwvwv"));
            add(HexXorCodec.decrypt("16181A5905181002001C1919120459220013331E1B123B161817101005", "uwwwvwvvw"));
            add(HexXorCodec.decrypt("15181B5804181003011F1918130559220112201E121318", "vwvvwwvwv"));
        }
    };
    /**
     * Written only under the class lock in addFlags and read without it in getFlags. Being
     * volatile makes each new boxed value visible to readers.
     */
    private static volatile Long flags = 0L;

    /**
     * Returns null rather than an empty array when packageNames is null or empty, when context is
     * null, or when no package could be described. Empty names are skipped. A failing lookup, such
     * as a package that is not installed, is logged and skipped, so result indexes need not match
     * input indexes.
     */
    public static String[] getPackageInfos(Context context, String[] packageNames) {
        if (null == packageNames || packageNames.length <= 0) {
            return null;
        }
        List<String> infoList = new ArrayList<>();
        if (null != context) {
            try {
                PackageManager pm = context.getPackageManager();
                for (int i = 0; i < packageNames.length; i++) {
                    if (TextUtils.isEmpty(packageNames[i])) {
                        continue;
                    }
                    try {
                        PackageInfo tempInfo = pm.getPackageInfo(packageNames[i], 0);
                        RiskEvent tempAppInfo = buildFullAppInfo(true, pm, tempInfo);
                        if (null != tempAppInfo) {
                            infoList.add(tempAppInfo.toString());
                        }
                    } catch (Throwable tPack) {
                        SdkLog.warn(tPack);
                    }
                }
            } catch (Throwable t) {
                SdkLog.warn(t);
                t.printStackTrace();
            }
        }
        if (infoList.isEmpty()) {
            return null;
        }
        return infoList.toArray(new String[infoList.size()]);
    }

    public static String getPackageInfoString(Context context, String pkg) {
        String[] all = getPackageInfos(context, new String[]{pkg});
        if ((all != null) && (all.length > 0)) {
            return all[0];
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    public static <T> T getSettingValue(ContentResolver res, String key, T def) {
        T ret = null;
        try {
            if (def instanceof Integer) ret = (T) Integer.valueOf(Settings.System.getInt(res, key, (Integer) def));
            else if (def instanceof Long) ret = (T) Long.valueOf(Settings.System.getLong(res, key, (Long) def));
            else if (def instanceof String) ret = (T) Settings.System.getString(res, key);
            else if (def instanceof Float) ret = (T) Float.valueOf(Settings.System.getFloat(res, key, (Float) def));
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return ret != null ? ret : def;
    }

    /**
     * Only ever sets bits: flags 0b01 then addFlags(0b100) gives 0b101, and nothing in this class
     * clears them.
     */
    public static synchronized void addFlags(long flag) {
        flags = flag | flags;
    }

    /**
     * Fills only the install time and application flags, and returns null if either argument is
     * null.
     */
    public static RiskEvent buildBasicAppInfo(PackageManager pm, PackageInfo pi) {
        if (null == pi || null == pm) {
            return null;
        }

        RiskEvent appDog = new RiskEvent();
        appDog.setTimestamp(pi.firstInstallTime);
        appDog.setFlags(pi.applicationInfo.flags);

        return appDog;
    }

    /**
     * Returns an empty string for an empty name or an unreadable file. Lines are concatenated
     * without separators.
     */
    public static String readFileText(String fileName) {
        if (TextUtils.isEmpty(fileName))
            return "";

        BufferedReader reader = null;
        StringBuilder builder = new StringBuilder();
        try {
            reader = new BufferedReader(new FileReader(fileName));
            String line;
            while ((line = reader.readLine()) != null) {
                builder.append(line);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            IoUtils.closeQuietly(reader);
        }
        return builder.toString();
    }

    public static Long getFlags() {
        return flags;
    }

    /**
     * Runtime.exec splits command on whitespace, so arguments cannot contain spaces. Only standard
     * output is read, to its end. Any error is swallowed and the text read so far is returned; the
     * process is destroyed in every case.
     */
    public static String runCommand(String command) {
        StringBuilder stringBuilder = new StringBuilder();
        Process process = null;
        BufferedReader reader = null;
        try {
            process = Runtime.getRuntime().exec(command);
            reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line;
            while ((line = reader.readLine()) != null) {
                stringBuilder.append(line);
            }
        } catch (Throwable e) {
        } finally {
            IoUtils.closeQuietly(reader);
            if (process != null) {
                process.destroy();
            }
        }
        return stringBuilder.toString();
    }

    public static String getFileInode(String fileName) {
        // Starts from a decoded default, which is returned as is when the name is empty or the
        // file does not exist.
        String inode = HexXorCodec.decrypt("5A44", "wuuwwuwvw");
        if (TextUtils.isEmpty(fileName) || !new File(fileName).exists()) {
            return inode;
        }

        try {
            // A successful stat always yields a non-empty number. So the fallback below runs only
            // when stat threw and the starting value is empty.
            inode = Long.toString(Os.stat(fileName).st_ino);
        } catch (Throwable e) {
        }

        if (TextUtils.isEmpty(inode)) {
            // fall back to parsing the output of an external command
            try {
                String output = runCommand(HexXorCodec.decrypt("0401170256", "wuvvvvuuu") + fileName);
                int beginIndex = output.indexOf(HexXorCodec.decrypt("3F191813104C", "vwwwuvwwv"));
                int endIndex = output.indexOf(HexXorCodec.decrypt("391C1B1D064D", "uuuvuwuvu"));
                // The number runs from 6 characters past the start of the first marker up to the
                // second marker. If the first marker is absent or not before the second, inode is
                // left unchanged.
                if (beginIndex >= 0 && beginIndex < endIndex) {
                    inode = output.substring(beginIndex + 6, endIndex).trim();
                }
            } catch (Throwable t) {
            }
        }

        if (TextUtils.isEmpty(inode)) {
            inode = HexXorCodec.decrypt("5A44", "wuwvvwuwv");
        }
        return inode;
    }

    public static boolean fileExists(String filename) {
        if (TextUtils.isEmpty(filename))
            return false;
        try {
            return new File(filename).exists();
        } catch (Throwable t) {
            return false;
        }
    }

    /**
     * Returns null if either argument is null. The RiskEvent setters carry app data: deviceId
     * holds the package name, content the label, userToken the version name, endTime the last
     * update time and pageUrl the APK inode.
     */
    public static RiskEvent buildFullAppInfo(boolean withLabel, PackageManager pm, PackageInfo pi) {
        if (null == pi || null == pm) {
            return null;
        }
        RiskEvent appDog = new RiskEvent();
        appDog.setTimestamp(pi.firstInstallTime); // 安装时间
        appDog.setDeviceId(pi.applicationInfo.packageName);
        String label1;
        // A null label, or withLabel false, leaves a single space rather than null.
        if (withLabel) {
            CharSequence label = pi.applicationInfo.loadLabel(pm);
            label1 = label != null ? label.toString() : " ";
        } else {
            label1 = " ";
        }
        appDog.setContent(label1);
        // From Android P the long version code is used; earlier releases only offer the int
        // versionCode.
        appDog.setVersionCode(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? pi.getLongVersionCode() : pi.versionCode);
        appDog.setUserToken(pi.versionName);

        appDog.setEndTime(pi.lastUpdateTime); // 更新时间
        appDog.setPageUrl(getFileInode(pi.applicationInfo.sourceDir)); // apk inode
        appDog.setFlags(pi.applicationInfo.flags);
        return appDog;
    }

    /**
     * Returns the first install time, a decoded separator, then the milliseconds between install
     * and last update. For example, install 1000 and update 4000 give 1000, the separator, then
     * 3000. A null context, an empty name or a failed lookup gives an empty string.
     */
    public static String getInstallTimeInfo(Context context, String packageName) {
        if (null == context || TextUtils.isEmpty(packageName)) {
            return "";
        }
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(packageName, 0);
            long installTime = pi.firstInstallTime;
            long lastUpdate = pi.lastUpdateTime;
            return installTime + HexXorCodec.decrypt("28", "wwvuvwuuw") + (lastUpdate - installTime);
        } catch (Throwable t) {
            SdkLog.warn(t);
        }
        return "";
    }
}
