/*
 * Builds the image CDN host for a country code: its lowercase form when RegionTable lists the
 * uppercase code or it is CN, else "sg"; a null or empty code also falls back to "sg".
 */
package app.cdn;

import android.text.TextUtils;

import regions.RegionTable;

public final class CdnHost {
    public static String buildHost(String countryCode) {
        if (!TextUtils.isEmpty(countryCode)
                && (RegionTable.REGIONS.containsKey(countryCode.toUpperCase())
                || "CN".equalsIgnoreCase(countryCode))) {
            return String.format("down-%s.img.media-cdn.example", countryCode.toLowerCase());
        }
        return String.format("down-%s.img.media-cdn.example", "SG".toLowerCase());
    }
}
