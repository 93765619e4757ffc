/* Stand-in for the log uploader SDK's URL table (not served): a server name, with its environment suffix, as a base URL. */
package urlprovider;

import common.MediaServerUrls;

public final class UrlProvider {
    private UrlProvider() {
    }

    /** "log-upload.test" gives the base URL of log-upload.test; a trailing "." (no suffix) is dropped. */
    public static String getUrl(String name) {
        String host = name.endsWith(".") ? name.substring(0, name.length() - 1) : name;
        return MediaServerUrls.getBaseHost(host);
    }
}
