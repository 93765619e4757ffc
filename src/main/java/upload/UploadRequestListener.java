package upload;

/** The upload task's types, under the name the S3 uploader reads them by. */
public interface UploadRequestListener extends UploadTask {
}
