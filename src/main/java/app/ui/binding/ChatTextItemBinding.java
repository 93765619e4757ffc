/*
 * Binds an inflated text-message row: bind looks up the local text view and the remote container
 * under the given root, wraps the container in its own binding, and keeps the root as a
 * FrameLayout for getRoot.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.dalveren.foody.driver.th.R;

/**
 * View binding of layout chat_text_item_view (a text message: the driver's own text, or the other
 * side's text in its translation container).
 */
public final class ChatTextItemBinding implements ViewBinding {

    @NonNull
    private final FrameLayout rootView;
    @NonNull
    public final TextView tvTextLocal;
    @NonNull
    public final RemoteTextContainerBinding remoteTextContainer;

    private ChatTextItemBinding(@NonNull FrameLayout rootView, @NonNull TextView tvTextLocal,
                                @NonNull RemoteTextContainerBinding remoteTextContainer) {
        this.rootView = rootView;
        this.tvTextLocal = tvTextLocal;
        this.remoteTextContainer = remoteTextContainer;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ChatTextItemBinding bind(@NonNull View rootView) {
        TextView tvTextLocal = rootView.findViewById(R.id.tv_text_local);
        View remote = rootView.findViewById(R.id.remote_text_container);
        // The cast throws ClassCastException if the row's root is not a FrameLayout; the remote
        // container goes to RemoteTextContainerBinding.bind as it was found.
        return new ChatTextItemBinding((FrameLayout) rootView, tvTextLocal, RemoteTextContainerBinding.bind(remote));
    }
}
