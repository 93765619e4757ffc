package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Data-binding base of the chat screen's layout, with the views its first-use guide drives: the
 * mock chat shown during the guide (chatGuidanceView, from layout chat_guidance_view), the message
 * list it stands in for, and the container the guide's steps are inflated against.
 */
public abstract class ChatLayoutBinding extends ViewDataBinding {
    @NonNull
    public final View chatGuidanceView;

    @NonNull
    public final RecyclerView rvContent;

    @NonNull
    public final FrameLayout guideContainer;

    protected ChatLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
            View chatGuidanceView, RecyclerView rvContent, FrameLayout guideContainer) {
        super(_bindingComponent, _root, _localFieldCount);
        this.chatGuidanceView = chatGuidanceView;
        this.rvContent = rvContent;
        this.guideContainer = guideContainer;
    }
}
