package com.dalveren.shpssdk.util.report.collect;

import android.content.Context;

import com.dalveren.shpssdk.SPSExtType;
import com.dalveren.shpssdk.device.report.EventReporter;
import com.dalveren.shpssdk.util.ErrorReporter;
import com.dalveren.shpssdk.util.PackageInfoHolder;
import com.dalveren.shpssdk.util.PackageUtils;
import com.dalveren.shpssdk.util.monitor.DisplayMonitor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Collects what the app's context tells: at the start of a report the app's own package (execute),
 * and just before it is sent the combined findings of the risk checks and the SDK's status board
 * (collect).
 */
public class ContextInfoCollector {
    /** Event codes of the report. */
    public static final int EVENT_PACKAGE = 4405;
    public static final int EVENT_PACKAGE_LINE = 4406;
    public static final int EVENT_RISKS = 4407;
    public static final int EVENT_STATUS = 4408;

    private final Context context;

    public ContextInfoCollector(Context context) {
        this.context = context;
    }

    public void execute() {
        PackageInfoHolder holder = PackageInfoHolder.getInstance();
        HashMap<String, Object> pkg = new HashMap<>();
        pkg.put("name", holder.getPackageName());
        pkg.put("version", holder.getVersionName());
        pkg.put("label", holder.getAppLabel());
        pkg.put("apk", holder.getApkPath());
        pkg.put("libs", holder.getFileNames());
        EventReporter.getInstance().report(EVENT_PACKAGE, pkg);
        if (context != null) {
            EventReporter.getInstance().report(EVENT_PACKAGE_LINE, PackageUtils.getPackageInfoString(context, context.getPackageName()));
        }
    }

    public void collect() {
        List<String> risks = new ArrayList<>();
        for (SPSExtType found : DisplayMonitor.getInstance().getExtTypes(context)) {
            risks.add(found.toString());
        }
        EventReporter.getInstance().report(EVENT_RISKS, risks);
        EventReporter.getInstance().report(EVENT_STATUS, ErrorReporter.report());
    }
}
