package app.cdn;

/**
 * Each entry carries its leading dot, for example ".webp".
 */
public final class ImageFormats {
    // ORDER: jpg/png/gif/webp/heif/avif first, then jpeg
    public static final String[] EXTENSIONS = new String[]{
            ".jpg", ".png", ".gif", ".webp", ".heif", ".avif", ".jpeg"
    };
}
