/*
 * Managers are cached one per business id and reused, and a request runs as a chain. upload checks
 * the request and sums its bytes. next then handles one file on a fresh thread and, from the
 * uploader's completion, calls itself for the following index. One UploadResponse is shared along
 * the whole chain: it gathers a video for each finished file and gets its code just before
 * onUploadResult is called, so the callback may be told on a worker thread rather than on the
 * caller's.
 */
package genericupload;

import android.content.Context;
import android.util.Pair;
import android.util.SparseArray;

import androidx.annotation.NonNull;

import com.dalveren.mms.mmsgenericuploader.UploadDef;
import com.dalveren.mms.mmsgenericuploader.model.UploadCloudConfig;
import com.dalveren.video.feedvideolibrary.upload.bean.UploadSignatureInfo;
import com.google.gson.Gson;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.util.List;

import files.FileUtils;
import mms.upload.util.SignalingUrlUtils;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import upload.UploadNetworkWorker;
import upload.UploadResult;
import videoupload.VideoUploader;

/**
 * Uploads the files of a request for one business, one after the other: each one gets its upload
 * signature from the media server's preupload, then goes up through the video uploader. Only videos
 * are uploaded; the first failure ends the request with its code.
 */
public class UploadManager {
    /** No video to upload, or a file of another kind. */
    public static final int ERR_INVALID_PARAM = 1010;

    /** The preupload failed or gave no signature. */
    public static final int ERR_PRE_UPLOAD = 1021;

    /**
     * Keyed by biz; no entry is ever removed, so once a manager is made it stays for the life of
     * the process.
     */
    private static final SparseArray<UploadManager> instances = new SparseArray<>();

    private final int biz;
    private final Context context;

    private UploadManager(int biz, Context context) {
        this.biz = biz;
        // The manager outlives its caller in the cache, so it keeps the application context when
        // there is one and falls back to the given context otherwise.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * Synchronized so two callers asking for the same biz at once get one manager; the context of
     * the first call is the one kept.
     */
    public static synchronized UploadManager getInstance(int biz, @NonNull Context context) {
        UploadManager manager = instances.get(biz);
        if (manager == null) {
            manager = new UploadManager(biz, context);
            instances.put(biz, manager);
        }
        return manager;
    }

    public void upload(UploadRequest request, UploadCallback callback) {
        UploadResponse response = new UploadResponse();
        List<UploadItem> items = request == null ? null : request.items;
        // A null request, a missing or empty item list, or any kind but video all end at once with
        // ERR_INVALID_PARAM, told on the caller's thread.
        if (items == null || items.isEmpty() || request.mimeType != UploadDef.MimeType.VIDEO) {
            response.code = ERR_INVALID_PARAM;
            response.errMsg = "no video to upload";
            callback.onUploadResult(response);
            return;
        }
        // The request total is the sum of the files' lengths on disk; a null path adds 0, as does
        // a missing file, whose length File reports as 0.
        long total = 0;
        for (UploadItem item : items) {
            total += item.path == null ? 0 : new File(item.path).length();
        }
        next(items, 0, 0, total, response, callback);
    }

    private void next(List<UploadItem> items, int index, long done, long total, UploadResponse response,
                      UploadCallback callback) {
        // Past the last file the request has succeeded: code 0, with one video per file in request
        // order.
        if (index >= items.size()) {
            response.code = 0;
            callback.onUploadResult(response);
            return;
        }
        UploadItem item = items.get(index);
        // Only the first cover is sent; with none, an empty string goes to the uploader.
        String cover = item.coverPaths == null || item.coverPaths.isEmpty() ? "" : item.coverPaths.get(0);
        // The preupload hashes the file and blocks on the network, so each file's step runs on its
        // own new thread.
        new Thread(() -> {
            UploadSignatureInfo info = preUpload(item.path);
            if (info == null) {
                response.code = ERR_PRE_UPLOAD;
                response.errMsg = "preupload failed";
                callback.onUploadResult(response);
                return;
            }
            VideoUploader uploader = new VideoUploader(context);
            uploader.upload(biz, item.path, cover, null, info, new VideoUploader.UploadListener() {
                @Override
                public void onPublicProgress(long written, long itemTotal) {
                    callback.onItemProgress(written, itemTotal, index);
                    // Overall progress is the bytes of finished files plus this file's written
                    // bytes. The total is raised when the uploader's own figure goes past the sum
                    // from disk: for example, total 100, done 80 and itemTotal 30 report against
                    // 110.
                    callback.onProgress(done + written, Math.max(total, done + itemTotal));
                }

                @Override
                public void onPublishFailure(int code) {
                    // The failure is reported with its code before the request ends, and no
                    // further file is started.
                    uploader.report(code, null);
                    response.code = code;
                    response.errMsg = UploadResult.getErrorMessage(code);
                    callback.onUploadResult(response);
                }

                @Override
                public void onPublishComplete(UploadResult.PublishResult result) {
                    uploader.report(result.retCode, result);
                    UploadedVideoInfo video = new UploadedVideoInfo();
                    video.vid = result.vid;
                    video.videoUrl = result.videoUrl;
                    video.coverUrl = result.coverUrl;
                    video.fileSize = result.videoSize;
                    response.videos.add(video);
                    // Progress moves on by the size the server reports for the video, not by the
                    // length read from disk.
                    next(items, index + 1, done + result.videoSize, total, response, callback);
                }
            });
        }, "generic-upload").start();
    }

    /** Asks the media server where to upload the file; null when it does not say. */
    private UploadSignatureInfo preUpload(String path) {
        try {
            File file = new File(path);
            // A one-slot array lets getMd5 say whether hashing worked; when it did not, the md5 is
            // sent empty.
            boolean[] md5Ok = new boolean[1];
            String md5 = FileUtils.getMd5(file, md5Ok);
            JSONObject body = new JSONObject()
                    .put("biz", biz)
                    .put("filesize", file.length())
                    .put("md5", md5Ok[0] ? md5 : "");
            Pair<UploadCloudConfig.APIDomain, String> apiDomain = SignalingUrlUtils.getApiDomainConfig();
            Pair<String, String> url = SignalingUrlUtils.getPreUploadUrl(UploadDef.MimeType.VIDEO, apiDomain, 0);
            Request request = new Request.Builder().url(url.first)
                    .post(RequestBody.create(UploadNetworkWorker.JSON_MEDIA_TYPE, body.toString())).build();
            try (Response response = UploadNetworkWorker.createHttpClient().newCall(request).execute()) {
                ResponseBody responseBody = response.body();
                // An HTTP error or a missing body gives null, which next turns into
                // ERR_PRE_UPLOAD.
                if (!response.isSuccessful() || responseBody == null) {
                    return null;
                }
                JSONObject answer = new JSONObject(responseBody.string());
                JSONObject data = answer.optJSONObject("data");
                // The body's own code must be 0, with a missing code read as -1, and a data object
                // must be present.
                if (answer.optInt("code", -1) != 0 || data == null) {
                    return null;
                }
                UploadSignatureInfo info = new Gson().fromJson(data.toString(), UploadSignatureInfo.class);
                // The parsed signature is stamped with this manager's biz and the time it was
                // parsed.
                info.setBiz(biz);
                info.setTokenStartTime(System.currentTimeMillis());
                return info;
            }
        } catch (IOException | org.json.JSONException | RuntimeException e) {
            // Any I/O, JSON or runtime failure, such as a bad path or URL, also ends as null.
            return null;
        }
    }
}
