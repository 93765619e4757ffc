package genericupload;

import java.util.ArrayList;
import java.util.List;

/** The outcome of an upload request: code 0 and the uploaded videos, or an error code and message. */
public class UploadResponse {
    public int code;
    public String errMsg = "";
    public List<UploadedVideoInfo> videos = new ArrayList<>();
}
