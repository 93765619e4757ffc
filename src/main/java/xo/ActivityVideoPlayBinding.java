/*
 * Holds the views of the video play layout, looked up once when the binding is built: the root
 * frame, the player, the back image and the confirm button. The public constructor collects the
 * views into a four-slot array through mapBindings, and the private one casts each slot to its
 * field. The binding has no variables, so setVariable turns down every id, and a rebind writes
 * nothing because executeBindings is empty.
 */
package xo;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.dalveren.android.base.roboto.widget.RobotoButton;
import com.dalveren.foody.driver.th.R;
import com.google.android.exoplayer2.ui.PlayerView;

/**
 * Binding of layout activity_video_play (VideoPlayerActivity): the player view, the back button and the confirm
 * button; it has no variables.
 */
public class ActivityVideoPlayBinding extends ViewDataBinding {
    @Nullable
    private static final IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        // Slot 0 belongs to the root frame, so the three views with fields take slots 1 to 3, and
        // the count 4 given to mapBindings covers all of them.
        sViewsWithIds.put(R.id.player_view, 1);
        sViewsWithIds.put(R.id.back_btn, 2);
        sViewsWithIds.put(R.id.video_play_confirm, 3);
    }

    @NonNull
    public final PlayerView playerView;
    @NonNull
    public final ImageView backBtn;
    @NonNull
    public final RobotoButton confirmBtn;
    @NonNull
    private final FrameLayout mboundView0;

    public ActivityVideoPlayBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private ActivityVideoPlayBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.mboundView0 = (FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.playerView = (PlayerView) bindings[1];
        this.backBtn = (ImageView) bindings[2];
        this.confirmBtn = (RobotoButton) bindings[3];
        // Stores this binding in the root view's tag, so the binding can later be found from the
        // view.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Nothing can be waiting to be written, because there are no variables to change.
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
    }
}
