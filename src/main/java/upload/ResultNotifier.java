/*
 * Holds a static hook taking a publish listener and a result.
 */
package upload;

import upload.UploadResult.PublishListener;
import upload.UploadResult.PublishResult;

public final class ResultNotifier {
  public static void notifyResult(PublishListener callback, PublishResult result) {}
}
