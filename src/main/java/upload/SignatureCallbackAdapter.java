/*
 * Adapts a Listener plus one fixed PublishResult to the SignatureListener interface. Signature
 * info and its result code go, together with both held values, to Listener.notifySignature. A
 * failure result goes to CallbackNotifier.notifyCallback with this adapter as the callback.
 */
package upload;

import com.dalveren.video.feedvideolibrary.upload.bean.UploadSignatureInfo;

import upload.UploadResult.PublishResult;
import upload.UploadTask.Listener;
import upload.UploadTask.SignatureListener;

public final class SignatureCallbackAdapter implements SignatureListener {
  public final Listener listener;
  public final PublishResult result;

  public SignatureCallbackAdapter(Listener listener, PublishResult result) {
    this.listener = listener;
    this.result = result;
  }

  @Override
  public final void onSignatureInfo(UploadSignatureInfo info, int resultCode) {
    Listener.notifySignature(listener, result, info, resultCode);
  }

  @Override
  public void notifyFailure(PublishResult failResult) {
    CallbackNotifier.notifyCallback(this, failResult);
  }
}
