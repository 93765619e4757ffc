/*
 * Each override copies the list through current and calls every listener in list order with the
 * same argument. The list is kept by reference, so listeners the owner adds or removes later are
 * seen from the next event on; one added during an event waits for the next. An exception thrown
 * by a listener ends that event's loop, so the listeners after it are not told.
 */
package listener;

import androidx.annotation.NonNull;

import com.otaliastudios.cameraview.CameraException;
import com.otaliastudios.cameraview.CameraOptions;
import com.otaliastudios.cameraview.PictureResult;
import com.otaliastudios.cameraview.VideoResult;

import java.util.ArrayList;
import java.util.List;

/** Hands each event of a CameraView on to the listeners that the given list holds at that moment. */
public class CameraListenerDispatcher extends com.otaliastudios.cameraview.CameraListener {
    @NonNull
    private final List<CameraListener> listeners;

    /**
     * No copy is made here; the caller keeps the list, and its changes take effect at the next
     * event.
     */
    public CameraListenerDispatcher(@NonNull List<CameraListener> listeners) {
        this.listeners = listeners;
    }

    /** A copy, so that a listener may remove itself while told. */
    private List<CameraListener> current() {
        return new ArrayList<>(listeners);
    }

    @Override
    public void onCameraOpened(@NonNull CameraOptions options) {
        // A listener removed by an earlier one during this loop is still told of this event.
        for (CameraListener listener : current()) {
            listener.onCameraOpened(options);
        }
    }

    @Override
    public void onCameraClosed() {
        for (CameraListener listener : current()) {
            listener.onCameraClosed();
        }
    }

    @Override
    public void onCameraError(@NonNull CameraException exception) {
        for (CameraListener listener : current()) {
            listener.onCameraError(exception);
        }
    }

    @Override
    public void onPictureTaken(@NonNull PictureResult result) {
        for (CameraListener listener : current()) {
            listener.onPictureTaken(result);
        }
    }

    @Override
    public void onVideoTaken(@NonNull VideoResult result) {
        for (CameraListener listener : current()) {
            listener.onVideoTaken(result);
        }
    }

    @Override
    public void onVideoRecordingStart() {
        for (CameraListener listener : current()) {
            listener.onVideoRecordingStart();
        }
    }

    @Override
    public void onVideoRecordingEnd() {
        for (CameraListener listener : current()) {
            listener.onVideoRecordingEnd();
        }
    }
}
