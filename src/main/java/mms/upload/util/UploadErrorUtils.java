/*
 * Static helpers that choose a scheme string, an upload version label and numeric codes for failed
 * and cancelled uploads, plus fallback getters that return only null or 0.
 */
package mms.upload.util;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.dalveren.mms.mmsgenericuploader.UploadDef;

/**
 * 文件功能：upload内部使用工具类
 */
public class UploadErrorUtils {
    // 获取协议类型
    public static String getHttpScheme() {
        // XOR with 0 leaves each code unchanged, so each int becomes one character as it is.
        int[] b = {0x68, 0x74, 0x74, 0x70};
        StringBuilder sb = new StringBuilder(b.length);
        for (int i = 0; i < b.length; i++) {
            sb.append((char) (b[i] ^ 0 ));
        }
        return sb.toString();
    }

    // 获取上传版本
    public static String getUploadVersion(boolean trafficSwitchOpen, String mProto, UploadDef.MimeType mimeType) {
        // The traffic switch comes first: when it is true the result is s3, whatever mProto and
        // mimeType are. The wscloud protocol gets null instead of a version.
        if (trafficSwitchOpen) {
            return "s3";
        } else if (TextUtils.equals(mProto, "shopeeuss") && mimeType == UploadDef.MimeType.IMAGE) {
            return "v3";
        } else if (TextUtils.equals(mProto, "wscloud")) {
            return null;
        } else {
            return "v2";
        }
    }

    /**
     * Matching ignores case and is checked in order, so a message that contains both the
     * unresolved-host text and "timeout" maps to 91001. Any message that matches none of them
     * gives 99999.
     */
    public static int mapErrorCode(@NonNull String errorMsg) {
        if (errorMsg.toLowerCase().contains("unable to resolve host")) {
            return 91001;
        } else if (errorMsg.toLowerCase().contains("timeout")) {
            return 91002;
        } else if (errorMsg.toLowerCase().contains("failed to connect to")) {
            return 91003;
        } else {
            return 99999;
        }
    }

    /**
     * BUSINESS_CANCEL and INTERNAL_TIMEOUT_CANCEL have their own codes; every other reason falls
     * back to 51001.
     */
    public static int mapCancelReasonCode(@NonNull UploadDef.CancelReason reason) {
        int errorCode;
        switch (reason) {
            case BUSINESS_CANCEL:
                errorCode = 51002;
                break;
            case INTERNAL_TIMEOUT_CANCEL:
                errorCode = 51003;
                break;
            default:
                errorCode = 51001;
                break;
        }
        return errorCode;
    }

    public static String getFallbackHost(){
        return null;
    }

    public static String getFallbackToken(){
        return null;
    }

    public static String getFallbackRegion(){
        return null;
    }

    public static String getFallbackProtocol(){
        return null;
    }

    public static String getFallbackPath(){
        return null;
    }

    public static long getDefaultDuration(){
        return 0;
    }
}
