/*
 * Builds the preupload endpoint by appending a fixed path to the base host that MediaServerUrls
 * returns for "api.mms", logging each value.
 */
package upload;

import android.util.Log;

import common.MediaServerUrls;

public class UploadApi {
    public static String getBaseUrl() {
        String baseUrl3 = MediaServerUrls.getBaseHost("api.mms");
        Log.d("UploadApi", "baseUrl3: "+baseUrl3);
        return baseUrl3;
    }

    public static String getPreUploadUrl(){
        String url = getBaseUrl()+"uploadapi/api/v1/vod/preupload";
        Log.d("UploadApi", "url: "+url);
        return url;
    }
}
