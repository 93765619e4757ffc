/*
 * Picks an UploadChannel implementation from the signature's service id. It gives the channel the
 * signature and routes the publish listener to it.
 */
package upload;

import android.content.Context;

import com.dalveren.video.feedvideolibrary.upload.bean.SignatureBean;

import s3.AwsCloudUploader;
import upload.s3.S3VideoUploader;
import upload.UploadResult.PublishListener;
import uss.UssUploader;
import wscloud.WsCloudUploader;

public class UploadChannelFactory {

  public static UploadChannel create(
      SignatureBean signatureBean, Context context, PublishListener listener) {
    UploadChannel uploadChannel = null;
    // The literal is the receiver of equals, so a null service id matches no branch instead of
    // throwing.
    if ("wscloud".equals(signatureBean.getServiceid())) {
      uploadChannel = new WsCloudUploader(context);
      uploadChannel.setSignature(signatureBean);
      ((WsCloudUploader) uploadChannel).setCallback(listener);
    } else if ("shopeeuss".equals(signatureBean.getServiceid())) {
      // shopeeuss splits on storage protocol: the S3 uploader gets the listener through its
      // constructor, the other uploaders through setCallback.
      if (signatureBean.isStorageProtocolS3()) {
        uploadChannel = new S3VideoUploader(context, signatureBean, listener);
        uploadChannel.setSignature(signatureBean);
      } else {
        uploadChannel = new UssUploader(context);
        uploadChannel.setSignature(signatureBean);
        ((UssUploader) uploadChannel).setCallback(listener);
      }
    } else if ("awscloud".equals(signatureBean.getServiceid())) {
      uploadChannel = new AwsCloudUploader(context);
      uploadChannel.setSignature(signatureBean);
      ((AwsCloudUploader) uploadChannel).setCallback(listener);
    }
    // Null when the service id is none of the three handled values, so callers must check before
    // use.
    return uploadChannel;
  }
}
