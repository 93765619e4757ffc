/*
 * Gathers facts about the host app once per process. On the first getInstance() call, the private
 * constructor reads the package name, package manager and resources from the context that
 * RiskTokenManager holds. loadPackageInfo then fills in the version, APK path, native library
 * directory and label. The two path fields feed two name collectors, which append to one shared
 * list: the native library directory is scanned first, and the APK entries are read only when that
 * scan added nothing. If names were found but none equals NativeBridge.SDK_VERSION_NAME, a version
 * mismatch is reported. The getters return empty strings in place of unset values.
 */
package com.dalveren.shpssdk.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.text.TextUtils;

import com.dalveren.shpssdk.NativeBridge;
import com.dalveren.shpssdk.codec.HexXorCodec;
import com.dalveren.shpssdk.upload.multipart.IoUtils;

import java.io.Closeable;
import java.io.File;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class PackageInfoHolder {
    /**
     * Lazily created singleton, marked volatile so that the double-checked read in getInstance
     * sees a fully constructed object.
     */
    private static volatile PackageInfoHolder instance;
    private Resources resources;
    private String packageName;
    private String apkPath;
    private String appLabel;
    /**
     * Distinct file names from both collectors, in the order they were found; it starts empty, and
     * getFileNames hands out this same list.
     */
    private List<String> fileNames;
    private PackageManager packageManager;
    private String versionName;
    private String nativeLibDir;

    private PackageInfoHolder() {
        this.packageManager = null;
        this.resources = null;
        this.packageName = null;
        this.versionName = null;
        this.appLabel = null;
        this.nativeLibDir = null;
        this.apkPath = null;
        this.fileNames = new ArrayList<>();
        try {
            // Without a context, every field keeps its null default, the list stays empty and the
            // mismatch check never runs.
            Context context = RiskTokenManager.getInstance().getContext();
            if (context == null) {
                return;
            }
            this.packageName = context.getPackageName();
            this.packageManager = context.getPackageManager();
            this.resources = context.getResources();
            // Order matters: loadPackageInfo sets nativeLibDir and apkPath, which the collectors
            // read; run before it, both collectors would return at once.
            loadPackageInfo();
            collectNativeLibNames();
            if (fileNames.isEmpty()) {
                collectApkEntryNames();
            }
            // An empty list skips the check, so finding no names at all is not reported as a
            // mismatch.
            if (!fileNames.isEmpty() && !fileNames.contains(NativeBridge.SDK_VERSION_NAME)) {
                ErrorReporter.reportError(2, ErrorReporter.TokenStatus.VERSION_MISMATCH);
            }
        } catch (Throwable t) {
            // Any failure is logged and leaves the holder partly filled; getInstance still stores
            // and returns it, so construction is not retried.
            SdkLog.warn(t);
        }
    }

    /**
     * Adds the names of regular files directly inside nativeLibDir, skipping subdirectories, empty
     * names and duplicates. listFiles returns null when the path is missing or not a directory,
     * and then nothing is added.
     */
    private void collectNativeLibNames() {
        if (TextUtils.isEmpty(this.nativeLibDir)) {
            return;
        }
        try {
            File[] listFiles = new File(this.nativeLibDir).listFiles();
            if (listFiles != null && listFiles.length > 0) {
                for (int i = 0; i < listFiles.length; i++) {
                    if (listFiles[i].isFile()) {
                        String name = listFiles[i].getName();
                        if (!TextUtils.isEmpty(name) && !this.fileNames.contains(name)) {
                            this.fileNames.add(name);
                        }
                    }
                }
            }
        } catch (Throwable t) {
            SdkLog.warn(t);
        }
    }

    /**
     * Adds the names of non-directory APK entries that start with a decoded prefix, keeping only
     * the part after the last slash and skipping duplicates.
     */
    private void collectApkEntryNames() {
        ZipFile zipFile = null;
        if (TextUtils.isEmpty(this.apkPath)) {
            return;
        }
        try {
            String path = this.apkPath;
            File apkFile = new File(path);
            if (!apkFile.exists()) {
                IoUtils.closeQuietly((Closeable) null);
                return;
            }
            // Prefer a sibling split APK whose name matches, if present
            File parentDir = apkFile.getParentFile();
            // The first sibling in listing order whose name starts with one decoded string and
            // contains either of two others replaces the base APK path; with no match, the base
            // APK is read.
            if (parentDir != null) {
                File[] siblings = parentDir.listFiles();
                if (siblings != null && siblings.length > 0) {
                    for (File sibling : siblings) {
                        String name = sibling.getName();
                        if (!TextUtils.isEmpty(name)
                                && name.startsWith(
                                        HexXorCodec.decrypt("04051A1E012914191B111C11", "wuvwuvwvu"))
                                && (name.contains(HexXorCodec.decrypt("16071B", "wuvvvwuvu"))
                                        || name.contains(
                                                HexXorCodec.decrypt("0D4D40", "uuvwwvwuu")))) {
                            path = sibling.getAbsolutePath();
                            break;
                        }
                    }
                }
            }
            zipFile = new ZipFile(path);
            for (Enumeration<? extends ZipEntry> entries = zipFile.entries();
                    entries.hasMoreElements();
                    ) {
                ZipEntry entry = entries.nextElement();
                if (!entry.isDirectory()) {
                    String entryName = entry.getName();
                    if (!TextUtils.isEmpty(entryName)
                            && entryName.startsWith(HexXorCodec.decrypt("1B1C1558", "wuwwvwvww"))) {
                        // 47 is the '/' character, so for an entry named x/y/z.so, startIndex
                        // points just past the last slash and fileName becomes z.so; with no
                        // slash, lastIndexOf gives -1 and the whole name is kept.
                        int startIndex = entryName.lastIndexOf(47) + 1;
                        if (startIndex <= entryName.length()) {
                            String fileName = entryName.substring(startIndex);
                            if (!TextUtils.isEmpty(fileName) && !this.fileNames.contains(fileName)) {
                                this.fileNames.add(fileName);
                            }
                        }
                    }
                }
            }
            // The zip is closed here on the normal path, and in the catch below when reading stops
            // on an exception.
            IoUtils.closeQuietly(zipFile);
        } catch (Throwable t) {
            try {
                SdkLog.warn(t);
            } finally {
                IoUtils.closeQuietly(zipFile);
            }
        }
    }

    /**
     * The unsynchronized null check avoids locking once the instance exists; the second check
     * inside the lock stops two threads that both saw null from each building one.
     */
    public static PackageInfoHolder getInstance() {
        if (instance == null) {
            synchronized (PackageInfoHolder.class) {
                if (instance == null) {
                    instance = new PackageInfoHolder();
                }
            }
        }
        return instance;
    }

    /**
     * Needs packageManager and packageName from the constructor. An exception at any step, such as
     * an unknown package or an unresolvable label resource, is printed, and the fields after that
     * step stay null.
     */
    private void loadPackageInfo() {
        if (this.packageManager == null || TextUtils.isEmpty(this.packageName)) {
            return;
        }
        try {
            PackageInfo packageInfo = this.packageManager.getPackageInfo(this.packageName, 0);
            if (packageInfo == null) {
                return;
            }
            this.versionName = packageInfo.versionName;
            ApplicationInfo appInfo = packageInfo.applicationInfo;
            this.apkPath = appInfo.sourceDir;
            this.nativeLibDir = appInfo.nativeLibraryDir;
            // labelRes is resolved through the app's own resources; with no resources the label
            // stays null.
            this.appLabel = this.resources != null ? this.resources.getString(appInfo.labelRes) : null;
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Returns the internal list itself rather than a copy, so a caller's changes are seen by every
     * later caller.
     */
    public List<String> getFileNames() {
        return this.fileNames;
    }

    public String getApkPath() {
        // Unset values come back as empty strings, so none of these getters returns null.
        return this.apkPath == null ? "" : this.apkPath;
    }

    public String getPackageName() {
        return this.packageName == null ? "" : this.packageName;
    }

    public String getVersionName() {
        return this.versionName == null ? "" : this.versionName;
    }

    public String getAppLabel() {
        return this.appLabel == null ? "" : this.appLabel;
    }
}
