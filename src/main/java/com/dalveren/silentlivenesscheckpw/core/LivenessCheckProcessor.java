/*
 * Runs a silent liveness check by pairing a Java face detector with a native engine loaded from a
 * shared library. The constructor parses the JSON config, reports it, creates the native instance
 * and loads the detector models. After that, receiveFrames converts each camera frame to a Bitmap,
 * finds faces in it, stores it in the FrameBank and hands the detections to native code. Native
 * events reach the host through a listener wrapper, which also remembers the latest debug file and
 * uploads a log when a result arrives. If the library failed to load, construction stops early and
 * receiveFrames does nothing.
 */
package com.dalveren.silentlivenesscheckpw.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.util.SparseArray;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dalveren.iv.inhousefacedetection.Face;
import com.dalveren.iv.inhousefacedetection.IVInhouseFaceDetection;
import com.dalveren.iv.utils.DataTracker;
import com.dalveren.silentlivenesscheckpw.LivenessCheckListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.UUID;

import memory.MemoryInfo2;
import com.dalveren.iv.utils.LogUploadCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class LivenessCheckProcessor {
    /**
     * Handle passed to nativeDestroyInstance when the object is finalized.
     */
    private long nativePointer = 0;

    /**
     * Is -1 between frames. It holds the last detect duration in milliseconds only while
     * nativeReceiveDetection runs.
     */
    private long detectFaceTime = -1;

    /**
     * Stays null when no config string was given or the library failed to load. onResult passes
     * this same value to the log upload.
     */
    private JSONObject jsonConfig;

    private final FrameBank mFrameBank;

    private final Context mContext;

    private IVInhouseFaceDetection mIVInhouseFaceDetection;

    /**
     * Also false when the library failed to load, because the constructor returns before the
     * detector is built.
     */
    private boolean isIfdModelLoadSuccess;

    /**
     * Latest debug file and name from onSaveDebugFile, attached to the upload on the next result.
     */
    private File tempFile;
    private String tempFileName;

    /**
     * Shared by all instances and set once in the static block. When false, every instance skips
     * native work.
     */
    public static boolean mLoadStaticLibSuccess = true;
    private LogUploadCallback dataTrackerCallback;
    static {
        try {
            System.loadLibrary("native-silent-pw");
        } catch (UnsatisfiedLinkError | Exception e) {
            mLoadStaticLibSuccess = false;
        }
    }

    @Nullable
    private LivenessCheckListener checkListener;

    /**
     * Throws JSONException for a non-empty string that is not a JSON object, and this happens
     * before the native instance is created.
     */
    public LivenessCheckProcessor(@Nullable String configJson, FrameBank frameBank, Context context) throws JSONException {
        mFrameBank = frameBank;
        mContext = context;

        // 加载Native SO失败直接返回
        if (!mLoadStaticLibSuccess) {
            // The detector and jsonConfig stay null here, which receiveFrames tolerates because it
            // checks the same flag first.
            return;
        }

        String uuid = generateUUID();

        String region = "", env = "", trackUrl = "", monitorSecretKey = "", monitorAccessKey = "", productLine = "", userId = "" ;
        if (configJson != null && !configJson.isEmpty()) {
            jsonConfig = new JSONObject(configJson);

            region = jsonConfig.optString("region");
            // env falls back to monitorEnv. Every missing key becomes an empty string, which
            // matches the defaults above.
            env = jsonConfig.optString("env", jsonConfig.optString("monitorEnv"));
            trackUrl = jsonConfig.optString("monitorTrackerUrl");
            monitorSecretKey = jsonConfig.optString("monitorSecretKey");
            monitorAccessKey = jsonConfig.optString("monitorAccessKey");
            productLine = jsonConfig.optString("productLine");
            userId = jsonConfig.optString("userId");
        }

        // A missing config is reported as an empty JSONObject.
        DataTracker.reportConfigError(jsonConfig == null ? new JSONObject() : jsonConfig, DataTracker.LcModelType.SLC, uuid,userId, "3.5.0");

        // Native SDK初始化
        nativeCreateInstance(context, configJson, uuid, region, env, trackUrl, monitorSecretKey, monitorAccessKey, productLine, userId);

        // 人脸检测 sdk初始化
        mIVInhouseFaceDetection = new IVInhouseFaceDetection(context, configJson);
        // The boolean returned by loadModels decides whether later frames run detection at all.
        isIfdModelLoadSuccess = mIVInhouseFaceDetection.loadModels(new long[2]);
    }

    /**
     * 获取SDK缓存
     */
    public static Bitmap loadBitmapFromCache(File cacheDir, String imageName) {
        // Returns null if the file is absent, if reading fails, or if BitmapFactory cannot decode
        // the data. The stream is closed on every path.
        File imageFile = new File(cacheDir, imageName);
        if (!imageFile.exists()) {
            return null;
        }

        FileInputStream is = null;
        try {
            is = new FileInputStream(imageFile);
            return BitmapFactory.decodeStream(is);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    private void logMemory() {
        String availableExternalMemorySize = MemoryInfo2.getAvailableExternalMemorySize();
        String totalExternalMemorySize = MemoryInfo2.getTotalExternalMemorySize();
        String ramSize = MemoryInfo2.getRamSize(mContext);

        Log.i("LIVENESS_CHECK", "availableExternalMemorySize: " + availableExternalMemorySize);
        Log.i("LIVENESS_CHECK", "totalExternalMemorySize: " + totalExternalMemorySize);
        Log.i("LIVENESS_CHECK", "ramSize: " + ramSize);
    }

    /**
     * rotationDegrees is applied during the YUV-to-Bitmap conversion, before detection.
     */
    public void receiveFrames(byte[] bytes, int width, int height, int rotationDegrees, long timestamp) {
        if (!mLoadStaticLibSuccess) return;

        // The empty array reaches native code as a frame with no faces, and the FrameBank keeps
        // its previous frame and timestamp.
        if (!isIfdModelLoadSuccess) {
            // ifd模型未加载成功直接返回无人脸
            nativeReceiveDetection(new SparseArray<>());
            return;
        }

        // The timestamp and then the frame are both stored in the FrameBank before native code
        // receives the detections.
        mFrameBank.setFrameTimeStamp(timestamp);

        // 图像格式转换
        Bitmap inputImage = mIVInhouseFaceDetection.convertYuvToBitmap(bytes, width, height, rotationDegrees);

        // 人脸检测
        long startTime = System.currentTimeMillis();
        SparseArray<Face> faces = mIVInhouseFaceDetection.detect(inputImage);
        // Measures wall-clock milliseconds around detect only, leaving out the conversion.
        detectFaceTime = System.currentTimeMillis() - startTime;

        mFrameBank.setFrame(inputImage);

        nativeReceiveDetection(faces);

        // Reset after the native call, so the duration only applies to the frame being processed.
        detectFaceTime = -1;
    }

    /**
     * Returns the names sent with the upload. tooBrightFail is sent as "tooBrightFailed", and
     * unknown codes are sent as an empty string.
     */
    private String descriptionForDataTracker(int lcResult) {
        switch(lcResult) {
            case LivenessCheckListener.Result.success: return "success";
            case LivenessCheckListener.Result.spoof: return "spoof";
            case LivenessCheckListener.Result.tooBrightFail: return "tooBrightFailed";
            case LivenessCheckListener.Result.timeExpired: return "timeExpired";
            case LivenessCheckListener.Result.timeExpiredBlur: return "timeExpiredBlur";
            case LivenessCheckListener.Result.timeExpiredBlock: return "timeExpiredBlock";
            case LivenessCheckListener.Result.timeExpiredBright: return "timeExpiredBright";
            case LivenessCheckListener.Result.timeExpiredDark: return "timeExpiredDark";
            case LivenessCheckListener.Result.allRetriesFailed: return "allRetriesFailed";
            case LivenessCheckListener.Result.fraud: return "fraud";
            case LivenessCheckListener.Result.captureImageFailed: return "captureImageFailed";
            case LivenessCheckListener.Result.modelInitFailed: return "modelInitFailed";
            case LivenessCheckListener.Result.deviceNotSupported: return "deviceNotSupported";
            case LivenessCheckListener.Result.modelDownloadFailed: return "modelDownloadFailed";
            case LivenessCheckListener.Result.imageSignatureFailed: return "imageSignatureFailed";
            default: return "";
        }
    }

    /**
     * Every callback tolerates a null host listener, so setCheckListener(null) still gives a
     * working wrapper that records debug files and uploads logs.
     */
    private LivenessCheckListener overrideListener(LivenessCheckListener checkListener) {
        return new LivenessCheckListener() {
            @Override
            public void onGeneratedUUID(@NonNull String uuid) {
                if (checkListener != null) {
                    checkListener.onGeneratedUUID(uuid);
                }
            }

            @Override
            public void onStateChanged(int state) {
                if (checkListener != null) {
                    checkListener.onStateChanged(state);
                }
            }

            @Override
            public void onSaveCaptureImage(@NonNull File file, int imageLevel) {
                if (checkListener != null) {
                    checkListener.onSaveCaptureImage(file, imageLevel);
                }
            }

            @Override
            public void onSaveDebugFile(@NonNull File file, @NonNull String name) {
                if (checkListener != null) {
                    checkListener.onSaveDebugFile(file, name);
                }
                // Recorded even without a host listener, so the upload still gets the file.
                tempFile = file;
                tempFileName = name;
            }

            @Override
            public void onNativeLog(@NonNull String log) {
                if (checkListener != null) {
                    checkListener.onNativeLog(log);
                }
            }

            @Override
            public void onResult(int code, @NonNull String message) throws IOException {
                if (checkListener != null) {
                    // If the host throws IOException here, the upload below is skipped and the
                    // exception propagates.
                    checkListener.onResult(code, message);
                }

                // Uses the last recorded debug file, or null if none has arrived yet.
                // dataTrackerCallback is null unless setDataTrackerCallback was called.
                DataTracker.uploadLog(jsonConfig, dataTrackerCallback, message, descriptionForDataTracker(code), DataTracker.LcModelType.SLC, tempFileName, tempFile);
            }
        };
    }

    public void setCheckListener(@Nullable LivenessCheckListener checkListener) {
        // Always stores a wrapper rather than the raw argument, so the field is non-null after
        // this call.
        this.checkListener = overrideListener(checkListener);
    }

    public void setDataTrackerCallback(LogUploadCallback dataTrackerCallback) {
        this.dataTrackerCallback = dataTrackerCallback;
    }

    // 生成UUID
    private String generateUUID() {
        return UUID.randomUUID().toString();
    }

    @Override
    public void finalize() {
        // Frees the native instance during garbage collection, using nativePointer.
        nativeDestroyInstance(nativePointer);
    }

    public void stop() {

    }

    public void release() {

    }

    public String getFaceFilePath(int checkResult) {
        return nativeGetFaceFilePath(checkResult);
    }

    public String getUuid() {
        return nativeGetUuid();
    }

    @Nullable
    public Face getProminentFace() {
        return nativeGetCurrentProminentFace();
    }

    private native void nativeCreateInstance(Context context, String configJson, String uuid, String region, String env, String trackUrl, String monitorSecretKey, String monitorAccessKey, String productLine, String userId);

    private native void nativeDestroyInstance(long pointer);

    private native void nativeReceiveDetection(SparseArray<com.dalveren.iv.inhousefacedetection.Face> faces);

    private native String nativeGetFaceFilePath(int checkResult);

    private native String nativeGetUuid();

    private native Face nativeGetCurrentProminentFace();
}
