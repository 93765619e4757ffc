/*
 * Binds the academy video player layout to a CourseVideoViewModel. Setting the view model, or an
 * update to its title LiveData, sets a dirty flag and requests a rebind. executeBindings then
 * clears the flags and writes the latest title into the text view. The player view and back button
 * are looked up by id, but no value is bound to them.
 */
package binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.LiveData;

import com.dalveren.foody.driver.th.R;
import com.google.android.exoplayer2.ui.PlayerView;

import courseVideo.CourseVideoViewModel;

/**
 * Binding of layout academy_video_player: the player view, the back button, and the title text bound to
 * viewModel.title (observed while a lifecycle owner is set).
 */
public class AcademyVideoPlayerBinding extends ViewDataBinding {
    @Nullable
    private static final IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // Puts the two views that have ids into slots 2 and 3 of the array that mapBindings fills.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.player_view, 2);
        sViewsWithIds.put(R.id.back_button, 3);
    }

    @NonNull
    public final PlayerView playerView;
    @NonNull
    public final ImageView backButton;
    @NonNull
    private final FrameLayout mboundView0;
    @NonNull
    private final TextView mboundView1;
    @Nullable
    private CourseVideoViewModel mViewModel;
    @Nullable
    private LiveData<String> mViewModelTitle;
    private long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel.title
        flag 1 (0x2L): viewModel
        flag 2 (0x4L): null
    flag mapping end*/

    public AcademyVideoPlayerBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Asks for four views: the untagged root and title text at slots 0 and 1, and the
        // id-mapped views at 2 and 3.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private AcademyVideoPlayerBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Reserves one observed slot, which the title LiveData uses at index 0.
        super(bindingComponent, root, 1);
        this.mboundView0 = (FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (TextView) bindings[1];
        this.mboundView1.setTag(null);
        this.playerView = (PlayerView) bindings[2];
        this.backButton = (ImageView) bindings[3];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Flag 2 alone is enough here, because executeBindings treats it like flag 1 and reads
            // the title LiveData again.
            mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Any variable id other than 38 is refused by returning false.
        if (38 == variableId) {
            setViewModel((CourseVideoViewModel) variable);
            return true;
        }
        return false;
    }

    public void setViewModel(@Nullable CourseVideoViewModel viewModel) {
        this.mViewModel = viewModel;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(38);
        super.requestRebind();
    }

    @Nullable
    public CourseVideoViewModel getViewModel() {
        return mViewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only a change to the LiveData registered at slot 0 marks the title dirty.
        if (localFieldId == 0 && fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // The flags are read and cleared under the lock, so a change that arrives during
            // binding sets new bits for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        CourseVideoViewModel viewModel = mViewModel;
        String title = null;
        if ((dirtyFlags & 0x7L) != 0) {
            // The title getter maps a new LiveData on each read, so it is read once per view model.
            if ((dirtyFlags & 0x6L) != 0) {
                mViewModelTitle = viewModel != null ? viewModel.getTitle() : null;
                // Re-registering slot 0 stops observing the previous view model's title.
                updateLiveDataRegistration(0, mViewModelTitle);
            }
            LiveData<String> viewModelTitle = mViewModelTitle;
            // A null view model or LiveData leaves title null, so the text is cleared.
            if (viewModelTitle != null) {
                title = viewModelTitle.getValue();
            }
            TextViewBindingAdapter.setText(this.mboundView1, title);
        }
    }
}
