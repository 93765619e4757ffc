/*
 * Holds a static hook that takes a signature listener and a publish result.
 */
package upload;

import upload.UploadResult.PublishResult;
import upload.UploadTask.SignatureListener;

public final class CallbackNotifier {

  public static void notifyCallback(SignatureListener callback, PublishResult result) {}
}
