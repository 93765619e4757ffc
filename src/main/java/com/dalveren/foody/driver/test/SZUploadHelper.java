/*
 * Parses a JSON upload request and starts a video upload through VideoUploader, reporting back
 * through UploadCallback. Progress arrives as a whole percentage via onProgress. A successful
 * publish resolves with a JSON object of the result fields, while a failure resolves with a JSON
 * object that holds only the error code. Both outcomes go through resolve, so callers tell them
 * apart by the code field.
 */
package com.dalveren.foody.driver.test;

import android.net.Uri;

import androidx.annotation.NonNull;

import upload.UploadResult;

import f61.UploadListenerDefaults;
import f61.VideoUploader;

import ep0.UploadLog;

import org.json.JSONException;
import org.json.JSONObject;

import app.foreground.AppContextHolder;

public class SZUploadHelper {



    private static final String TAG = "SZUploadSDKModule";

    public static void uploadVideo(String data, @NonNull UploadCallback callback) {
        String videoPath = "";
        String coverPath= "";
        int biz = -1;
        JSONObject jsonObject;
        JSONObject tokenInfo;
        // Any exception here, including from a missing token object reaching toString, is caught
        // and printed; fields read before it keep their values, so the upload still starts, with
        // biz -1 and empty paths for unparseable input.
        try {
            jsonObject = new JSONObject(data);
            biz = jsonObject.optInt("biz", -1);
            videoPath = jsonObject.optString("videoPath");
            coverPath = jsonObject.optString("coverPath");
            tokenInfo = jsonObject.optJSONObject("token");
            tokenInfo.toString();
            // Only the path component of the URI string is kept, so the scheme is dropped before
            // the path is passed to the uploader.
            videoPath = Uri.parse(videoPath).getPath();
        } catch (Exception e) {
           e.printStackTrace();
        }

        VideoUploader vu = new VideoUploader(AppContextHolder.getContext());
        vu.publish(biz, videoPath, null, coverPath, null, new VideoUploader.UploadListener() {
            @Override
            public void onPublicProgress(long uploaded, long all) {
                // The check on all prevents division by zero, and the product is computed as a
                // long, so 512 of 2048 bytes gives 51200 / 2048 = 25 percent without int overflow.
                if (all > 0) {
                    int percent = (int) (uploaded * 100 / all);
                    try {
                        callback.onProgress(percent);
                    } catch (Throwable tt) {
                        tt.printStackTrace();
                    }
                }
            }

            @Override
            public void onUploadComplete(UploadResult.PublishResult publishResult) {
                // Completion is handed to the library default; results reach the callback only
                // through the publish success and failure methods.
                UploadListenerDefaults.onUploadComplete(this, publishResult);
            }

            @Override
            public void onPublishSuccess(UploadResult.PublishResult publishResult) {
                if (callback != null) {
                    // The publish result is flattened into a JSON string with the keys code,
                    // videourl, cover, fsize, vid and duration.
                    JSONObject resultObj = new JSONObject();
                    try {
                        resultObj.put("code", publishResult.retCode);
                        resultObj.put("videourl", publishResult.videoUrl);
                        resultObj.put("cover", publishResult.coverUrl);
                        resultObj.put("fsize", publishResult.videoSize);
                        resultObj.put("vid", publishResult.vid);
                        resultObj.put("duration", publishResult.duration);
                        callback.resolve(resultObj.toString());
                    } catch (Throwable t) {
                        t.printStackTrace();
                    }
                }
            }

            @Override
            public void onPublishFailure(int code) {
                if (callback != null) {
                    JSONObject resultObj = new JSONObject();
                    try {
                        resultObj.put("code", code);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    String resultStr = resultObj.toString();
                    // The failure payload is logged through UploadLog before it is resolved, so
                    // failures leave a trace even if resolve throws.
                    UploadLog.log(TAG, " onPublishFailure resultStr " + resultStr);
                    try {
                        callback.resolve(resultStr);
                    } catch (Throwable t) {
                        t.printStackTrace();
                    }
                }
            }
        });
    }

    public interface UploadCallback {
        void resolve(String data);

        void onProgress(int progress);
    }
}
