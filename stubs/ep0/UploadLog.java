/* Stand-in for the video upload SDK's logger (not served, package keeps the SDK's renamed name): its lines go to android.util.Log. */
package ep0;

import android.util.Log;

public final class UploadLog {
    private UploadLog() {
    }

    public static void log(String tag, String message) {
        Log.i(tag, message);
    }
}
