package com.dalveren.iv.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import callback.RequestCallback;
import callback.MonitorRequestCallback;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import retrofit2.Response;
import retrofit2.Retrofit;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;

public class IvUtils {

    public static String appName = "";
    public static boolean debugMode = false;
    public static MonitorRequestCallback monitorCallback = null;

    /**
     * Generates a random ID.
     *
     * @return a randomly generated string ID.
     */
    public static String generateRandomId() {
        return randomString(16); // Generate a random 16-character string
    }

    public static Bitmap nv21ToRotatedBitmap(byte[] nv21, int width, int height, int rotation) {
        // Convert NV21 to JPEG
        YuvImage yuvImage = new YuvImage(nv21, ImageFormat.NV21, width, height, null);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        yuvImage.compressToJpeg(new Rect(0, 0, width, height), 100, out);
        byte[] imageBytes = out.toByteArray();

        // Convert to Bitmap
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        Bitmap bitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length, options);

        // Rotate bitmap
        return rotateBitmap(bitmap, rotation);
    }

    public static <T> void enqueueCall(retrofit2.Call<T> call, RequestCallback<Response<T>> logger) {
        Log.d("DATA_TRACKER", "starting thread");
        new Thread(() -> {
            executeRequest(call, logger);
        }).start();
    }

    /**
     * Read bytes from a file
     * @param file - file to read from
     * @return - bytes from the file
     */
    public static byte[] readFileBytes(File file) throws FileNotFoundException {
        ByteArrayOutputStream byteArrayOutputStream = null;
        FileInputStream fis = null;
        try {
            byte[] buffer = new byte[1024 * 4];
            byteArrayOutputStream = new ByteArrayOutputStream();
            fis = new FileInputStream(file);
            int length;
            while ((length = fis.read(buffer)) != -1) {
                byteArrayOutputStream.write(buffer, 0, length);
            }
        } catch (IOException e) {
            e.printStackTrace();
            FileNotFoundException failure = new FileNotFoundException(e.getMessage());
            failure.initCause(e);
            throw failure;
        } finally {
            if (byteArrayOutputStream != null) {
                try {
                    byteArrayOutputStream.close();
                } catch (IOException ignored) {
                }
            }
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException ignored) {
                }
            }
        }
        return byteArrayOutputStream.toByteArray();
    }

    public static String randomString(int length) {
        String chars = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
        StringBuilder id = new StringBuilder(length);
        SecureRandom random = new SecureRandom();

        for (int i = 0; i < length; i++) {
            int index = random.nextInt(chars.length());
            id.append(chars.charAt(index));
        }

        return id.toString();
    }

    public static long getAvailableDiskSpace() {
        File externalStorage = Environment.getExternalStorageDirectory();
        StatFs statFs = new StatFs(externalStorage.getAbsolutePath());

        long availableBlocks = statFs.getAvailableBlocksLong();
        long blockSize = statFs.getBlockSizeLong();

        return availableBlocks * blockSize;
    }

    /**
     * Generates a HMAC-SHA256 signature using the provided secret key.
     *
     * @param secretKey The secret key used for HMAC generation.
     * @param data      The data string to be signed.
     * @return The generated HMAC-SHA256 signature as a hexadecimal string.
     */
    public static String generateEmbedSignature(String secretKey, String data) {
        SecretKeySpec keySpec = new SecretKeySpec(secretKey.getBytes(StandardCharsets.UTF_8), "HmacSHA256");
        Mac mac = null;
        try {
            mac = Mac.getInstance("HmacSHA256");
            mac.init(keySpec);
        } catch (NoSuchAlgorithmException | InvalidKeyException e) {
            Log.e("IvUtils", e.toString());
            return "";
        }

        byte[] hmacBytes = mac.doFinal(data.getBytes(StandardCharsets.UTF_8));
        StringBuilder sb = new StringBuilder();
        for (byte b : hmacBytes) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    /**
     * Builds common parameters for monitoring requests.
     *
     * @param productLine The product line.
     * @param sdkName     The SDK name.
     * @param sessionId   The session ID.
     * @param timestamp   The timestamp of the event.
     * @param userId      The user ID.
     * @param version     The version of the SDK.
     * @return A {@link JsonObject} containing the common parameters.
     */
    public static JsonObject buildCommonParams(String productLine, String sdkName, String sessionId, String timestamp,
                                                String userId, String version) {
            String osVersion = Integer.toString(android.os.Build.VERSION.SDK_INT);
        String deviceName = android.os.Build.MANUFACTURER + " " + android.os.Build.MODEL;

        JsonObject dataObject = new JsonObject();
        dataObject.addProperty("device_model", deviceName);
        dataObject.addProperty("disk_space", getAvailableDiskSpace());
        dataObject.addProperty("os_version", osVersion);
        dataObject.addProperty("platform", "android");
        dataObject.addProperty("product_line", productLine);
        dataObject.addProperty("sdk_name", sdkName);
        dataObject.addProperty("session_id", sessionId);
        dataObject.addProperty("timestamp", timestamp);
        dataObject.addProperty("user_id", userId);
        dataObject.addProperty("version", version);
        dataObject.addProperty("app_name", getAppName());

        return dataObject;
    }

    /**
     * Deprecated AES encryption function
     */
    @Deprecated
    public static String aesEncryptHex(String plainText, String key) throws Exception {
        SecretKeySpec secretKey = new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES");

        Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, secretKey);

        byte[] encryptedBytes = cipher.doFinal(plainText.getBytes(StandardCharsets.UTF_8));

        StringBuilder sb = new StringBuilder();
        for (byte b : encryptedBytes) {
            sb.append(String.format("%02X", b));
        }
        return sb.toString();
    }

    /**
     * Generic helper method for creating an API call
     * @param service The API class that needs to be created
     * @return T - An implementation of the API class that was passed in
     */
    public static <T> T createApi(Class<T> service) {
        HttpLoggingInterceptor log = new HttpLoggingInterceptor();
        if(debugMode) {
            log.setLevel(HttpLoggingInterceptor.Level.BODY);
        }
        else
            log.setLevel(HttpLoggingInterceptor.Level.NONE);

        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.addInterceptor(log);

        Retrofit.Builder retrofit =
                new Retrofit.Builder()
                        .addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create(new com.google.gson.GsonBuilder().setLenient().create()))
                        .baseUrl("http://localhost/")
                        .client(builder.build());

        return retrofit.build().create(service);
    }

    public static <T> void executeRequest(retrofit2.Call<T> call, RequestCallback<Response<T>> logger) {
        try {
            Log.d("DATA_TRACKER", "executing");
            Response<T> response = call.execute();
            logger.onComplete(response);
        } catch (IOException e) {
            e.printStackTrace();
            logger.onException(e);
        }
    }

    public static Bitmap rotateBitmap(Bitmap source, int rotation) {
        Matrix matrix = new Matrix();
        matrix.postRotate(rotation, source.getWidth() / 2f, source.getHeight() / 2f);

        if(rotation == 270 || rotation == 90) {
            matrix.postScale(-1, 1);
        } else {
            matrix.postScale(1, 1);
        }
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }

    public static void postMonitor(String monitorUrl, String token, String nonce, JsonObject monitorPayload) {
        if (monitorCallback != null) {
            Map<String, String> headers = new HashMap<>();
            headers.put("Content-Type", "application/json");
            headers.put("access-token", token);
            headers.put("access-nonce", nonce);

            Log.i("IV_SDK_MONITOR", "Monitor callback detected. Skipped default request and calling onGenerateMonitorRequest.");
            monitorCallback.onGenerateMonitorRequest(monitorUrl, headers, monitorPayload);
        } else {
            enqueueCall(createApi(MonitorApi.class).postMonitorEvent(monitorUrl, token, nonce, monitorPayload), new RequestCallback<Response<ResponseBody>>() {
                @Override
                public void onComplete(Response<ResponseBody> response) {
                    if (debugMode) {
                        Log.i("IV_SDK_MONITOR", "API call to backend successful");
                    }
                }

                @Override
                public void onException(Exception e) {
                    Log.e("IV_SDK_MONITOR", "API call to backend failed, reason: " + e);
                }
            });
        }
    }

    /**
     * Sends an error monitoring event.
     *
     * @param monitorUrl   The URL for monitoring.
     * @param token        The access token.
     * @param nonce        The access nonce.
     * @param errorCode    The error code.
     * @param errorMsg     The error message.
     * @param productLine  The product line.
     * @param sdkName      The SDK name.
     * @param sessionId    The session ID.
     * @param timestamp    The timestamp of the event.
     * @param userId       The user ID.
     * @param version      The version of the SDK.
     */
    public static void sendError(String monitorUrl, String token, String nonce,
                                 int errorCode, String errorMsg, String productLine, String sdkName,
                                 String sessionId, String timestamp, String userId, String version) {
        JsonObject monitorPayload = buildCommonParams(productLine, sdkName, sessionId, timestamp, userId, version);
        monitorPayload.addProperty("error_code", errorCode);
        monitorPayload.addProperty("error_msg", errorMsg);
        postMonitor(monitorUrl, token, nonce, monitorPayload);
    }

    /**
     * Sends a flow start or end monitoring event.
     *
     * @param monitorUrl   The URL for monitoring.
     * @param token        The access token.
     * @param nonce        The access nonce.
     * @param productLine  The product line.
     * @param sdkName      The SDK name.
     * @param sessionId    The session ID.
     * @param timestamp    The timestamp of the event.
     * @param userId       The user ID.
     * @param version      The version of the SDK.
     * @param flowId       The ID of the flow.
     * @param eventCode    The event code.
     */
    public static void sendFlowStartEnd(String monitorUrl, String token, String nonce, String productLine, String sdkName,
                                        String sessionId, String timestamp, String userId, String version,
                                        String flowId, int eventCode) {
        JsonObject monitorPayload = buildCommonParams(productLine, sdkName, sessionId, timestamp, userId, version);

        JsonObject flowStartEnd = new JsonObject();
        flowStartEnd.addProperty("flow_id", flowId);
        flowStartEnd.addProperty("event_code", eventCode);
        monitorPayload.add("flow_start_end", flowStartEnd);

        postMonitor(monitorUrl, token, nonce, monitorPayload);
    }

    /**
     * Sends a performance monitoring event.
     * @param monitorUrl The backend URL that the monitoring logs are uploaded to
     * @param token The access token of the upload request
     * @param nonce The access nonce of the upload request
     * @param productLine The product line
     * @param sdkName The name of the SDK used
     * @param sessionId The session ID
     * @param timestamp The timestamp of the monitoring event
     * @param userId The user ID.
     * @param version The version of the SDK.
     * @param type The type of the performance event
     * @param subType The sub type of the performance event
     * @param duration The measured duration
     */
    public static void sendPerformance(String monitorUrl, String token, String nonce, String productLine,
                                       String sdkName, String sessionId, String timestamp, String userId,
                                       String version, String type, String subType, long duration) {
        JsonObject monitorPayload = buildCommonParams(productLine, sdkName, sessionId, timestamp, userId, version);

        JsonObject performanceObject = new JsonObject();
        performanceObject.addProperty("type", type);
        performanceObject.addProperty("sub_type", subType);
        performanceObject.addProperty("duration", duration);
        monitorPayload.add("performance", performanceObject);

        postMonitor(monitorUrl, token, nonce, monitorPayload);
    }

    /**
     * Sends a sub-flow state monitoring event.
     *
     * @param monitorUrl   The URL for monitoring.
     * @param token        The access token.
     * @param nonce        The access nonce.
     * @param productLine  The product line.
     * @param sdkName      The SDK name.
     * @param sessionId    The session ID.
     * @param timestamp    The timestamp of the event.
     * @param userId       The user ID.
     * @param version      The version of the SDK.
     * @param id           The ID of the sub-flow.
     * @param description  The description of the sub-flow.
     * @param errorCode    The error code of the sub-flow.
     * @param errorMsg     The error message of the sub-flow.
     */
    public static void sendSubFlowState(String monitorUrl, String token, String nonce, String productLine, String sdkName,
                                        String sessionId, String timestamp, String userId, String version,
                                        String id, String description, int errorCode, String errorMsg) {
        JsonObject monitorPayload = buildCommonParams(productLine, sdkName, sessionId, timestamp, userId, version);
        JsonObject subFlow = new JsonObject();
        subFlow.addProperty("id", id);
        subFlow.addProperty("description", description);
        JsonArray eventArray = new JsonArray();
        JsonObject errorObj = new JsonObject();
        errorObj.addProperty("error_code", errorCode);
        errorObj.addProperty("error_msg", errorMsg);
        eventArray.add(errorObj);
        subFlow.add("event", eventArray);

        monitorPayload.add("sub_flow_state", subFlow);
        postMonitor(monitorUrl, token, nonce, monitorPayload);
    }

    public static String getAppName() {
        return appName;
    }

    public static void setAppName(String appName) {
        IvUtils.appName = appName;
    }

}
