/*
 * Reports an updated Rect or a text label.
 */
package media.recorder;

import android.graphics.Rect;

public interface FrameResultListener {
    void onRectChanged(Rect rect);

    void onLabel(String label);
}
