package videoupload;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import com.dalveren.mms.mmsgenericuploader.UploadDef;
import com.dalveren.video.feedvideolibrary.upload.bean.SignatureBean;
import com.dalveren.video.feedvideolibrary.upload.bean.UploadSignatureInfo;

import java.io.File;
import java.io.IOException;

import mms.upload.util.SignalingUrlUtils;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import upload.UploadChannel;
import upload.UploadChannelFactory;
import upload.UploadNetworkWorker;
import upload.UploadResult;
import upload.UploadTask;
import upload.s3.S3VideoUploader;

/**
 * Uploads one video, and its cover, to the storage service that the preupload signature names,
 * through that service's upload channel, and tells the listener the progress and the result. The
 * outcome is reported to the media server's report address with {@link #report}.
 */
public class VideoUploader {
    private static final String TAG = "VideoUploader";

    /** The signature is missing or names no storage service this app can upload to. */
    public static final int ERR_INVALID_SIGNATURE = 1012;

    /** The video path is empty or names no file. */
    public static final int ERR_INVALID_VIDEO_PATH = 1013;

    private final Context context;
    private int biz = -1;
    private String serviceId = "";

    public VideoUploader(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * Starts the upload of videoPath (and coverPath when it is not empty) for business biz with the
     * preupload signature info; videoId names the media when the signature does not.
     */
    public void upload(int biz, String videoPath, String coverPath, String videoId,
                       UploadSignatureInfo info, UploadListener listener) {
        this.biz = biz;
        if (info == null || info.getServices().isEmpty()) {
            listener.onPublishFailure(ERR_INVALID_SIGNATURE);
            return;
        }
        if (TextUtils.isEmpty(videoPath) || !new File(videoPath).isFile()) {
            listener.onPublishFailure(ERR_INVALID_VIDEO_PATH);
            return;
        }
        final SignatureBean signature = info.getServices().get(0);
        serviceId = signature.getServiceid() == null ? "" : signature.getServiceid();
        final String vid = !TextUtils.isEmpty(info.getVid()) ? info.getVid()
                : (videoId == null ? "" : videoId);
        UploadChannel channel = UploadChannelFactory.create(signature, context, new UploadResult.PublishListener() {
            @Override
            public void onStartPublish(String uploadKey) {
                Log.d(TAG, "upload started: " + uploadKey);
            }

            @Override
            public void onComplete(UploadResult.PublishResult result) {
                listener.onPublishResult(result);
            }

            @Override
            public void onCancel(UploadResult.PublishResult result) {
                listener.onPublishResult(result);
            }

            @Override
            public void onError(int error) {
                listener.onPublishFailure(error);
            }

            @Override
            public void onPublicProgress(long progress, long total) {
                listener.onPublicProgress(progress, total);
            }

            @Override
            public void onSuccess(UploadResult.PublishResult result) {
                if (TextUtils.isEmpty(result.vid)) {
                    result.vid = vid;
                }
                listener.onPublishResult(result);
            }
        });
        if (channel == null) {
            listener.onPublishFailure(ERR_INVALID_SIGNATURE);
            return;
        }
        UploadTask.UploadInfo uploadInfo = new UploadTask.UploadInfo();
        if (channel instanceof S3VideoUploader) {
            // The cover is stored beside its video, under the video's id.
            uploadInfo.imageId = TextUtils.isEmpty(coverPath) ? "" : vid + "_cover";
            channel.startUpload(signature, videoPath, coverPath, vid, uploadInfo.imageId, vid, uploadInfo);
        } else {
            channel.startUpload(signature, signature.getBucket(), videoPath, vid + ".mp4",
                    signature.getToken(), vid, uploadInfo);
        }
        channel.close();
    }

    /**
     * Sends the outcome of the last upload (its result, or only the code when there is none) to the
     * media server's report address. Sending failures are only logged.
     */
    public void report(int code, UploadResult.PublishResult result) {
        UploadResult.PublishResult reported = result;
        if (reported == null) {
            reported = new UploadResult.PublishResult();
            reported.retCode = code;
        }
        final String body = UploadNetworkWorker.buildUploadReport(biz, reported, serviceId);
        Pair<String, String> url = SignalingUrlUtils.getNotifyUrl(UploadDef.MimeType.VIDEO,
                SignalingUrlUtils.getApiDomainConfig(), 0);
        Request request = new Request.Builder().url(url.first)
                .post(RequestBody.create(UploadNetworkWorker.JSON_MEDIA_TYPE, body)).build();
        UploadNetworkWorker.createHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.w(TAG, "report failed: " + e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                Log.d(TAG, "report answered " + response.code());
                response.close();
            }
        });
    }

    /**
     * Told the progress and the outcome of an upload. The uploader hands every finished upload to
     * onPublishResult; by default that passes it on to onUploadComplete, which sends a success
     * (code 0) to onPublishSuccess and onPublishComplete, and a failure to onPublishFailure.
     */
    public interface UploadListener {
        void onPublicProgress(long written, long total);

        void onPublishFailure(int code);

        default void onPublishResult(UploadResult.PublishResult result) {
            UploadListenerDefaults.onPublishResult(this, result);
        }

        default void onUploadComplete(UploadResult.PublishResult result) {
            UploadListenerDefaults.onUploadComplete(this, result);
        }

        default void onPublishSuccess(UploadResult.PublishResult result) {
            onPublishComplete(result);
        }

        /** A successful upload, last of the calls; nothing is done with it unless overridden. */
        default void onPublishComplete(UploadResult.PublishResult result) {
        }
    }
}
