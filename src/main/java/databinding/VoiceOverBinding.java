/*
 * Holds typed references to the voice_over page's root LinearLayout and its top view, video
 * container and tool panel. inflate creates the tree, optionally attaches it to a parent and
 * passes the root to bind. bind performs all three lookups before checking any of them, then
 * builds the binding only if every one succeeded.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalveren.foody.driver.th.R;
import com.dalveren.sz.mediasdk.trim.MediaTrimTopView;
import com.dalveren.sz.mediasdk.voiceover.view.SSZVoiceOverToolPanel;

/**
 * View binding of layout voice_over (the voice-over page).
 */
public final class VoiceOverBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final MediaTrimTopView topView;
    @NonNull
    public final FrameLayout videoContainer;
    @NonNull
    public final SSZVoiceOverToolPanel toolPanelView;

    private VoiceOverBinding(@NonNull LinearLayout rootView, @NonNull MediaTrimTopView topView,
                             @NonNull FrameLayout videoContainer, @NonNull SSZVoiceOverToolPanel toolPanelView) {
        this.rootView = rootView;
        this.topView = topView;
        this.videoContainer = videoContainer;
        this.toolPanelView = toolPanelView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static VoiceOverBinding inflate(@NonNull LayoutInflater inflater) {
        // Shortcut with no parent: the root is not attached and gets no layout params from a
        // parent.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static VoiceOverBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Attach false returns the layout root itself, which bind searches.
        View root = inflater.inflate(R.layout.voice_over, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static VoiceOverBinding bind(@NonNull View rootView) {
        // findChildViewById searches below rootView only; all three lookups run even if an earlier
        // one found nothing.
        MediaTrimTopView topView = ViewBindings.findChildViewById(rootView, R.id.top_view);
        FrameLayout videoContainer = ViewBindings.findChildViewById(rootView, R.id.video_container);
        SSZVoiceOverToolPanel toolPanelView = ViewBindings.findChildViewById(rootView, R.id.tool_panel_view);
        // One check covers all three views, so the message names the layout rather than a
        // particular id.
        if (topView == null || videoContainer == null || toolPanelView == null) {
            throw new NullPointerException("Missing required view in voice_over");
        }
        // The cast requires the top element of voice_over to be a LinearLayout.
        return new VoiceOverBinding((LinearLayout) rootView, topView, videoContainer, toolPanelView);
    }
}
