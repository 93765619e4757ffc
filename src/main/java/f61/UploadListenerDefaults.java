/*
 * Static helper that passes an upload-complete call for a listener on to the videoupload package's
 * defaults, so callers in this package reach the same behaviour.
 */
package f61;

import upload.UploadResult;
import videoupload.VideoUploader;

/** The video upload listener's defaults. */
public final class UploadListenerDefaults {
    private UploadListenerDefaults() {
    }

    public static void onUploadComplete(VideoUploader.UploadListener listener, UploadResult.PublishResult result) {
        videoupload.UploadListenerDefaults.onUploadComplete(listener, result);
    }
}
