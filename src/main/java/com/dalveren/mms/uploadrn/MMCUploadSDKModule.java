/*
 * Bridges a JavaScript image upload to ImagePublisher: upload parses a JSON string for a business
 * id, an upload id and image paths, publishes the images, and settles the promise from the publish
 * listener. Progress reaches JavaScript along two routes: an integer percentage through
 * sendJSEvent, and a map of byte counts that builds up in one params map per call and goes out
 * through emitSZUploadSDKImageProgressV2Event. That map is dropped until every expected key is
 * present. Completion and failure both resolve the promise with a formatted result string rather
 * than rejecting it. getConstants publishes the numeric result codes to JavaScript.
 */
package com.dalveren.mms.uploadrn;

import android.util.Log;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONArray;
import org.json.JSONObject;

import imagepublish.ImagePublisher;
import imagepublish.ListenerDefaults;

import publishresult.PublishResultInfo;
import publishresult.PublishResultFormatter;

/**
 * Each instance is tied to the ReactApplicationContext given to the constructor, and the emit
 * helpers reach that context through getReactApplicationContext.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
public final class MMCUploadSDKModule extends ReactContextBaseJavaModule {
    private static final String TAG = "MMCUploadSDKModule";

    /**
     * Minimum gap in milliseconds between two non-final V2 events when a timestamp holder is
     * supplied. With a last emit at 1000 ms, an event at 1020 ms is dropped (20 < 32), while one
     * at 1032 ms is sent.
     */
    private static final int TIME_THROTTLER_LIMIT = 32;

    /**
     * Keys of the V2 progress map. The JavaScript listener receives the values under these exact
     * names, and an event is sent only when all six keys are present.
     */
    private static final String KEY_UPLOAD_ID = "uploadId";
    private static final String KEY_UPLOADED_BYTES = "uploadedBytes";
    private static final String KEY_TOTAL_SIZE_IN_BYTES = "totalSizeInBytes";
    private static final String KEY_CURRENT_IMAGE_PATH = "currentImagePath";
    private static final String KEY_CURRENT_IMAGE_UPLOADED_BYTES = "currentImageUploadedBytes";
    private static final String KEY_CURRENT_IMAGE_SIZE_IN_BYTES = "currentImageSizeInBytes";

    public MMCUploadSDKModule(final ReactApplicationContext reactContext) {
        super(reactContext);
    }

    /**
     * JavaScript finds this module under this string in NativeModules, so renaming it breaks every
     * caller on that side.
     */
    @NonNull
    @Override
    public String getName() {
        return "MMCUploadSDKModule";
    }

    /**
     * Checks that the keys are present, not what they hold, so a key mapped to null still passes.
     * In upload the byte callback and the per-image callback each fill three keys, so events are
     * refused until both kinds of callback have fired at least once.
     */
    private boolean checkSZUploadSDKImageProgressV2Params(@Nullable final Map<String, Object> params) {
        if (params == null) {
            return false;
        }

        if (!params.containsKey(KEY_UPLOAD_ID)) {
            return false;
        }

        if (!params.containsKey(KEY_UPLOADED_BYTES)) {
            return false;
        }

        if (!params.containsKey(KEY_TOTAL_SIZE_IN_BYTES)) {
            return false;
        }

        if (!params.containsKey(KEY_CURRENT_IMAGE_PATH)) {
            return false;
        }

        if (!params.containsKey(KEY_CURRENT_IMAGE_UPLOADED_BYTES)) {
            return false;
        }

        if (!params.containsKey(KEY_CURRENT_IMAGE_SIZE_IN_BYTES)) {
            return false;
        }

        return true;
    }

    /**
     * Validation and the context and emitter lookups run before the throttle, so a rejected event
     * never moves the stored timestamp. Passing a null lastEmitTimeStamp turns throttling off, and
     * every valid event is sent.
     */
    private void emitSZUploadSDKImageProgressV2Event(@Nullable final Map<String, Object> params,
                                                     @Nullable final AtomicLong lastEmitTimeStamp,
                                                     final boolean isFinal) {
        if (!checkSZUploadSDKImageProgressV2Params(params)) {
            Log.d(TAG, "checkSZUploadSDKImageProgressV2Params, but check failed.");
            return;
        }

        final ReactContext reactContext = getReactApplicationContext();
        if (null == reactContext) {
            Log.d(TAG, "emitSZUploadSDKImageProgressV2Event, but context null.");
            return;
        }

        final DeviceEventManagerModule.RCTDeviceEventEmitter eventEmitter
                = reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class);
        if (null == eventEmitter) {
            Log.d(TAG, "emitSZUploadSDKImageProgressV2Event, but emitter null.");
            return;
        }

        if (null != lastEmitTimeStamp) {
            final long now = System.currentTimeMillis();
            // isFinal bypasses the gap check so the closing event of a transfer is never dropped.
            // The timestamp is still advanced, so the next non-final event must wait another full
            // interval.
            if (now - lastEmitTimeStamp.get() < TIME_THROTTLER_LIMIT && !isFinal) {
                Log.d(TAG, "emitSZUploadSDKImageProgressV2Event, but filtered.");
                return;
            }

            lastEmitTimeStamp.set(now);
        }

        Log.d(TAG, "emitSZUploadSDKImageProgressV2Event success.");
        // makeNativeMap converts params into a bridge map at this point, so later puts into params
        // do not change an event that has already been sent.
        eventEmitter.emit("SZUploadSDKImageProgressV2", Arguments.makeNativeMap(params));
    }

    /**
     * Sends the integer percentage under an event name separate from the V2 map. Unlike the V2
     * path, the emitter is not null-checked, so callers wrap this call in a try block.
     */
    private void sendJSEvent(int progress) {
        ReactContext reactContext = getReactApplicationContext();
        if (null != reactContext) {
            DeviceEventManagerModule.RCTDeviceEventEmitter eventEmitter
                    = reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class);
            eventEmitter.emit("SZUploadSDKImageProgress", progress);
        }
    }

    /**
     * Exported as constants on the JavaScript module object, so callers can compare resolved
     * result codes by name instead of by number.
     */
    @Override
    public Map<String, Object> getConstants() {
        Map<String, Object> constants = new HashMap<>();
        constants.put("ERR_UGC_INVALID_SIGNATURE", 1012);
        constants.put("ERR_UGC_INVALID_VIDOPATH", 1013);
        constants.put("ERR_DUPLICATE_IMAGE_PATH", 1018);

        constants.put("ERR_UPLOAD_IMAGE_FAILED", 4001);
        constants.put("ERR_IMAGE_NOT_EXITS", 4002);
        constants.put("ERR_IMAGE_USER_CANCEL", 4003);
        constants.put("ERR_GET_PROLOAD_ID", 4004);
        return constants;
    }

    /**
     * Parses jsonParams, checks the path list and starts the publish. Apart from the empty-path
     * case, the promise is settled later from the listener callbacks, never from this method.
     */
    @ReactMethod
    public void upload(String jsonParams, final Promise promise) {
        // Defaults that stay in effect when a field is absent or the JSON fails to parse.
        int biz = -1;
        String uploadId = "";
        String[] imgsPath = null;
        try {
            // the user token is masked before the params are logged
            String paramsLogText = jsonParams == null ? null
                    : jsonParams.replaceAll("(\"userToken\"\\s*:\\s*\")[^\"]*", "$1***");
            Log.d(TAG, "upload, params = " + paramsLogText);
            JSONObject jsonObject = new JSONObject(jsonParams);
            biz = jsonObject.optInt("biz", -1);
            uploadId = jsonObject.optString("uploadId", "");
            JSONArray imgsPathArr = jsonObject.optJSONArray("imgsPath");
            String userToken = jsonObject.optString("userToken", "");
            // Copies the JSON array into a String[] with optString, which turns non-string entries
            // into their string form. An absent or empty array leaves imgsPath null.
            if (imgsPathArr != null && imgsPathArr.length() > 0) {
                imgsPath = new String[imgsPathArr.length()];
                for (int i = 0; i < imgsPathArr.length(); i++) {
                    imgsPath[i] = imgsPathArr.optString(i);
                }
            }

            // With no images, the promise resolves (not rejects) with code 2007 and no publish
            // starts. This early return only happens when a promise was passed.
            if (imgsPath == null || imgsPath.length < 1) {
                if (promise != null) {
                    JSONObject resultJson = new JSONObject();
                    resultJson.put("code", 2007);
                    promise.resolve(resultJson.toString());
                    return;
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "upload, e:\n" + Log.getStackTraceString(e));
        }


        ImagePublisher publisher = new ImagePublisher(getReactApplicationContext(), biz);
        // One map per call, shared by both byte callbacks. It keeps the latest overall totals and
        // the latest image's counters, and uploadId is put first so every V2 event carries it.
        final Map<String, Object> params = new HashMap<>();
        AtomicLong lastEmitTimeStamp = new AtomicLong(System.currentTimeMillis());

        params.put(KEY_UPLOAD_ID, uploadId);

        publisher.publish(biz, imgsPath, null, new ImagePublisher.PublishListener() {
            //上传进度
            @Override
            public void onPublishProgress(int total, int index, long written, long totalBytes) {
                if (total > 0) {
                    // The overall percentage counts finished images plus the fraction of the
                    // current one. With total 4, index 1 and 50 of 100 bytes written, the result
                    // is (1 + 0.5) / 4 * 100 = 37.5, truncated to 37.
                    int progress = (int) (((index + written * 1.0f / totalBytes) / total) * 100.0f);
                    try {
                        sendJSEvent(progress);
                    } catch (Throwable throwable) {
                        Log.e(TAG, "onPublishProgress, throwable:\n" + Log.getStackTraceString(throwable));
                    }
                }
            }

            @Override
            public void onBytesProgress(@IntRange(from = 0) long uploadedBytes, @IntRange(from = 0) long totalSizeInBytes) {
                Log.v(TAG, "upload, onPublishProgress, uploadedBytes: " + uploadedBytes + ", totalSizeInBytes: " + totalSizeInBytes);

                try {
                    // The casts keep only the low 32 bits of each long, so the counts fit the map
                    // as ints only up to 2147483647 bytes.
                    params.put(KEY_UPLOADED_BYTES, (int) uploadedBytes);
                    params.put(KEY_TOTAL_SIZE_IN_BYTES, (int) totalSizeInBytes);
                    // Marks the event final when all bytes of the whole transfer are done. The
                    // timestamp argument is null, so no throttling applies to this route.
                    boolean isFinal = uploadedBytes == totalSizeInBytes;
                    emitSZUploadSDKImageProgressV2Event(params, null, isFinal);
                } catch (Throwable throwable) {
                    Log.e(TAG, "onPublishProgress, throwable:\n" + Log.getStackTraceString(throwable));
                }

            }

            @Override
            public void onImageBytesProgress(@NonNull String currentImagePath, @IntRange(from = 0) long currentImageUploadedBytes, @IntRange(from = 0) long currentImageSizeInBytes) {
                Log.v(TAG, "upload, onPublishProgress, currentImagePath: " + currentImagePath + ", currentImageUploadedBytes: " + currentImageUploadedBytes + ", currentImageSizeInBytes: " + currentImageSizeInBytes);

                try {
                    // Overwrites the previous image's values, so the map describes only the image
                    // currently uploading.
                    params.put(KEY_CURRENT_IMAGE_PATH, currentImagePath);
                    params.put(KEY_CURRENT_IMAGE_UPLOADED_BYTES, (int) currentImageUploadedBytes);
                    params.put(KEY_CURRENT_IMAGE_SIZE_IN_BYTES, (int) currentImageSizeInBytes);
                    boolean isFinal = currentImageUploadedBytes == currentImageSizeInBytes;
                    emitSZUploadSDKImageProgressV2Event(params, null, isFinal);
                } catch (Throwable throwable) {
                    Log.e(TAG, "onPublishProgress, throwable:\n" + Log.getStackTraceString(throwable));
                }

            }

            @Override
            public void onPublishComplete(PublishResultInfo resultInfo) {
                // Success resolves with the string from PublishResultFormatter. Anything thrown by
                // resolve is logged rather than propagated.
                if (promise != null) {
                    String resultStr = PublishResultFormatter.format(resultInfo);
                    Log.w(TAG, " PublishComplete resultStr " + resultStr);
                    try {
                        promise.resolve(resultStr);
                    } catch (Throwable e) {
                        Log.e(TAG, "onImagePublishResult, throwable:\n" + Log.getStackTraceString(e));
                    }
                }
            }

            @Override
            public void onPublishFailure(PublishResultInfo resultInfo) {
                // The failure is reported through the same publisher before the promise is
                // settled. The promise is resolved, not rejected, so JavaScript can tell failure
                // from success only by the contents of the formatted string.
                publisher.report(resultInfo.code, null);
                if (promise != null) {
                    String resultStr = PublishResultFormatter.format(resultInfo);
                    Log.w(TAG, " onPublishFailure resultStr " + resultStr);
                    try {
                        promise.resolve(resultStr);
                    } catch (Throwable e) {
                        Log.e(TAG, "onPublishFailure, throwable:\n" + Log.getStackTraceString(e));
                    }
                }
            }

            @Override
            public void onPublishEvent(int event) {
                // Event notifications get the shared default handling from ListenerDefaults, and
                // nothing is forwarded to JavaScript from here.
                ListenerDefaults.onPublishEvent(this, event);
            }
        });
    }

}
