/*
 * Gathers device features for a risk report. It first reports the input devices. Only when the
 * token manager holds a context does it go on: it fills a FeatureVector with screen density and
 * width, CPU cores, screen brightness, battery level and active network type, and reports it. It
 * then reports a map of screen height, refresh rate and three settings groups read through the
 * content resolver. execute returns the FeatureVector, or null without a context, and the other
 * ReportTask callbacks do nothing.
 */
package com.dalveren.shpssdk.util.report.collect;

import android.content.ContentResolver;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.provider.Settings;

import com.dalveren.shpssdk.appinfo.FeatureVector;
import com.dalveren.shpssdk.device.environment.ReportTask;
import com.dalveren.shpssdk.device.report.EventReporter;
import com.dalveren.shpssdk.util.DeviceInfo;
import com.dalveren.shpssdk.util.DisplayUtils;
import com.dalveren.shpssdk.util.InputDeviceCollector;
import com.dalveren.shpssdk.util.PackageUtils;
import com.dalveren.shpssdk.util.RiskTokenManager;

import java.util.HashMap;

/**
 * Collects what the device shows about itself locally: its input devices, its screen and display
 * settings, battery, network type and CPU cores.
 */
public class LocalInfoCollector implements ReportTask {
    /** Event codes of the report. */
    public static final int EVENT_FEATURES = 4400;
    public static final int EVENT_DISPLAY = 4401;

    @Override
    public Object execute() {
        // Input devices are reported before the context check, so they go out even when execute
        // returns null.
        InputDeviceCollector.reportDevices();
        Context context = RiskTokenManager.getInstance().getContext();
        if (context == null) {
            return null;
        }
        ContentResolver resolver = context.getContentResolver();
        FeatureVector features = new FeatureVector();
        features.density = DisplayUtils.getDensityDpi();
        features.screenWidth = DisplayUtils.getScreenWidth(context);
        features.cpuCores = DeviceInfo.countCpuCores();
        // Brightness falls back to -1 when the setting can't be read.
        features.brightness = PackageUtils.getSettingValue(resolver, Settings.System.SCREEN_BRIGHTNESS, -1);
        BatteryManager battery = (BatteryManager) context.getSystemService(Context.BATTERY_SERVICE);
        // Here -1 stands for no battery service, as it does below for no connectivity service or
        // no active network.
        features.batteryLevel = battery == null ? -1 : battery.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity == null ? null : connectivity.getActiveNetworkInfo();
        features.networkType = network == null ? -1 : network.getType();
        EventReporter.getInstance().report(EVENT_FEATURES, features);

        HashMap<String, Object> display = new HashMap<>();
        display.put("height", DisplayUtils.getScreenHeight(context));
        display.put("refreshRate", DisplayUtils.getRefreshRate2(context));
        display.put("display", DisplayUtils.getDisplaySetting(resolver));
        display.put("device", DisplayUtils.getDeviceSetting(resolver));
        display.put("system", DisplayUtils.getSystemSetting(resolver));
        EventReporter.getInstance().report(EVENT_DISPLAY, display);
        // The same FeatureVector already reported under EVENT_FEATURES is returned as the task's
        // result.
        return features;
    }

    @Override
    public void onDataReady(HashMap map) {
    }

    @Override
    public void onFinished() {
    }

    @Override
    public String getModuleName() {
        return "local";
    }
}
