package upload;

import com.dalveren.video.feedvideolibrary.upload.bean.UploadSignatureInfo;

import upload.UploadResult.PublishResult;

/** The callback and data types of one media upload: preupload signature, then the channel's upload. */
public interface UploadTask {

    /** Told the preupload's signature for a publish. */
    interface Listener {
        void onSignature(PublishResult result, UploadSignatureInfo info, int resultCode);

        static void notifySignature(Listener listener, PublishResult result, UploadSignatureInfo info, int resultCode) {
            if (listener != null) {
                listener.onSignature(result, info, resultCode);
            }
        }
    }

    /** Told the preupload's outcome: the signature (null and 1021 on failure), then the result. */
    interface SignatureListener {
        void onSignatureInfo(UploadSignatureInfo info, int resultCode);

        void notifyFailure(PublishResult result);
    }

    /** What a channel needs beyond the file: the id the cover image is stored under. */
    class UploadInfo {
        public String imageId = "";
    }
}
