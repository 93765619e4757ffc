/*
 * Exposes two video upload paths to JavaScript. Both report integer percentages through
 * sendJSEvent and resolve the promise with a JSON string, instead of rejecting, when the upload
 * itself fails. upload parses the business id, the video and cover paths and a token object, turns
 * file URIs into paths, and deserializes the token with Gson into an UploadSignatureInfo before
 * handing everything to VideoUploader; on success it adds the local file's size and MD5 to the
 * result. uploadNew builds a single-item UploadRequest for UploadManager and reports the first
 * returned video. It rejects only when building or starting that request throws.
 */
package com.dalveren.mms.uploadrn;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.google.gson.Gson;
import com.dalveren.mms.mmsgenericuploader.UploadDef;
import com.dalveren.video.feedvideolibrary.upload.bean.UploadSignatureInfo;

import videoupload.UploadListenerDefaults;
import videoupload.VideoUploader;

import upload.UploadNetworkWorker;
import upload.UploadResult;

import uploadutil.UploadSession;
import files.FileUtils;

import genericupload.CallbackDefaults;
import genericupload.UploadCallback;
import genericupload.UploadItem;
import genericupload.UploadManager;
import genericupload.UploadRequest;
import genericupload.UploadResponse;
import genericupload.UploadedVideoInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;

/**
 * Holds no state beyond the React context. Each upload call creates its own uploader and listener.
 */
public class SZUploadSDKModule extends ReactContextBaseJavaModule {

    private static final String TAG = "SZUploadSDKModule";

    public SZUploadSDKModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @NonNull
    @Override
    public String getName() {
        return "SZUploadSDKModule";
    }

    /**
     * Same emitter pattern as the image module, but under its own event name. The emitter is used
     * without a null check, so callers catch anything it throws.
     */
    private void sendJSEvent(int progress) {
        ReactContext reactContext = getReactApplicationContext();
        if (null != reactContext) {
            DeviceEventManagerModule.RCTDeviceEventEmitter eventEmitter
                    = reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class);
            eventEmitter.emit("SZUploadSDKProgress", progress);
        }
    }

    /**
     * Starts a token-signed upload. Parsing problems are only printed, so the upload still goes
     * ahead with whatever was parsed before the first failure.
     */
    @ReactMethod
    public void upload(String jsonParams, final Promise promise) {
        int biz = -1;
        String videoPath = "";
        String coverPath = "";
        // If the JSON has no token object, optJSONObject returns null and toString throws. The
        // catch then leaves tokenJson empty and also skips the path conversions that follow.
        String tokenJson = "";
        try {
            JSONObject jsonObject = new JSONObject(jsonParams);
            biz = jsonObject.optInt("biz", -1);
            videoPath = jsonObject.optString("videoPath");
            coverPath = jsonObject.optString("coverPath");
            tokenJson = jsonObject.optJSONObject("token").toString();
            videoPath = Uri.parse(videoPath).getPath();
            // 处理 coverPath，如果是 URI 格式则转换为文件路径
            if (!TextUtils.isEmpty(coverPath)) {
                try {
                    if (coverPath.startsWith("file://")) {
                        Uri coverUri = Uri.parse(coverPath);
                        String coverPathFromUri = coverUri.getPath();
                        if (!TextUtils.isEmpty(coverPathFromUri)) {
                            coverPath = coverPathFromUri;
                        }
                    }
                } catch (Exception e) {
                    Log.w(TAG, "Failed to convert coverPath URI: " + coverPath, e);
                    // 如果转换失败，保持原值
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.w(TAG, " biz " + biz + "    videoPath  " + videoPath + " coverPath  " + coverPath);

        if (null == tokenJson) {
            return;
        }


        // Copies for the anonymous listener, which can capture only effectively final locals. The
        // video path is read again on completion to measure the file.
        int finalBiz = biz;
        String finalVideoPath = videoPath;
        UploadSession.setBiz(biz);

        Gson gson = new Gson();
        UploadSignatureInfo info = null;



        // An empty tokenJson makes Gson return null, so setTokenStartTime throws and info is still
        // null when it reaches the uploader. Otherwise the token is stamped with the current time
        // as its start.
        try {
            info = gson.fromJson(tokenJson, UploadSignatureInfo.class);
            info.setTokenStartTime(System.currentTimeMillis());
        }catch (Exception e) {
            e.printStackTrace();
        }

        VideoUploader uploader =
            new VideoUploader(getReactApplicationContext());
        uploader.upload(biz, videoPath, coverPath, null, info,
            new VideoUploader.UploadListener() {

                @Override
                public void onPublishFailure(int code) {
                    // Every failure is reported through the uploader before JavaScript hears of
                    // it. The result is a JSON object that holds only the code, and it is resolved
                    // rather than rejected.
                    uploader.report(code, null);

                    if (promise != null) {
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("code", code);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        String resultStr = jsonObject.toString();
                        Log.w(TAG, " onPublishFailure resultStr " + resultStr);
                        try {
                            promise.resolve(resultStr);
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onPublishComplete(UploadResult.PublishResult publishResult) {
                    uploader.report(publishResult.retCode, publishResult);

                    if (promise != null) {
                        try {
                            // Adds the size and MD5 of the local video file when that file exists.
                            // getMd5 signals success through the one-element boolean array; on
                            // failure, the text it returns is appended to descMsg instead. Any
                            // throw here is logged, and the result is still built and resolved.
                            File file = new File(finalVideoPath);
                            if (file.exists() && file.isFile()) {
                                publishResult.videoSize = file.length();
                                boolean[] md5OK = new boolean[1];
                                String md5 = FileUtils.getMd5(file, md5OK);
                                if (md5OK[0]) {
                                    publishResult.videoMd5 = md5;
                                } else {
                                    publishResult.descMsg += " md5 errMsg  " + md5;
                                }
                            }
                        } catch (Throwable e) {
                            Log.e(TAG, e.getMessage());
                        }
                        // The result string is built from the biz captured at call time and the
                        // publishResult, which may have been enriched above.
                        String resultStr =
                            UploadNetworkWorker.buildResult(finalBiz, publishResult, publishResult.extraInfo);
                        Log.w(TAG, " PublishComplete resultStr " + resultStr);
                        try {
                            promise.resolve(resultStr);
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onPublishResult(UploadResult.PublishResult publishResult) {
                    // Intermediate results get the shared default handling and are not sent to
                    // JavaScript.
                    UploadListenerDefaults.onPublishResult(this, publishResult);
                }

                @Override
                public void onPublicProgress(long written, long totalBytes) {
                    if (totalBytes > 0) {
                        // Multiplying before dividing keeps integer precision: 30 of 120 bytes
                        // gives 3000 / 120 = 25. The totalBytes check prevents a division by zero.
                        int progress = (int) ((written * 100) / totalBytes);
                        try {
                            sendJSEvent(progress);
                        } catch (Throwable throwable) {
                            throwable.printStackTrace();
                        }
                    }
                }
            });
    }

    /**
     * Needs no token. One request carries one video item with one cover, and the promise resolves
     * with whatever code the manager returns.
     */
    @ReactMethod
    public void uploadNew(String jsonParams, final Promise promise) {
        try {
            JSONObject jsonObject = new JSONObject(jsonParams);
            // Paths are used exactly as given, without the URI conversion that upload does. If
            // anything here throws, the catch logs and rejects the promise.
            int biz = jsonObject.optInt("biz", -1);
            String videoPath = jsonObject.optString("videoPath");
            String coverPath = jsonObject.optString("coverPath");
            UploadManager uploadManager =
                    UploadManager.getInstance(biz, getReactApplicationContext());
            UploadRequest uploadRequest = new UploadRequest();
            uploadRequest.channel = 1;
            uploadRequest.mimeType = UploadDef.MimeType.VIDEO;
            uploadRequest.items = new ArrayList<UploadItem>();
            UploadItem uploadItem = new UploadItem();
            uploadItem.path = videoPath;
            uploadItem.coverPaths = new ArrayList<>();
            // The cover is added even when it is missing, because optString then yields an empty
            // string.
            uploadItem.coverPaths.add(coverPath);
            uploadItem.mimeType = uploadRequest.mimeType;
            uploadRequest.items.add(uploadItem);
            uploadManager.upload(uploadRequest, new UploadCallback() {
                @Override
                public void onUploadResult(UploadResponse response) {
                    try {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("code", response.code);
                        jsonObject.put("errMsg", response.errMsg);
                        // 只有当code为0且有视频信息时才添加视频相关字段
                        if (response.code == 0 && response.videos != null && !response.videos.isEmpty()) {
                            // Only the first video is read. The keys videourl, cover, vid and
                            // fsize are the names the JavaScript side receives.
                            UploadedVideoInfo videoInfo = response.videos.get(0);
                            jsonObject.put("videourl", videoInfo.videoUrl);
                            jsonObject.put("cover", videoInfo.coverUrl);
                            jsonObject.put("vid", videoInfo.vid);
                            jsonObject.put("fsize", videoInfo.fileSize);
                        }
                        String resultStr = jsonObject.toString();
                        Log.w(TAG, " onUploadResult resultStr " + resultStr);
                        try {
                            promise.resolve(resultStr);
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    } catch (Throwable throwable) {
                        throwable.printStackTrace();
                    }
                }

                @Override
                public void onProgress(long l, long l1) {
                    if (l > 0) {
                        // Reports l as a percentage of l1: 50 of 200 bytes gives 5000 / 200 = 25.
                        // The guard skips reports where nothing has been uploaded yet.
                        int progress = (int) ((l * 100) / (l1));
                        try {
                            sendJSEvent(progress);
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onItemProgress(long uploaded, long total, int index) {
                    // Per-item progress gets the shared default handling and is not forwarded to
                    // JavaScript.
                    CallbackDefaults.onItemProgress(this, uploaded, total, index);
                }
            });
        } catch (Throwable throwable) {
            Log.e(TAG, " uploadNew e= " + throwable);
            // Setup failures reject with TAG as the error code; this is the only path in this
            // module that rejects.
            promise.reject(TAG, throwable);
        }
    }


}
