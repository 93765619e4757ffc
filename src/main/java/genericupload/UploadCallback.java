package genericupload;

/** Told the progress of an upload request, in bytes over all its files, and its outcome. */
public interface UploadCallback {
    void onUploadResult(UploadResponse response);

    void onProgress(long uploaded, long total);

    /** The progress of the file at index in the request. */
    default void onItemProgress(long uploaded, long total, int index) {
        CallbackDefaults.onItemProgress(this, uploaded, total, index);
    }
}
