/*
 * Uploads one media file, either an MP4 video or an AAC audio track, plus an optional JPEG cover
 * to an S3-compatible endpoint through AWS TransferUtility, and reports progress and results to a
 * PublishListener. The constructor builds two transfer utilities from the SignatureBean, one per
 * upload domain. startUpload or startMultipartUpload then only record paths and ids, and close()
 * starts the transfer. The media listener starts the cover upload only after the media completes,
 * and progress from both uploads is reported against one combined byte total. Results, including
 * errors with a non-zero retCode, reach the listener's onSuccess, and the transfer listeners clear
 * callback after a terminal event so later events report nothing.
 */
package upload.s3;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.amazonaws.ClientConfiguration;
import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.amazonaws.services.s3.AmazonS3;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.S3ClientOptions;
import com.amazonaws.services.s3.model.ObjectMetadata;
import com.dalveren.video.feedvideolibrary.upload.bean.SignatureBean;

import upload.UploadChannel;
import upload.UploadRequestListener;
import upload.UploadResult;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class S3VideoUploader extends UploadChannel {

    /**
     * Utility bound to the media upload domain; it stays null when the signature or that endpoint
     * is invalid, which makes close() return without uploading.
     */
    public TransferUtility videoTransfer;

    /**
     * Utility bound to the cover upload domain; when it is null, uploadCover returns without
     * sending any result.
     */
    public TransferUtility coverTransfer;

    /**
     * Receives progress and results; it is set to null after a terminal transfer event, so every
     * helper that checks it goes silent.
     */
    public UploadResult.PublishListener callback;

    public final SignatureBean signature2;

    public String videoPath;

    public String coverPath;

    public TransferObserver mediaObserver;

    public TransferObserver coverObserver;

    /**
     * When true, the AAC key, content type and URL are built from numericId; when false, the MP4
     * ones are built from mediaId.
     */
    public boolean isAudio;

    /**
     * Byte sizes read in close(); their sum is the total passed to onPublicProgress, and videoSize
     * offsets cover progress.
     */
    public long videoSize;
    public long coverSize;
    /**
     * Used as the S3 object key of the cover and as the {img_id} value in the cover URL.
     */
    public String imageId;
    public String mediaId;
    public long numericId;
    public String altId;

    public S3VideoUploader(@NonNull Context context,
                           SignatureBean signature,
                           @Nullable UploadResult.PublishListener pubCallback) {
        this.callback = pubCallback;
        this.signature2 = signature;
        // A missing access key, secret key or bucket reports error 1012 and returns early, so both
        // utilities stay null and close() later does nothing.
        if (signature2 == null || signature2.getAccesskey() == null
                || signature2.getSecretkey() == null || signature2.getBucket() == null) {
            Log.e("AWSS3UploadVideoManager", "Invalid signatureBean! " + signature); //NON-NLS
            sendErrorCallback(1012, "Error: signatureBean is invalid");
            return;
        }
        // Two utilities are needed because media and cover use different endpoints; either one can
        // come back null if its domain is missing.
        videoTransfer = createTransferUtility(context, signature2, false);
        coverTransfer = createTransferUtility(context, signature2, true);
    }

    /**
     * Only records paths and ids for the video case; nothing is transferred until close(). An
     * empty videoStr leaves any earlier path and isAudio unchanged.
     */
    @Override
    public void startUpload(SignatureBean signature, String videoStr, String coverStr, String videoId,  String coverId, String vid, UploadRequestListener.UploadInfo uploadInfo) {
        if (!TextUtils.isEmpty(videoStr)) {
            this.videoPath = videoStr;
            isAudio = false;
        }
        coverPath = coverStr;
        mediaId = vid;
        imageId = uploadInfo.imageId;
    }

    /**
     * The path and isAudio=true are taken only when no media path was set before, so a path from
     * an earlier startUpload keeps the MP4 branch. numericId later forms the object key, e.g. 42
     * becomes 42.aac.
     */
    @Override
    public void startMultipartUpload(SignatureBean signature, String videoStr, String coverStr, String videoId,  String coverId, long vid, String svid, UploadRequestListener.UploadInfo uploadInfo) {
        if (TextUtils.isEmpty(videoPath)) {
            this.videoPath = videoStr;
            isAudio = true;
        }
        coverPath = coverStr;
        numericId = vid;
        altId = svid;
        imageId = uploadInfo.imageId;
    }

    /**
     * Cancels whichever transfers have started and detaches their listeners, so no further
     * progress or result follows; no callback is sent for the cancel itself.
     */
    @Override
    public void cancel() {
        if (videoTransfer != null) {
            if (mediaObserver != null) {
                videoTransfer.cancel(mediaObserver.getId());
                mediaObserver.cleanTransferListener();
                Log.d("AWSS3UploadVideoManager", "onDestroy, currentObserver = " + mediaObserver.getId());//NON-NLS
            }

        }
        if (coverTransfer != null) {
            if (coverObserver != null) {
                coverTransfer.cancel(coverObserver.getId());
                coverObserver.cleanTransferListener();
            }

        }

    }

    /**
     * Starts the actual upload from the fields set by the start methods, reporting onStartPublish
     * and zero progress before the transfer begins.
     */
    @Override
    public void close() {
        if (signature2 == null || videoTransfer == null) {
            return;
        }
        File videoFile = checkFile(videoPath, false);// there is sendErrorCallback when file is invalid
        // An empty cover path yields null with no error, so the cover is optional; a cover path
        // that names no file reports 1016, yet the media upload still proceeds without a cover.
        File coverFile = checkFile(coverPath, true);

        // checkFile has already reported a missing media file as 1013 or 1014, so returning here
        // needs no further callback.
        if (videoFile == null) {
            return;
        }

        String keyFormat;
        videoSize = videoFile.length();
        if (coverFile != null) {
            coverSize = coverFile.length();
        }
        // Combined total for progress: an 800-byte video and a 200-byte cover give 1000, and a
        // video at 400 bytes reports 400 of 1000.
        final long totalSize = videoSize + coverSize;
        if (callback != null) {
            callback.onStartPublish(signature2.getServiceid());
            callback.onPublicProgress(0L, totalSize);
        }
        // The object key is the id plus an extension: numericId 42 gives 42.aac, and mediaId abc
        // gives abc.mp4.
        if (isAudio) {
            keyFormat =  numericId + "." + "aac";//NON-NLS
        } else {
            keyFormat =  mediaId + "." + "mp4";//NON-NLS
        }

        // Detaches any listener left from an earlier close() so it cannot fire callbacks during
        // the new transfer.
        if (mediaObserver != null) {
            mediaObserver.cleanTransferListener();
        }
        final File file = videoFile;

        ObjectMetadata objectMetadata = new ObjectMetadata();
        if(isAudio) {
            objectMetadata.setContentType("audio/aac"); //NON-NLS
        }else{
            objectMetadata.setContentType("video/mp4"); //NON-NLS
        }
        // User metadata is attached only when the signature supplies entries. Each key and value
        // is stringified, and the two mms- headers are put last, so they replace any entries with
        // the same names.
        HashMap<Object, Object> s3metadata = signature2.getS3Metadata();
        if (s3metadata != null && s3metadata.size() > 0) {
            Map<String, String> headers = new HashMap<>();
            for (Map.Entry<Object, Object> entry: s3metadata.entrySet()) {
                Object key = entry.getKey();
                Object data = entry.getValue();
                headers.put(String.valueOf(key), String.valueOf(data));
            }
            // Falls back to numericId when mediaId is empty, and stays empty when numericId is
            // zero or negative.
            String id = "";
            if (!TextUtils.isEmpty(mediaId)) {
                id = mediaId;
            } else if (numericId > 0) {
                id = numericId + "";
            }
            boolean hasCover = coverFile != null;
            String hasAttach = hasCover ? "true" : "false";

            headers.put("mms-mediaid", id);//NON-NLS
            headers.put("mms-hasattach", hasAttach);//NON-NLS
            Log.d("AWSS3UploadVideoManager", "S3TransferUtility, s3metadata=" + s3metadata);
            objectMetadata.setUserMetadata(headers);
        }

        // The upload runs asynchronously; the returned observer is kept so that cancel() can stop
        // it by id.
        mediaObserver = videoTransfer.upload(signature2.getBucket(), keyFormat, file, objectMetadata);

        Log.i("AWSS3UploadVideoManager", "S3TransferUtility Start Upload " + (isAudio ? "Audio" : "Video") + ", uploadKey=" + keyFormat); //NON-NLS

        mediaObserver.setTransferListener(new TransferListener() {
            @Override
            public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
                Log.d("AWSS3UploadVideoManager", "uploadId=" + id + " onProgressChanged, bytesCurrent=" + bytesCurrent + ", bytesTotal=" + bytesTotal);
                if (callback != null) {
                    // Reports against totalSize rather than bytesTotal, so with a cover the
                    // progress does not reach its end after the media alone.
                    callback.onPublicProgress(bytesCurrent, totalSize);
                }
            }

            @Override
            public void onError(int id, Exception e) {
                Log.e("AWSS3UploadVideoManager", "uploadId=" + id + ", onError" + e.toString()); //NON-NLS
                // Error 1003 marks a failed media transfer; clearing callback afterwards stops
                // later events of this transfer from reporting again.
                sendErrorCallback(1003, e.toString());
                callback = null;
            }

            @Override
            public void onStateChanged(int id, TransferState state) {
                Log.i("AWSS3UploadVideoManager", "uploadId=" + id + ", onStateChanged, state=" + state);//NON-NLS
                // Only COMPLETED is acted on; any other state is only logged here.
                if (state == TransferState.COMPLETED) {
                    if (coverFile != null) {
                        // video upload success, do cover upload
                        uploadCover(coverFile, imageId, videoSize);
                    } else {
                        // Without a cover, media completion is the final result, reported with no
                        // cover URL.
                        sendSuccessCallback(false);
                        callback = null; // release this callback
                    }

                }
            }
        });
    }

    /**
     * Returns the file only when the path names an existing regular file. Otherwise it returns
     * null after reporting 1013 for an empty media path, 1014 for a missing media file or 1016 for
     * a missing cover; an empty cover path returns null silently.
     */
    @Nullable
    public final File checkFile(String filePathStr, boolean isCover) {
        if (TextUtils.isEmpty(filePathStr)) {
            if (!isCover) {
                sendErrorCallback(1013, "Error: filePathStr is null");
            }
            return null;
        }

        File file = new File(filePathStr);
        if (file.exists() && file.isFile() && !file.isDirectory()) {
            return file;
        }
        if (isCover) {
            sendErrorCallback(1016, "Error: coverFile not exists");
        } else {
            sendErrorCallback(1014, "Error: file not exists");

        }
        return null;
    }

    /**
     * With audioType null it replaces {img_id} for covers, otherwise {vid} and {extend}; e.g.
     * v/{vid}.{extend} with abc and mp4 gives v/abc.mp4. An empty template gives null.
     */
    public final String formatUrl(String template, String id, String audioType) {
        if (TextUtils.isEmpty(template)) {
            return null;
        }
        if (audioType == null) {
            return template.replace("{img_id}", id);
        }
        return template.replace("{vid}", id).replace("{extend}", audioType);
    }

    /**
     * Builds a TransferUtility for one endpoint with 30-second connect and socket timeouts and two
     * retries; a null endpoint reports 1012 and returns null.
     */
    @Nullable
    public final TransferUtility createTransferUtility(@NonNull Context context,
                                                  @NonNull SignatureBean signatureBean, boolean isCoverUpload) {
        String accessKey = signatureBean.getAccesskey();
        String secretKey = signatureBean.getSecretkey();
        String bucketName = signatureBean.getBucket();

        String endpoint = isCoverUpload ? signatureBean.getCoverUploadDomain() : signatureBean.getUploaddomain();
        if (endpoint == null) {
            Log.e("AWSS3UploadVideoManager", "createTransferUtility failed! isCoverUpload " + isCoverUpload + ", endpoint is null. ");//NON-NLS
            sendErrorCallback(1012, "Error: signatureBean is invalid");
            return null;
        }

        BasicAWSCredentials credentials = new BasicAWSCredentials(accessKey, secretKey);
        ClientConfiguration clientConfiguration = new ClientConfiguration();
        clientConfiguration.setConnectionTimeout(30000);
        clientConfiguration.setMaxErrorRetry(2);
        clientConfiguration.setSocketTimeout(30000);

        AmazonS3 amazonS3 = new AmazonS3Client(credentials, clientConfiguration);
        amazonS3.setEndpoint(endpoint);

        // Path-style access puts the bucket name in the request path instead of the host name of
        // the configured endpoint.
        S3ClientOptions s3ClientOptions = S3ClientOptions.builder()
                .setPathStyleAccess(true).build();

        amazonS3.setS3ClientOptions(s3ClientOptions);

        return TransferUtility.builder().s3Client(amazonS3).context(context).defaultBucket(bucketName).build();
    }

    /**
     * Delivers an error through onSuccess with retCode and sdkCode both set to the code, and does
     * nothing when callback is null. videoId prefers mediaId and falls back to altId.
     */
    public final void sendErrorCallback(int errorCode, String desc){
        if (callback != null) {
            UploadResult.PublishResult result = new UploadResult.PublishResult();
            result.retCode = errorCode;
            result.descMsg = desc;
            result.sdkCode = errorCode;
            if (signature2 != null) {
                result.serverId = signature2.getServiceid();
            }
            result.videoSize = videoSize;
            result.vid = mediaId;
            result.mid = numericId;
            result.smid = altId;
            if(TextUtils.isEmpty(mediaId)) {
                result.videoId = altId;
            } else {
                result.videoId = mediaId;
            }
            Log.e("AWSS3UploadVideoManager", "sendErrorCallback errorCode:" + errorCode + ", errorMsg:" + desc); //NON-NLS
            callback.onSuccess(result);
        }
    }

    /**
     * The cover URL is filled only after a cover upload; the media URL uses numericId with aac for
     * audio, or mediaId with mp4 for video.
     */
    public final void sendSuccessCallback(boolean isCoverUpload) {
        if (callback != null) {
            UploadResult.PublishResult result = new UploadResult.PublishResult();
            if (signature2 != null) {
                result.serverId = signature2.getServiceid();
                if (isCoverUpload) {
                    result.coverUrl = formatUrl(signature2.getCoverFormat(), imageId, null);
                }
                String videoId;
                String audioType;
                if (isAudio) {
                    videoId = numericId+"";
                    audioType = "aac";
                } else {
                    videoId = mediaId;
                    audioType = "mp4";
                }
                result.videoUrl = formatUrl(signature2.getUrlFormat(), videoId, audioType);
            }

            result.retCode = 0;
            result.videoSize = videoSize;
            result.playDomain = signature2.getDomain();
            result.vid = mediaId;
            result.mid = numericId;
            result.smid = altId;
            if(TextUtils.isEmpty(mediaId)) {
                result.videoId = altId;
            } else {
                result.videoId = mediaId;
            }
            Log.i("AWSS3UploadVideoManager", "sendSuccessCallback videoPlayUrl:" + result.videoUrl + ", coverPlayUrl:" + result.coverUrl); //NON-NLS
            callback.onSuccess(result);
        }
    }

    /**
     * Uploads the cover with coverId as its key once the media has finished; the videoSize
     * parameter offsets progress so it continues from the media bytes.
     */
    public final void uploadCover(@NonNull File coverFile, String coverId, final long videoSize) {
        if (signature2 == null || coverTransfer == null) {
            return;
        }
        if (coverObserver != null) {
            coverObserver.cleanTransferListener();
        }
        try {
            ObjectMetadata objectMetadata = new ObjectMetadata();
            objectMetadata.setContentType("image/jpeg"); //NON-NLS
            HashMap<Object, Object> s3metadata = signature2.getS3Metadata();
            if (s3metadata != null && s3metadata.size() > 0) {
                Map<String, String> headers = new HashMap<>();
                for (Map.Entry<Object, Object> entry: s3metadata.entrySet()) {
                    Object key = entry.getKey();
                    Object data = entry.getValue();
                    headers.put(String.valueOf(key), String.valueOf(data));
                }
                String id = "";
                if (!TextUtils.isEmpty(mediaId)) {
                    id = mediaId;
                } else if (numericId > 0) {
                    id = numericId + "";
                }
                headers.put("mms-mediaid", id);//NON-NLS
                // Set to true here because this path runs only when a cover exists.
                headers.put("mms-hasattach", "true");//NON-NLS
                Log.d("AWSS3UploadVideoManager", "S3TransferUtility, cover s3metadata=" + s3metadata);
                objectMetadata.setUserMetadata(headers);
            }
            coverObserver = coverTransfer.upload(signature2.getBucket(),   coverId, coverFile, objectMetadata);
            Log.i("AWSS3UploadVideoManager", "S3TransferUtility Start Upload Cover, uploadKey=" + coverId); //NON-NLS
            coverObserver.setTransferListener(new TransferListener() {
                @Override
                public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
                    Log.d("AWSS3UploadVideoManager","uploadId=" + id + " onProgressChanged, bytesCurrent=" + bytesCurrent + ", bytesTotal=" + bytesTotal);
                    if (callback != null) {
                        // For example, 800 media bytes plus 100 of 200 cover bytes reports 900 of
                        // 1000.
                        callback.onPublicProgress(videoSize + bytesCurrent, videoSize + bytesTotal);

                    }
                }

                @Override
                public void onError(int id, Exception e) {
                    Log.d("AWSS3UploadVideoManager", "uploadId=" + id + " onError " + e.toString());
                    // Error 1004 marks a cover failure; clearing callback stops further reports
                    // from this transfer.
                    sendErrorCallback(1004, e.toString());
                    callback = null;
                }

                @Override
                public void onStateChanged(int id, TransferState state) {
                    Log.d("AWSS3UploadVideoManager", "uploadId=" + id + " onStateChanged, state=" + state);
                    if (state == TransferState.COMPLETED) {
                        // Cover completion is the last step of a publish with a cover, so it
                        // reports success including the cover URL.
                        sendSuccessCallback(true);
                        callback = null;
                    }
                }
            });
        } catch (Exception e) {
            // Any exception while preparing or starting the cover upload is reported as the same
            // 1004 cover error.
            Log.d("AWSS3UploadVideoManager", "exception before upload, e:" + e.toString());//NON-NLS
            sendErrorCallback(1004, e.toString());
            callback = null;
        }
    }
}
