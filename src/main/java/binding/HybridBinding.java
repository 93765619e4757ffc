/*
 * Finds the title bar slot and the content container of the hybrid layout and holds them together
 * with the LinearLayout root, either after inflating the layout or from an existing view.
 */
package binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalveren.foody.driver.th.R;

/**
 * View binding of layout hybrid (the hybrid page: title bar slot above the web content).
 */
public final class HybridBinding implements ViewBinding {

    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final FrameLayout titleBarContainer;
    @NonNull
    public final FrameLayout container;

    private HybridBinding(@NonNull LinearLayout rootView, @NonNull FrameLayout titleBarContainer,
                          @NonNull FrameLayout container) {
        this.rootView = rootView;
        this.titleBarContainer = titleBarContainer;
        this.container = container;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static HybridBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent, so the root gets no parent layout params and stays detached;
        // the caller must add it to a view tree.
        return bind(inflater.inflate(R.layout.hybrid, null, false));
    }

    @NonNull
    public static HybridBinding bind(@NonNull View rootView) {
        FrameLayout titleBarContainer = ViewBindings.findChildViewById(rootView, R.id.title_bar_container);
        FrameLayout container = ViewBindings.findChildViewById(rootView, R.id.container);
        // Both containers are required; if either id is absent, binding throws, but the message
        // does not say which one was missing.
        if (titleBarContainer == null || container == null) {
            throw new NullPointerException("Missing required view in layout hybrid");
        }
        // The cast requires the layout's root to be a LinearLayout.
        return new HybridBinding((LinearLayout) rootView, titleBarContainer, container);
    }
}
