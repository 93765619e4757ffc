/*
 * Checks a list of image paths, then uploads them one at a time through UploadManager, recording
 * each image's path, id and URL in a PublishResultInfo and reporting to a PublishListener. publish
 * validates the whole list and sums the file sizes; next uploads paths[index] and, from the upload
 * callback, calls itself with index + 1, so uploads never overlap. Both endings send EVENT_FINISH:
 * success sets code 0 and calls onPublishComplete, while fail stores an error code and message and
 * calls onPublishFailure. report separately posts a result code over HTTP.
 */
package imagepublish;

import android.content.Context;
import android.util.Log;
import android.util.Pair;

import com.dalveren.mms.mmsgenericuploader.UploadDef;

import java.io.File;
import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

import mms.upload.util.SignalingUrlUtils;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import org.json.JSONException;
import org.json.JSONObject;
import publishresult.PublishResultInfo;
import upload.UploadNetworkWorker;
import upload3.UploadManager;

/**
 * Publishes images for one business: it checks the paths, then uploads the images one after the
 * other through the app's file uploader, telling the listener the progress and, at the end, each
 * image's id and URL or the first failure.
 */
public class ImagePublisher {
    private static final String TAG = "ImagePublisher";

    /**
     * Error codes stored in info.code by fail; a publish that finishes without error gets code 0
     * instead.
     */
    public static final int ERR_INVALID_PATH = 1013;
    public static final int ERR_DUPLICATE_IMAGE_PATH = 1018;
    public static final int ERR_UPLOAD_IMAGE_FAILED = 4001;
    public static final int ERR_IMAGE_NOT_EXITS = 4002;

    /** Events handed to onPublishEvent. */
    public static final int EVENT_START = 1;
    public static final int EVENT_IMAGE_DONE = 2;
    public static final int EVENT_FINISH = 3;

    /**
     * Sent by report; publish sets info.biz from its own biz argument instead.
     */
    private final Context context;
    private final int biz;

    public ImagePublisher(Context context, int biz) {
        this.context = context;
        this.biz = biz;
    }

    /** Uploads the images at paths; userData is not read. */
    public void publish(int biz, String[] paths, Object userData, PublishListener listener) {
        PublishResultInfo info = new PublishResultInfo();
        info.biz = biz;
        if (paths == null || paths.length == 0) {
            fail(info, ERR_INVALID_PATH, "no image", listener);
            return;
        }
        // All paths are checked before EVENT_START and any upload, so one bad path fails the
        // publish with nothing uploaded.
        Set<String> seen = new HashSet<>();
        long total = 0;
        for (String path : paths) {
            // Set.add returns false on a repeat, e.g. ["a.jpg", "a.jpg"] fails on the second
            // entry; a first null path passes here and fails the file check below.
            if (!seen.add(path)) {
                fail(info, ERR_DUPLICATE_IMAGE_PATH, "duplicate image " + path, listener);
                return;
            }
            File file = path == null ? null : new File(path);
            if (file == null || !file.isFile()) {
                fail(info, ERR_IMAGE_NOT_EXITS, "image not found " + path, listener);
                return;
            }
            total += file.length();
        }
        listener.onPublishEvent(EVENT_START);
        next(paths, 0, 0, total, info, listener);
    }

    private void next(String[] paths, int index, long done, long total, PublishResultInfo info,
                      PublishListener listener) {
        // Reached after the last upload; with two files of 300 and 700 bytes, the callbacks report
        // bytes 300 of 1000, then 1000 of 1000, before this sends EVENT_FINISH and
        // onPublishComplete.
        if (index >= paths.length) {
            info.code = 0;
            listener.onPublishEvent(EVENT_FINISH);
            listener.onPublishComplete(info);
            return;
        }
        String path = paths[index];
        long size = new File(path).length();
        // Before each upload, index images are done and written is 0; Math.max keeps totalBytes at
        // least 1, so an empty file reports 1 instead of 0.
        listener.onPublishProgress(paths.length, index, 0, Math.max(size, 1));
        UploadManager.INSTANCE.upload(path, result -> {
            // A nonzero result code stops the chain: no further image is uploaded and info keeps
            // the images added so far.
            if (result.getCode() != 0) {
                fail(info, ERR_UPLOAD_IMAGE_FAILED, "upload failed with " + result.getCode(), listener);
                return;
            }
            info.images.add(new PublishResultInfo.Image(path, result.getId(), result.getUrl()));
            listener.onImageBytesProgress(path, size, size);
            listener.onBytesProgress(done + size, total);
            listener.onPublishProgress(paths.length, index + 1, 0, Math.max(size, 1));
            listener.onPublishEvent(EVENT_IMAGE_DONE);
            next(paths, index + 1, done + size, total, info, listener);
        }, null);
    }

    /**
     * Shared end of every failure: EVENT_FINISH comes before onPublishFailure, as in the success
     * path.
     */
    private void fail(PublishResultInfo info, int code, String message, PublishListener listener) {
        info.code = code;
        info.errMsg = message;
        listener.onPublishEvent(EVENT_FINISH);
        listener.onPublishFailure(info);
    }

    /**
     * Sends the code of a publish (and userData's text, when given) to the media server's image
     * report address. Sending failures are only logged.
     */
    public void report(int code, Object userData) {
        JSONObject body = new JSONObject();
        try {
            body.put("biz", biz).put("code", code).put("ostype", "android")
                    .put("reporttime", System.currentTimeMillis());
            if (userData != null) {
                body.put("extra", String.valueOf(userData));
            }
        } catch (JSONException e) {
            return;
        }
        Pair<String, String> url = SignalingUrlUtils.getNotifyUrl(UploadDef.MimeType.IMAGE,
                SignalingUrlUtils.getApiDomainConfig(), 0);
        Request request = new Request.Builder().url(url.first)
                .post(RequestBody.create(UploadNetworkWorker.JSON_MEDIA_TYPE, body.toString())).build();
        UploadNetworkWorker.createHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.w(TAG, "report failed: " + e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                // The response is only closed, releasing its connection; its status and body are
                // not read.
                response.close();
            }
        });
    }

    /** Told the progress and the outcome of a publish. */
    public interface PublishListener {
        /** index images of total are done, and written of totalBytes of the current one. */
        void onPublishProgress(int total, int index, long written, long totalBytes);

        void onBytesProgress(long uploadedBytes, long totalSizeInBytes);

        void onImageBytesProgress(String currentImagePath, long currentImageUploadedBytes, long currentImageSizeInBytes);

        void onPublishComplete(PublishResultInfo resultInfo);

        void onPublishFailure(PublishResultInfo resultInfo);

        /** One of the EVENT_ constants. */
        default void onPublishEvent(int event) {
            // Implementations that do not override this get ListenerDefaults' behaviour of logging
            // the event.
            ListenerDefaults.onPublishEvent(this, event);
        }
    }
}
