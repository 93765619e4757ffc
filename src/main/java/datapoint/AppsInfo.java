/*
 * Gson model that wraps a list of AppInfo entries under the JSON key "app_info".
 */
package datapoint;

import com.dalveren.datapoint.model.detail.AppInfo;

import java.util.List;

public class AppsInfo {

    /**
     * App information entries
     */
    @com.google.gson.annotations.SerializedName("app_info")
    public List<AppInfo> appInfos;
}
