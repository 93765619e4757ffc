/*
 * Represents one launchable app entry, identified by a package name and activity name pair, with
 * an optional display label and a risk flag. Two entries are equal, and hash alike, exactly when
 * both names match, nulls included, so they deduplicate correctly in sets and maps. loadLabel
 * takes the label from a ResolveInfo if setResolveInfo was called first, and otherwise from the
 * PackageManager by package name. checkSuspicious may raise the risk flag, which toString prints
 * after the names and label, joined by separators decoded with HexXorCodec.
 */
package com.dalveren.shpssdk.appinfo;

import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;

import com.dalveren.shpssdk.codec.HexXorCodec;
import com.dalveren.shpssdk.util.JsonUtil;

public class InstalledApp {
    private String packageName;
    private String activityName;
    /**
     * Starts at 0 and becomes 1 only in checkSuspicious; nothing here sets it back.
     */
    private int riskFlag = 0;
    /**
     * When this is set before loadLabel, it is the preferred label source.
     */
    private ResolveInfo resolveInfo;
    private String label;

    public InstalledApp(final String packageName, final String activityName) {
        this.packageName = packageName;
        this.activityName = activityName;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        final InstalledApp that = (InstalledApp) o;
        // TextUtils.equals treats two nulls as equal, which matches hashCode's use of 0 for a null
        // name.
        return TextUtils.equals(this.packageName, that.packageName) && TextUtils.equals(this.activityName, that.activityName);
    }

    @Override
    public int hashCode() {
        int result = packageName != null ? packageName.hashCode() : 0;
        result = 31 * result + (activityName != null ? activityName.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        // Null fields print as empty text, and the separators are decoded again on every call.
        return JsonUtil.nullToEmpty(packageName) + HexXorCodec.decrypt("0A", "vwvuvuuwv") + JsonUtil.nullToEmpty(activityName) + HexXorCodec.decrypt("09", "uwvwwuuuu") + JsonUtil.nullToEmpty(label) + HexXorCodec.decrypt("09", "uwuvvwwvw") + riskFlag;
    }

    /**
     * Keywords are scanned in order, and the scan stops at the first non-empty one that contains
     * either decoded marker, setting riskFlag to 1. A null or empty array, or empty entries, leave
     * the flag unchanged.
     */
    public void checkSuspicious(String[] keywords) {
        if (keywords == null) return;
        if (keywords.length <= 0) return;
        for (String keyword : keywords) {
            if (TextUtils.isEmpty(keyword)) continue;
            if (keyword.contains(HexXorCodec.decrypt("061D19061012", "uuvvuwwwv")) || keyword.contains(HexXorCodec.decrypt("111405131816", "vuwvvwwuv"))) {
                this.riskFlag = 1;
                return;
            }
        }
    }

    public String getPackageName() {
        return packageName;
    }

    public String getActivityName() {
        return activityName;
    }

    public void setResolveInfo(final ResolveInfo info) {
        this.resolveInfo = info;
    }

    /**
     * A null PackageManager does nothing. If the ResolveInfo label is null or empty, the existing
     * label is kept.
     */
    public void loadLabel(final PackageManager packageManager) {
        if (packageManager == null) return;
        if (this.resolveInfo != null) {
            final CharSequence ret = resolveInfo.loadLabel(packageManager);
            if (ret != null && !TextUtils.isEmpty(ret)) {
                this.label = ret.toString();
            }
        } else {
            // loadLabel from packageManager
            if (!TextUtils.isEmpty(packageName)) {
                // getPackageInfo throws when the package is not installed. Any such failure is
                // logged, and label keeps its previous value.
                try {
                    this.label = JsonUtil.nullToEmpty(packageManager.getPackageInfo(packageName, 0).applicationInfo.loadLabel(packageManager));
                } catch (final Throwable t) {
                    t.printStackTrace();
                }
            }
        }
    }

    /**
     * A null name counts as empty, so it fails this check.
     */
    public boolean isValid() {
        return !TextUtils.isEmpty(packageName) && !TextUtils.isEmpty(activityName);
    }
}
