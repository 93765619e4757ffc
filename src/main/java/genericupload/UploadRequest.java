package genericupload;

import com.dalveren.mms.mmsgenericuploader.UploadDef;

import java.util.List;

/** Files to upload for one business: their kind, the channel to send them through, and the files. */
public class UploadRequest {
    public int channel;
    public UploadDef.MimeType mimeType;
    public List<UploadItem> items;
}
