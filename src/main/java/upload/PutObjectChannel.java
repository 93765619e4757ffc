/*
 * Uploads one file for a publish and reports the outcome to a UploadResult.PublishListener. The
 * caller sets the listener, calls startUpload or startMultipartUpload to store the signature and
 * target, and then calls close to send the file. The send runs asynchronously on the OkHttp
 * client. Both failure paths and the success path go through finish, which sends one result and
 * then drops the listener. cancel can abort a send that is still in progress.
 */
package upload;

import android.content.Context;
import android.text.TextUtils;

import com.dalveren.video.feedvideolibrary.upload.bean.SignatureBean;

import common.MediaReportParams;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * A storage channel that puts the file with one HTTP PUT to UPLOADDOMAIN/BUCKET/KEY, the token in
 * the Authorization header. startUpload only takes the file; close sends it. Every outcome reaches
 * the listener's onSuccess, a nonzero retCode marking a failure, as the other channels do.
 */
public class PutObjectChannel extends UploadChannel {

    protected final Context context;
    protected UploadResult.PublishListener callback;
    private String bucket;
    private String filePath;
    private String key;
    private String authorization;
    private String vid;
    /**
     * Set only by close, so cancel before close has nothing to abort; a cancelled call ends in
     * onFailure and so in finish with 1003.
     */
    private Call call;

    public PutObjectChannel(Context context) {
        this.context = context;
    }

    public void setCallback(UploadResult.PublishListener listener) {
        this.callback = listener;
    }

    @Override
    public void startUpload(SignatureBean signature, String bucket, String filePath, String key,
                            String authorization, String vid, UploadTask.UploadInfo uploadInfo) {
        // The signature field is inherited from UploadChannel, and close and finish both read it.
        this.signature = signature;
        this.bucket = bucket;
        this.filePath = filePath;
        this.key = key;
        this.authorization = authorization;
        this.vid = vid;
    }

    @Override
    public void startMultipartUpload(SignatureBean signature, String bucket, String filePath, String key,
                                     String authorization, long contentLength, String vid, UploadTask.UploadInfo uploadInfo) {
        // This does not split the file into parts: contentLength and uploadInfo are dropped, and
        // close later sends the same single PUT.
        startUpload(signature, bucket, filePath, key, authorization, vid, uploadInfo);
    }

    @Override
    public void cancel() {
        if (call != null) {
            call.cancel();
        }
    }

    @Override
    public void close() {
        final File file = TextUtils.isEmpty(filePath) ? null : new File(filePath);
        if (signature == null || file == null || !file.isFile()) {
            // The code is 1013 when no path was stored and 1014 when the signature is missing or
            // the path is not a regular file; the size is reported as 0 because nothing was read.
            finish(file == null ? 1013 : 1014, "Error: file not exists", 0);
            return;
        }
        final long size = file.length();
        if (callback != null) {
            callback.onStartPublish(key);
            callback.onPublicProgress(0L, size);
        }
        String base = signature.getUploaddomain();
        String url = (base.endsWith("/") ? base : base + "/") + bucket + "/" + key;
        Request.Builder builder = new Request.Builder().url(url)
                .put(RequestBody.create(MediaType.parse("application/octet-stream"), file));
        if (!TextUtils.isEmpty(authorization)) {
            builder.header("Authorization", authorization);
        }
        // If no shared client is set up, a new client is created for this one request.
        OkHttpClient client = MediaReportParams.getHttpClient();
        if (client == null) {
            client = new OkHttpClient();
        }
        call = client.newCall(builder.build());
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                finish(1003, e.toString(), size);
            }

            @Override
            public void onResponse(Call c, Response response) {
                // The body is never read, so it is closed first to free the connection; the status
                // code can still be read afterwards.
                response.close();
                if (response.isSuccessful()) {
                    if (callback != null) {
                        callback.onPublicProgress(size, size);
                    }
                    finish(0, "", size);
                } else {
                    finish(1003, "HTTP " + response.code(), size);
                }
            }
        });
    }

    /**
     * The listener is cleared before it is called, so any later finish, or a late progress call,
     * finds no listener and the caller gets exactly one result.
     */
    private void finish(int code, String message, long size) {
        if (callback == null) {
            return;
        }
        UploadResult.PublishResult result = new UploadResult.PublishResult();
        result.retCode = code;
        result.sdkCode = code;
        result.descMsg = message;
        result.videoSize = size;
        result.vid = vid == null ? "" : vid;
        result.videoId = key == null ? "" : key;
        if (signature != null) {
            result.serverId = signature.getServiceid();
            result.playDomain = signature.getDomain();
            if (code == 0 && signature.getUrlFormat() != null) {
                result.videoUrl = signature.getUrlFormat().replace("{vid}", key);
            }
        }
        UploadResult.PublishListener listener = callback;
        callback = null;
        listener.onSuccess(result);
    }
}
