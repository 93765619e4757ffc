package genericupload;

import android.util.Log;

/** What an {@link UploadCallback} does unless it overrides it. */
public final class CallbackDefaults {
    private CallbackDefaults() {
    }

    /** A file's own progress is only logged; onProgress carries the request's. */
    public static void onItemProgress(UploadCallback callback, long uploaded, long total, int index) {
        Log.v("UploadManager", "item " + index + ": " + uploaded + "/" + total);
    }
}
