/*
 * Subclass of the base video uploader whose publish entry hands its arguments to upload.
 */
package f61;

import android.content.Context;

import com.dalveren.video.feedvideolibrary.upload.bean.UploadSignatureInfo;

/** The video uploader, with its publish entry. */
public class VideoUploader extends videoupload.VideoUploader {
    public VideoUploader(Context context) {
        super(context);
    }

    public void publish(int biz, String videoPath, String videoId, String coverPath,
                        UploadSignatureInfo info, UploadListener listener) {
        // upload takes the cover path before the video id, which is the reverse of publish's
        // order.
        upload(biz, videoPath, coverPath, videoId, info, listener);
    }
}
