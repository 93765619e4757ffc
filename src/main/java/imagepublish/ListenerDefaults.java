package imagepublish;

import android.util.Log;

/** What an {@link ImagePublisher.PublishListener} does unless it overrides it. */
public final class ListenerDefaults {
    private ListenerDefaults() {
    }

    /** An event is only logged. */
    public static void onPublishEvent(ImagePublisher.PublishListener listener, int event) {
        Log.d("ImagePublisher", "publish event " + event);
    }
}
