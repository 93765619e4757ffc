package genericupload;

/** One uploaded video: its id, where it and its cover are served, and its size in bytes. */
public class UploadedVideoInfo {
    public String vid = "";
    public String videoUrl = "";
    public String coverUrl = "";
    public long fileSize;
}
