/*
 * Receives each captured frame as a Bitmap.
 */
package media.recorder;

import android.graphics.Bitmap;

public interface BitmapListener {
    void onFrameCaptured(Bitmap bitmap);
}
