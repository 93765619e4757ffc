package upload;

/** The upload task's types. */
public interface UploadRequestListener extends UploadTask {
}
