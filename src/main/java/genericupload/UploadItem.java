package genericupload;

import com.dalveren.mms.mmsgenericuploader.UploadDef;

import java.util.List;

/** One file to upload, with the covers to upload along with it (the first one is used). */
public class UploadItem {
    public String path;
    public List<String> coverPaths;
    public UploadDef.MimeType mimeType;
}
