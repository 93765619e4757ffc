package videoupload;

import upload.UploadResult;

/** What a {@link VideoUploader.UploadListener} does with a finished upload unless it overrides it. */
public final class UploadListenerDefaults {
    private UploadListenerDefaults() {
    }

    public static void onPublishResult(VideoUploader.UploadListener listener, UploadResult.PublishResult result) {
        listener.onUploadComplete(result);
    }

    /** A success (code 0) goes to onPublishSuccess, any other code to onPublishFailure. */
    public static void onUploadComplete(VideoUploader.UploadListener listener, UploadResult.PublishResult result) {
        if (result != null && result.retCode == 0) {
            listener.onPublishSuccess(result);
        } else {
            listener.onPublishFailure(result == null ? -1 : result.retCode);
        }
    }
}
