/*
 * Queries the device's input devices once, caches them, and exposes their names or reports them
 * through EventReporter. queryInputDevices walks InputManager's device ids, takes each display
 * name from the device's toString text, and records an enabled flag from a reflective call. The
 * sorted result is kept in cachedDevices. reportDevices joins all names and the disabled names,
 * hashes the joined names, and sets one bit per name found in a configured list.
 */
package com.dalveren.shpssdk.util;

import android.content.Context;
import android.hardware.input.InputManager;
import android.text.TextUtils;
import android.view.InputDevice;

import com.dalveren.shpssdk.device.report.EventReporter;
import com.dalveren.shpssdk.appinfo.RankedEntry;
import com.dalveren.shpssdk.codec.HexXorCodec;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 输入信息采集
 */
public final class InputDeviceCollector {
    /**
     * Written by getDevices on first use and never cleared, so devices attached later are not
     * seen.
     */
    private static volatile List<RankedEntry> cachedDevices;// 缓存变量
    /**
     * Passed to DeviceInfo.getConfiguredList together with 4233; the indexes of the returned list
     * choose the bits in reportDevices' bitmask.
     */
    private static List<String> ignoredDeviceNames = new ArrayList<String>() {{
        add(HexXorCodec.decrypt("211F12131A55370206", "wvvvuuuwu"));
        add(HexXorCodec.decrypt("231C040100161A351A0D", "uuvuuwvwu"));
        add(HexXorCodec.decrypt("1B121A022138", "uwwwwuuvw"));
        add(HexXorCodec.decrypt("3113180E1819021C1818", "vvvwuvvuw"));
        add(HexXorCodec.decrypt("16191204191E132038", "wwvvvwwvu"));
        add(HexXorCodec.decrypt("101A1B13111F051F", "wuwwwvvww"));
        add(HexXorCodec.decrypt("3A001216041F1C37180E", "vuvwwwuuw"));
        add(HexXorCodec.decrypt("1304181F12430E", "wvwvvwvwv"));
        add(HexXorCodec.decrypt("0101213B", "uuwvvvvvu"));
        add(HexXorCodec.decrypt("351B0010260117151D04", "wwuuuuvvv"));
        add(HexXorCodec.decrypt("341F051A18133824553C120E171A170513", "wwwuuvwwu"));
        add(HexXorCodec.decrypt("3217181255351F1C181456231E070202141A553F1B070002573113031F1612", "uvuwuvwuv"));
    }};

    /**
     * Returns an empty list without a context. If an error stops the loop, the entries gathered so
     * far are still sorted and returned.
     */
    private static List<RankedEntry> queryInputDevices() {
        List<RankedEntry> results = new ArrayList<>();
        Context context = RiskTokenManager.getInstance().getContext();
        if (context == null) {
            return results;
        }
        try {
            InputManager inputManager = (InputManager) context.getSystemService(HexXorCodec.decrypt("1F19060003", "vwvuwvuuw"));
            int[] deviceIds = inputManager.getInputDeviceIds();
            if (deviceIds == null || deviceIds.length <= 0) {
                return results;
            }
            for (int id : deviceIds) {
                InputDevice inputDevice = inputManager.getInputDevice(id);
                if (inputDevice != null) {
                    RankedEntry entry = new RankedEntry();
                    String name = inputDevice.getName();

                    // The name becomes the trimmed text between the first ':' and a decoded
                    // marker; for text "A: pad M rest", where M is the marker, the name is "pad".
                    // Otherwise getName is kept.
                    String dd = inputDevice.toString();
                    if (!TextUtils.isEmpty(dd)) {
                        int pos = dd.indexOf(':');
                        if (pos >= 0) {
                            pos++;
                            int last = dd.indexOf(HexXorCodec.decrypt("31130514071E060218074C", "uvvwuwvvw"));
                            // indexOf gives -1 when the marker is absent, so pos < last fails and
                            // getName stays; the same happens when the marker comes before the
                            // colon.
                            if (pos < last) {
                                name = dd.substring(pos, last).trim();
                            }
                        }
                    }

                    entry.setTitle(name);
                    // A Boolean result from the reflective no-arg call is inverted to give
                    // enabled; any other result, including null, marks the device disabled.
                    Object obj = ReflectUtil.invokeNoArg(inputDevice, HexXorCodec.decrypt("1E05300E0312071B171B", "wvuvwwuuv"));
                    entry.setEnabled(obj instanceof Boolean ? !((Boolean) obj) : false);
                    results.add(entry);
                }
            }
        } catch (Throwable throwable) {
            SdkLog.error(throwable);
        }
        // Sorting by RankedEntry's ordering means reported names follow that order rather than
        // device id order.
        Collections.sort(results);
        return results;
    }

    private static List<RankedEntry> getDevices() {
        // Queries lazily on first use; the field is volatile so a list published by one thread is
        // seen by others.
        if (cachedDevices == null) {
            synchronized (InputDeviceCollector.class) {
                cachedDevices = queryInputDevices();
            }
        }
        return cachedDevices;
    }

    /**
     * Returns distinct non-empty titles in cached order; duplicates are dropped by string
     * equality.
     */
    public static List<String> getDeviceNames() {
        List<String> results = new ArrayList<>();
        List<RankedEntry> devices = getDevices();
        if (devices.isEmpty()) {
            return results;
        }
        for (RankedEntry entry : devices) {
            String device = entry.getTitle();
            if (TextUtils.isEmpty(device)) {
                continue;
            }
            if (!results.contains(device)) {
                results.add(device);
            }
        }
        return results;
    }

    /**
     * 输入信息采集
     */
    public static void reportDevices() {
        // Nothing is reported, not even the bitmask, when no devices were found.
        List<RankedEntry> devices = getDevices();
        if (devices.isEmpty()) {
            return;
        }
        StringBuilder sbTitles = new StringBuilder();
        StringBuilder sbDisables = new StringBuilder();
        long bitmask = 0;
        List<String> configuredDeviceNames = DeviceInfo.getConfiguredList(
                4233,
                ignoredDeviceNames
        );
        for (int i = 0; i < devices.size(); i++) {
            RankedEntry entry = devices.get(i);
            // Entries with empty titles add nothing to the names, the disabled names or the
            // bitmask.
            if (TextUtils.isEmpty(entry.getTitle())) {
                continue;
            }
            if (!TextUtils.isEmpty(sbTitles)) {
                sbTitles.append(HexXorCodec.decrypt("59", "uuuvvwvuu"));
            }
            sbTitles.append(entry.getTitle());
            if (!entry.isEnabled()) {
                if (!TextUtils.isEmpty(sbDisables)) {
                    sbDisables.append(HexXorCodec.decrypt("5A", "vvwwvuwvu"));
                }
                sbDisables.append(entry.getTitle());
            }
            int pos = configuredDeviceNames.indexOf(entry.getTitle());
            if (pos >= 0) {
                // Bit i is set when the title sits at index i of the configured list, e.g. indexes
                // 0 and 3 give 9. Java masks a long shift to six bits, so index 64 sets bit 0
                // again.
                bitmask |= 1L << pos;
            }
        }
        if (sbTitles.length() > 0) {
            String value = sbTitles.toString();
            EventReporter.getInstance().report(4233, value);
            // 4234 carries a hash of the same joined string sent as 4233.
            EventReporter.getInstance().report(4234, CryptoUtils.hashString(value));
        }
        if (sbDisables.length() > 0) {
            String value = sbDisables.toString();
            EventReporter.getInstance().report(4328, value);
        }
        // The bitmask is sent even when it is 0.
        EventReporter.getInstance().report(4287, bitmask);
    }
}
