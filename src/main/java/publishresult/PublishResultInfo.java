package publishresult;

import java.util.ArrayList;
import java.util.List;

/**
 * The outcome of an image publish: code 0 and each image's id and URL, in the order given, or an
 * error code and message.
 */
public class PublishResultInfo {
    public int code;
    public int biz;
    public String errMsg = "";
    public final List<Image> images = new ArrayList<>();

    /** One uploaded image: the path it was read from, its file id and the URL it is served at. */
    public static class Image {
        public final String path;
        public final String id;
        public final String url;

        public Image(String path, String id, String url) {
            this.path = path;
            this.id = id;
            this.url = url;
        }
    }
}
