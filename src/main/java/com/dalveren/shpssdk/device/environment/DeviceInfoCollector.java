/*
 * Probes the app's runtime environment and reports what it finds through EventReporter. Each run,
 * started by execute or runCollection, first looks for duplicate install paths tied to the app's
 * version code and for a descriptor link that does not resolve to the probe file it just created.
 * It reports event 4238 with the outcome, and event 4239 with the details when either check finds
 * something. It then stores a value parsed from a shell command about its own process in
 * primaryParams and hands that bag to HookDetector. When constructed as periodic, it also fills
 * secondaryParams with build, hardware, SIM, signature and advertising-ID details, and any
 * non-empty bags are reported together as event 4152.
 */
package com.dalveren.shpssdk.device.environment;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Pair;

import com.dalveren.shpssdk.appinfo.AppProperties;
import com.dalveren.shpssdk.appinfo.ParamBag;
import com.dalveren.shpssdk.codec.HexXorCodec;
import com.dalveren.shpssdk.upload.multipart.IoUtils;
import com.dalveren.shpssdk.util.AccessibilityServiceScanner;
import com.dalveren.shpssdk.util.DeviceInfo;
import com.dalveren.shpssdk.util.HookDetector;
import com.dalveren.shpssdk.util.JsonUtil;
import com.dalveren.shpssdk.util.OaidHelper;
import com.dalveren.shpssdk.util.PackageUtils;
import com.dalveren.shpssdk.util.RiskTokenManager;
import com.dalveren.shpssdk.util.SdkLog;
import com.dalveren.shpssdk.util.SimIdentifiers;
import com.dalveren.shpssdk.device.report.EventReporter;
import com.dalveren.shpssdk.device.environment.ReportTask;
import com.dalveren.shpssdk.timesync.ntp.TimeSyncManager;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeviceInfoCollector implements ReportTask {
    public static final String MODULE_NAME = HexXorCodec.decrypt("3124", "uvwwvuwvw");

    /**
     * Filled only by collectProcessInfo; the same instance goes to HookDetector.schedule and, when
     * non-empty, into the 4152 report.
     */
    private final ParamBag primaryParams = new ParamBag(0);
    /**
     * Filled by fillDeviceParams and addSdkInfo. It is reported only if one of them has put at
     * least one entry in it.
     */
    private final ParamBag secondaryParams = new ParamBag(1);
    /**
     * Chooses whether runCollection also gathers the device details; the environment checks run
     * either way.
     */
    private final boolean periodic;

    public DeviceInfoCollector(boolean periodic) {
        this.periodic = periodic;
    }

    /**
     * Returns true only when at least two distinct, existing paths share the app's version code;
     * on that result it has added the details under root and reported event 4256. It returns false
     * without touching root when the version code or the command output is empty, or when the JSON
     * build fails.
     */
    private boolean addDuplicateFileInfo(JSONObject root) {
        String versionCode = readVersionCode();
        if (TextUtils.isEmpty(versionCode)) return false;

        String output = execCommand(HexXorCodec.decrypt("0505", "uvwvwwvwv"));
        if (TextUtils.isEmpty(output)) return false;

        String[] lines = output.split("\n");
        if (lines.length <= 0) return false;

        HashMap<String, String> filtered = new HashMap<>();
        for (String line : lines) {
            if (!line.contains(versionCode)) continue;

            // A line with no space gives idx 0, so the compared prefix is "" and can never equal
            // the non-empty version code; such lines are skipped.
            int idx = line.indexOf(" ");
            if (idx < 0) idx = 0;
            if (!line.substring(0, idx).equals(versionCode)) continue;

            // The path is the text after the last space, or the whole line when there is no space
            // or the only space is at index 0. For "1234 x /a/b" the first token "1234" is
            // compared and the path is "/a/b".
            int lastSpace = line.lastIndexOf(" ");
            if (lastSpace <= 0) {
                lastSpace = 0;
            } else {
                lastSpace++;
            }
            String path = line.substring(lastSpace, line.length());
            String fmt = String.format(Locale.ENGLISH,
                    HexXorCodec.decrypt("58131401145913140116585006", "wwuuuvwuu"), path);
            // The path is kept only if the file built from it exists, and only its first matching
            // line is kept, so repeated paths count once toward the size check below.
            if (!new File(fmt).exists() || filtered.containsKey(path)) continue;

            filtered.put(path, line);
        }

        // One path alone is not reported; a finding needs at least two distinct entries.
        if (filtered.size() <= 1) return false;

        try {
            JSONObject fileInfo = new JSONObject();
            fileInfo.put(HexXorCodec.decrypt("111F1A021307", "wvvvvuuwu"), versionCode);

            JSONArray paths = new JSONArray();
            StringBuilder sb = new StringBuilder();
            int count = 0;
            // At most ten entries are reported
            for (String line : filtered.values()) {
                paths.put(line);
                sb.append(line).append(HexXorCodec.decrypt("5A", "vuvvwvuvu"));
                count++;
                if (count == 10) break;
            }

            fileInfo.put(HexXorCodec.decrypt("1A1C181306", "vuvvuvvww"), paths);
            root.put(HexXorCodec.decrypt("031C12", "vuvvvuvvw"), fileInfo);
            // Drops the last character appended by the loop. The size check above guarantees at
            // least one line was appended, so the builder is never empty here.
            sb.deleteCharAt(sb.length() - 1);

            EventReporter.getInstance().report(4256, sb.toString());
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Returns "" for a null stream. On a read error it returns whatever was read so far. The loop
     * continues until the end of the stream is reached.
     */
    private static String readStream(BufferedInputStream bis) {
        if (bis == null) return "";

        byte[] buf = new byte[512];
        StringBuilder sb = new StringBuilder();
        try {
            int n;
            do {
                // read returns -1 at end of stream, which ends the loop; a read of 0 bytes simply
                // loops again.
                n = bis.read(buf);
                if (n > 0) {
                    sb.append(new String(buf, 0, n));
                }
            } while (n >= 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

    /**
     * Stores the loaded app properties as one JSON string in secondaryParams. It is not called
     * within this class.
     */
    public void addSdkInfo() {
        secondaryParams.putEntry(HexXorCodec.decrypt("264C45", "uuuwuvvwv"),
                JsonUtil.toJsonString(new AppProperties().loadProperties()));
    }

    private void fillDeviceParams() {
        // Every entry below goes into secondaryParams. If any call throws, the remaining entries
        // are skipped, but those already put stay in the bag.
        try {
            Context ctx = RiskTokenManager.getInstance().getContext();

            secondaryParams.putEntry(HexXorCodec.decrypt("2446", "wuwwuwuvw"),
                    DeviceInfo.getSerialNumber(ctx));
            secondaryParams.putEntry(HexXorCodec.decrypt("244C", "wuuuuwvwu"),
                    DeviceInfo.toUtf8IfNeeded(Build.MANUFACTURER));
            secondaryParams.putEntry(HexXorCodec.decrypt("244746", "wvvwwwvuu"),
                    DeviceInfo.toUtf8IfNeeded(DeviceInfo.getModel()));
            secondaryParams.putEntry(HexXorCodec.decrypt("244745", "wvwuvuvuv"),
                    Build.VERSION.RELEASE);
            secondaryParams.putEntry(HexXorCodec.decrypt("264441", "uuvvuuwwu"),
                    DeviceInfo.getSystemPropertyViaMethod());
            secondaryParams.putEntry(HexXorCodec.decrypt("264247", "uvwuuuuvu"),
                    String.valueOf(AccessibilityServiceScanner.scan(ctx)));

            // With no ABI list, both ABI slots get empty strings. Otherwise the first ABI is
            // stored, and the second slot gets abis[1] or an empty string when only one is
            // present.
            String[] abis = DeviceInfo.getSupportedAbis();
            if (abis == null || abis.length <= 0) {
                secondaryParams.putEntry(HexXorCodec.decrypt("25474C", "vvuuuuwuv"), "");
                secondaryParams.putEntry(HexXorCodec.decrypt("254447", "vvwwvvuwu"), "");
            } else {
                secondaryParams.putEntry(HexXorCodec.decrypt("26444F", "uuvuuuvww"), abis[0]);
                if (abis.length > 1) {
                    secondaryParams.putEntry(HexXorCodec.decrypt("264547", "uwwvvwuuu"), abis[1]);
                } else {
                    secondaryParams.putEntry(HexXorCodec.decrypt("254445", "vvuwwuuvw"), "");
                }
            }

            secondaryParams.putEntry(HexXorCodec.decrypt("254547", "vwvuvwwwv"),
                    "" + DeviceInfo.countCpuCores());
            secondaryParams.putEntry(HexXorCodec.decrypt("264543", "uwuvuvwww"),
                    DeviceInfo.getSystemPropertyViaClass());
            secondaryParams.putEntry(HexXorCodec.decrypt("26444F", "uvwvvvuuu"),
                    DeviceInfo.getUsbDeviceInfo(ctx));
            secondaryParams.putEntry(HexXorCodec.decrypt("264347", "uuvwvuwvu"),
                    DeviceInfo.getOwnSignatureHash(ctx));
            secondaryParams.putEntry(HexXorCodec.decrypt("254140", "vuvuvvuvw"),
                    SimIdentifiers.getNetworkTypes(ctx));
            secondaryParams.putEntry(HexXorCodec.decrypt("26424E", "uwvwvvuuu"),
                    SimIdentifiers.getImeis(ctx));
            secondaryParams.putEntry(HexXorCodec.decrypt("264242", "uvuwvvwvw"),
                    Build.getRadioVersion());
            secondaryParams.putEntry(HexXorCodec.decrypt("24414D", "wuuwvwvvw"),
                    String.valueOf(Build.DISPLAY));
            secondaryParams.putEntry(HexXorCodec.decrypt("26424C", "uwuwvwwvv"),
                    String.valueOf(Build.BOARD));
            secondaryParams.putEntry(HexXorCodec.decrypt("254145", "vwuuvwwuu"),
                    String.valueOf(Build.DEVICE));
            secondaryParams.putEntry(HexXorCodec.decrypt("26434F", "uwvwvvuwv"),
                    "" + Build.TIME);
            secondaryParams.putEntry(HexXorCodec.decrypt("254347", "vvwvwwwvw"), Build.TAGS);
            secondaryParams.putEntry(HexXorCodec.decrypt("254046", "vuwuuuvwv"), Build.HARDWARE);
            secondaryParams.putEntry(HexXorCodec.decrypt("244344", "wvvuwvvvw"), Build.BRAND);
            secondaryParams.putEntry(HexXorCodec.decrypt("254044", "vuwwuuuvv"), Build.PRODUCT);
            secondaryParams.putEntry(HexXorCodec.decrypt("25454C", "vwuvvwvvv"),
                    "" + TimeSyncManager.getSyncedTimeMillis());
            secondaryParams.putEntry(HexXorCodec.decrypt("244F4E", "wwwuvuwuv"),
                    "" + Build.VERSION.SDK_INT);
            // Stores one of two fixed encoded values, depending on whether the encoded path exists
            // on the device.
            secondaryParams.putEntry(HexXorCodec.decrypt("394444", "vwuuuwwvu"),
                    PackageUtils.fileExists(HexXorCodec.decrypt("58040F0602131B58191E1559191F141E1800131E181C580519", "wwvuvvvwu"))
                            ? HexXorCodec.decrypt("46", "wvwwwvvwu")
                            : HexXorCodec.decrypt("47", "wuwuwwuwv"));
            secondaryParams.putEntry(HexXorCodec.decrypt("10161F113204051805", "wwvuwvwww"),
                    String.valueOf(OaidHelper.getPlayServicesStatus(ctx)));

            // A null pair throws here and is caught below, so neither advertising-ID entry is
            // stored. The second element is stored as-is, while the first goes through
            // String.valueOf.
            Pair adidPair = OaidHelper.getAdvertisingIdPair(ctx);

            secondaryParams.putEntry(HexXorCodec.decrypt("12141F12", "uuvvuvuwu"),
                    (String) adidPair.second);
            secondaryParams.putEntry(HexXorCodec.decrypt("12171F11331916151A1012", "uvvuvwwwv"),
                    String.valueOf(adidPair.first));
        } catch (Throwable t) {
            SdkLog.warn(t);
            t.printStackTrace();
        }
    }

    /**
     * Returns true only when the parsed value is non-empty and differs from the encoded excluded
     * value; only then is it stored in primaryParams. collectAndReport ignores the result.
     */
    private boolean collectProcessInfo() {
        String pid = String.valueOf(android.os.Process.myPid());
        Process p = null;
        BufferedReader br = null;
        try {
            // The command is built by putting this process's PID between an encoded prefix and an
            // encoded suffix.
            String getCmd =
                    HexXorCodec.decrypt("141701565A0605181658", "wvuvuvwwu") + pid
                            + HexXorCodec.decrypt("5A060316020204", "uuwwvwwvw");
            Runtime rt = Runtime.getRuntime();
            p = rt.exec(getCmd);
            br = new BufferedReader(new InputStreamReader(p.getInputStream()));
            String line;
            String target = "";
            String tag = HexXorCodec.decrypt("220416161305251E134C", "vvwuvwuww");
            // Keeps the last line that starts with the tag
            while ((line = br.readLine()) != null) {
                // Reading stops at the encoded sentinel line or at end of output, whichever comes
                // first.
                if (line.equals(HexXorCodec.decrypt("19031B1B", "wvwwuwvuv"))) {
                    break;
                }
                if (line.startsWith(tag)) {
                    target = line;
                }
            }
            if (!TextUtils.isEmpty(target)) {
                // Strips the tag, then removes every match of the encoded regular expression,
                // leaving only the value itself.
                target = target.trim().replace(tag, "")
                        .replaceAll(HexXorCodec.decrypt("2B065F", "wuuuwwwuv"), "");
                if (!TextUtils.isEmpty(target)
                        && !target.equals(HexXorCodec.decrypt("45", "uwvuvvwwu"))) {
                    primaryParams.putEntry(HexXorCodec.decrypt("3A464E", "uwvwuwvwu"), target);
                    return true;
                }
            }
            br.close();
        } catch (Throwable t) {
            SdkLog.warn(t);
            t.printStackTrace();
        } finally {
            // Runs on every path, including the early return, so the reader is closed and the
            // child process destroyed even after a success. br may already have been closed at the
            // line above.
            IoUtils.closeQuietly(br);
            if (p != null) {
                p.destroy();
            }
        }
        return false;
    }

    /**
     * Returns the whole stdout of the command as text, or "" for an empty command, a missing
     * stream or any exception. Reading blocks until the process closes its output.
     */
    private String execCommand(String cmd) {
        if (TextUtils.isEmpty(cmd)) return "";

        Process p = null;
        try {
            p = Runtime.getRuntime().exec(cmd);
            InputStream stdout = p.getInputStream();
            if (stdout == null) return "";

            BufferedInputStream bis = new BufferedInputStream(stdout);
            return readStream(bis);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        } finally {
            if (p != null) {
                // Closes the stream and kills the process whether or not reading succeeded, so no
                // child process outlives the call.
                IoUtils.closeQuietly(p.getInputStream());
                p.destroy();
            }
        }
    }

    private void collectAndReport() {
        try {
            Context ctx = RiskTokenManager.getInstance().getContext();

            JSONObject root = new JSONObject();
            // Both checks always run, so each can add its own findings to root even when the other
            // has already found something.
            boolean hasDup = addDuplicateFileInfo(root);
            boolean hasLink = checkFileDescriptorLink(ctx.getApplicationInfo().dataDir, root);

            // Event 4238 is sent on every run with the outcome; the JSON details in event 4239 are
            // sent only when a finding exists.
            if (hasDup || hasLink) {
                EventReporter.getInstance().report(4238, Boolean.TRUE);
                EventReporter.getInstance().report(4239, root.toString());
            } else {
                EventReporter.getInstance().report(4238, Boolean.FALSE);
            }

            // Runs before the schedule call so that primaryParams already holds the process value
            // when HookDetector receives it.
            collectProcessInfo();

            HookDetector.getInstance().schedule(primaryParams);
        } catch (Throwable t) {
            SdkLog.warn(t);
            t.printStackTrace();
        }
    }

    /**
     * Creates a file in the data directory, resolves the symbolic link of its descriptor
     * and records a finding when the resolved target does not match the created file.
     */
    private boolean checkFileDescriptorLink(String dataDir, JSONObject root) {
        // java.nio.file.Files and Paths are only available on Android from API 26, so older
        // devices skip this check.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return false;
        if (TextUtils.isEmpty(dataDir)) return false;

        JSONObject errObj = new JSONObject();
        FileOutputStream fos = null;

        try {
            String probePath = dataDir + File.separator
                    + HexXorCodec.decrypt("050D2901100601", "vwvuuuuvv");
            // Opening the probe creates the file, or truncates it if it exists, and gives the
            // descriptor whose link is then checked.
            fos = new FileOutputStream(probePath);
            FileDescriptor fd = fos.getFD();

            // Reads the numeric descriptor from FileDescriptor's private field by reflection. If
            // the field is absent, the exception is caught below and the check returns false.
            Field privateInt = fd.getClass()
                    .getDeclaredField(HexXorCodec.decrypt("13130415051C06011905", "wvwvwuvuv"));
            privateInt.setAccessible(true);
            int fdInt = (Integer) privateInt.get(fd);

            String fdPath = String.format(Locale.ENGLISH,
                    HexXorCodec.decrypt("5807041A165A06101A115810115A5011", "wwvuuuuuv"), fdInt);
            String linkStr = Files.readSymbolicLink(Paths.get(fdPath)).toString();

            // If the link has no separator, sepIdx is -1, substring throws, and the catch below
            // makes the check return false.
            int sepIdx = linkStr.lastIndexOf(File.separator);
            if (!linkStr.substring(sepIdx).equals(File.separator
                    + HexXorCodec.decrypt("050D2901100601", "vwvuuuuvv"))) {
                errObj.put(HexXorCodec.decrypt("1013", "vwvwvwuuw"),
                        HexXorCodec.decrypt("3339355B26394C", "uwvwuwvuu")
                                + File.separator + HexXorCodec.decrypt("050D2901100601", "vwvuuuuvv")
                                + HexXorCodec.decrypt("575B25254D", "wwwuwuwvu")
                                + linkStr.substring(sepIdx));
                root.put(HexXorCodec.decrypt("1113", "wwwuuvwvv"), errObj);
                return true;
            }

            // Swaps the probe's file name in the resolved link for another encoded string. A
            // readable result counts as a second kind of finding.
            String apkFdPath = linkStr.replace(
                    HexXorCodec.decrypt("050D2901100601", "vwvuuuuvv"),
                    HexXorCodec.decrypt("5958", "wvuwwuvuv"));
            if (new File(apkFdPath).canRead()) {
                errObj.put(HexXorCodec.decrypt("1111", "wuwvwuvwu"),
                        HexXorCodec.decrypt("30323625", "vvuwvwvvv"));
                root.put(HexXorCodec.decrypt("1312", "uvvvuwwuw"), errObj);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                // This message is put only into errObj, which is not added to root on this path,
                // so it does not appear in the report.
                errObj.put(HexXorCodec.decrypt("11112A13", "wuuvwwvuw"), e.getMessage());
            } catch (JSONException je) {
                je.printStackTrace();
            }
        } finally {
            IoUtils.closeQuietly(fos);
        }
        return false;
    }

    /**
     * Returns "" when the command output is empty, when the start marker is missing, or when the
     * text between the markers is not all digits. A missing end marker (or one at index 0) makes
     * the text run to the end of the output.
     */
    private String readVersionCode() {
        String raw = execCommand(HexXorCodec.decrypt("161601555905071A165A041019105A1612071A0205",
                "uwuuvuuuu"));
        if (raw.length() == 0) return "";

        int idx = raw.lastIndexOf(HexXorCodec.decrypt("021E12", "wwvwwwvuw"));
        int end = raw.lastIndexOf(HexXorCodec.decrypt("5A051E12", "uuwvuuuuu"));
        if (idx < 0) return "";

        if (end <= 0) end = raw.length();

        // Starts four characters after the start marker's index.
        String code = raw.substring(idx + 4, end);
        try {
            code = code.replaceAll("\n", "");
            if (isNumeric(code)) {
                // A digit string too long for int throws NumberFormatException, which is caught
                // and yields "". For "10057", num is 10057 and 57 is passed to the format.
                int num = Integer.valueOf(code);
                return String.format(Locale.ENGLISH,
                        HexXorCodec.decrypt("004529165312", "uuvwvvvvv"), num - 10000);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
        return "";
    }

    /**
     * An empty or null string is not numeric. Character.isDigit also accepts non-ASCII digits,
     * which Integer.valueOf can parse as well.
     */
    private boolean isNumeric(String str) {
        if (str == null || str.length() == 0) return false;

        for (int i = 0; i < str.length(); i++) {
            if (!Character.isDigit(str.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Left empty: this task's results leave through EventReporter in runCollection, not through
     * these callbacks.
     */
    @Override
    public void onDataReady(HashMap map) {
    }

    @Override
    public void onFinished() {
    }

    @Override
    public Object execute() {
        return runCollection();
    }

    /**
     * Always returns null; its output is the events sent during the run. Both bags are fields, so
     * a later run reuses the same instances.
     */
    public Void runCollection() {
        collectAndReport();

        if (periodic) {
            fillDeviceParams();
        }

        List entries = new ArrayList();
        ParamBag[] bags = {primaryParams, secondaryParams};
        for (ParamBag bag : bags) {
            // Empty bags are skipped, so event 4152 is sent only when at least one bag has
            // entries.
            if (bag != null && !bag.getEntries().isEmpty()) {
                entries.add(bag);
            }
        }

        if (!entries.isEmpty()) {
            EventReporter.getInstance().report(4152, entries);
        }
        return null;
    }

    @Override
    public String getModuleName() {
        return MODULE_NAME;
    }
}
