/*
 * Abstract upload transport whose subclasses implement single and multipart uploads, cancelling
 * and closing. The base class only stores the SignatureBean.
 */
package upload;

import com.dalveren.video.feedvideolibrary.upload.bean.SignatureBean;

import upload.UploadTask.UploadInfo;

public abstract class UploadChannel {

  /**
   * Public and also settable through setSignature; UploadChannelFactory assigns it right after
   * constructing each channel.
   */
  public SignatureBean signature;

  public void setSignature(SignatureBean signatureBean) {
    this.signature = signatureBean;
  }

  public SignatureBean getSignature() {
    return signature;
  }

  public abstract void startUpload(
      SignatureBean signature,
      String bucket,
      String filePath,
      String key,
      String authorization,
      String vid,
      UploadInfo uploadInfo);

  /**
   * Takes the same inputs as startUpload plus the file's content length.
   */
  public abstract void startMultipartUpload(
      SignatureBean signature,
      String bucket,
      String filePath,
      String key,
      String authorization,
      long contentLength,
      String vid,
      UploadInfo uploadInfo);

  public abstract void cancel();

  public abstract void close();
}
