package progressview;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.lifecycle.DefaultLifecycleObserver;

import com.dalveren.android.hybrid.HybridActivity;

/** Shows how far a hybrid page has loaded; it follows the page's lifecycle. */
public interface ProgressView extends DefaultLifecycleObserver {
    /** The view to add over the web content; null for one with no view. */
    @Nullable
    View getView();

    default void attachTo(HybridActivity activity) {
    }

    void start();

    /** [progress] from 0 to 1. */
    void onProgress(float progress);

    void complete();
}
