/* Stand-in for the MMS generic uploader SDK's per-business upload config (not served; the SDK's renamed class name). */
package model;

import com.google.gson.JsonObject;

/** What one business sets for its uploads; bizConfig holds its own settings. */
public class UploadBizConfig {
    public JsonObject bizConfig;

    @Override
    public String toString() {
        return "UploadConfig{bizConfig=" + bizConfig + "}";
    }
}
