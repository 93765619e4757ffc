/*
 * Defines PublishResult, the record that carries an upload's ids, codes, file details and timing,
 * plus the listener for publish events and a holder of slice counters. It also maps SDK error
 * codes to names. PublishResult fields start at "", 0 or -1, and the report and result builders
 * serialize them as they are.
 */
package upload;

import com.dalveren.video.feedvideolibrary.upload.bean.UploadSignatureInfo;

import java.util.HashMap;

import okhttp3.Protocol;

public class UploadResult {

    /**
     * Public and mutable: any entry added before the first lookup makes isEmpty false, and then
     * the built-in names are never filled in.
     */
    public static final HashMap<Integer, String> ERROR_MESSAGES = new HashMap<>();

    /**
     * The map is filled on the first call. A code that is not in it returns "", so 1017 gives
     * ERR_USER_CANCEL and 1021 gives "".
     */
    public static String getErrorMessage(int code) {
        if (ERROR_MESSAGES.isEmpty()) {
            ERROR_MESSAGES.put(1012, "ERR_UGC_INVALID_SIGNATURE");
            ERROR_MESSAGES.put(1013, "ERR_UGC_INVALID_VIDOPATH");
            ERROR_MESSAGES.put(1014, "ERR_UGC_INVALID_VIDEO_FILE");
            ERROR_MESSAGES.put(1016, "ERR_UGC_INVALID_COVER_PATH");
            ERROR_MESSAGES.put(1009, "ERR_UGC_PUBLISHING");
            ERROR_MESSAGES.put(1010, "ERR_UGC_INVALID_PARAM");
            ERROR_MESSAGES.put(1007, "ERR_CLIENT_BUSY");
            ERROR_MESSAGES.put(1015, "ERR_UGC_FILE_NAME");
            ERROR_MESSAGES.put(1017, "ERR_USER_CANCEL");
        }
        String message = ERROR_MESSAGES.get(code);
        return message == null ? "" : message;
    }

    public static class PublishResult {

        public String vid = "";             // 业务侧视频 ID
        /**
         * Defaults to 0, not -1, so buildUploadReport counts it as a present mid when it picks
         * mediatype.
         */
        public long mid = 0;
        public String smid = "";
        public String audioId = "";
        public String serverId = "";

        public int retCode = -1;            // 业务返回码
        public int sdkCode = -1;            // 上传 SDK 返回码
        public int uploadStatus = -1;
        public String descMsg = "";         // 错误信息

        public String videoId = "";
        public String videoUrl = "";
        public String coverUrl = "";        // 封面 URL

        public String playDomain = "";
        public String videoMd5 = "";        // 上传成功文件的MD5值
        public long videoSize = 0;           // 上传成功文件的大小
        public long uploadTime = 0;          // 上传耗时
        public String connectionIp = "";
        public UploadSignatureInfo signatureInfo;
        public Protocol protocol;
        /**
         * What the caller asked to get back with the result, as given; "" when nothing.
         */
        public String extraInfo = "";
        /**
         * Media properties; buildUploadReport sends only those above zero, while buildResult
         * always sends duration.
         */
        public int videoW,videoH,duration,fps,vbitrate,abitrate;

        /**
         * Leaves out uploadStatus, signatureInfo, protocol and extraInfo.
         */
        @Override
        public String toString() {
            return "PublishResult{" +
                    "vid='" + vid + '\'' +
                    ", mid=" + mid +
                    ", smid=" + smid +
                    ", audioId=" + audioId +
                    ", serverId='" + serverId + '\'' +
                    ", retCode=" + retCode +
                    ", sdkCode=" + sdkCode +
                    ", descMsg='" + descMsg + '\'' +
                    ", videoId='" + videoId + '\'' +
                    ", playDomain=" + playDomain + '\'' +
                    ", videoURL='" + videoUrl + '\'' +
                    ", coverURL='" + coverUrl + '\'' +
                    ", videoMd5='" + videoMd5 + '\'' +
                    ", videoSize=" + videoSize +
                    ", uploadTime=" + uploadTime +
                    ", connectionIp='" + connectionIp + '\'' +
                    ", videoW=" + videoW +
                    ", videoH=" + videoH +
                    ", duration=" + duration +
                    ", fps=" + fps +
                    ", vbitrate=" + vbitrate +
                    ", abitrate=" + abitrate +
                    '}';
        }
    }
    /**
     * 小视频发布结果回调
     */
    public interface PublishListener {
        void onStartPublish(String uploadKey);
        /**
         * 完成回调
         *
         * @param result 上传结果
         */
        void onComplete(PublishResult result);
        void onCancel(PublishResult result);
        void onError(int error);
        void onPublicProgress(long progress, long total);
        void onSuccess(PublishResult result);
    }

    /**
     * Mutable int counters with no logic of their own, all starting at 0.
     */
    public static class PartCounter {
        public int sliceSize;
        public int sliceIndex;
        public int sliceOffset;
        public int sliceCount;
        public int totalSlices;
        public int retryTimes;
    }
}
