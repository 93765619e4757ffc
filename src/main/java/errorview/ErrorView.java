package errorview;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.lifecycle.DefaultLifecycleObserver;

import com.dalveren.android.hybrid.HybridActivity;

/** What a hybrid page shows when it fails to load; it follows the page's lifecycle. */
public interface ErrorView extends DefaultLifecycleObserver {
    /** The view to add over the web content; null for one with no view. */
    @Nullable
    View getView();

    default void attachTo(HybridActivity activity) {
    }

    /** [errorCode] is the web view's error, -2 when there is no network. */
    void show(int errorCode);

    void hide();
}
