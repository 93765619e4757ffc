/*
 * Connects the notification screen's views to an operate handler and a view model. Each setter
 * stores its variable and calls invalidateAll, which marks everything dirty and asks for a rebind.
 * executeBindings then clears the flags and wires the toolbar's back arrow to the handler. Once
 * both a view model and a lifecycle owner exist, it also subscribes the loading animation and the
 * empty text to the view model's live data. The mObserved fields remember which pair is already
 * subscribed, so later rebinds with the same pair add no second observers.
 */
package binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingComponent;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;
import com.airbnb.lottie.LottieAnimationView;
import com.dalveren.foody.driver.ar.NotificationActivity;
import com.dalveren.foody.driver.ar.NotificationViewModel;
import com.dalveren.foody.driver.th.R;

/** Binding of layout activity_notification: back on the toolbar; the loading animation and the empty text follow the view model. */
public class ActivityNotificationBinding extends databinding.ActivityNotificationBinding {
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    /**
     * All bits set (-1) means everything is dirty, so a freshly built binding reports pending
     * bindings until its first executeBindings sets this to zero.
     */
    private long mDirtyFlags = -1L;
    /**
     * The view model and owner that observers were last registered with; executeBindings compares
     * them by identity to skip repeat subscriptions.
     */
    @Nullable
    private NotificationViewModel mObservedViewModel;
    @Nullable
    private LifecycleOwner mObservedOwner;

    static {
        // Maps each view id to its slot in the array mapBindings fills; slot 0 is the root, so
        // these ids take slots 1 to 4.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.toolbar, 1);
        sViewsWithIds.put(R.id.recycler_view, 2);
        sViewsWithIds.put(R.id.loading_view, 3);
        sViewsWithIds.put(R.id.empty_view, 4);
    }

    public ActivityNotificationBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings is asked for 5 slots: the root plus the four ids above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, null, sViewsWithIds));
    }

    private ActivityNotificationBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Each cast must match the slot number its id was given in sViewsWithIds.
        super(bindingComponent, root, 0, (Toolbar) bindings[1], (RecyclerView) bindings[2], (LottieAnimationView) bindings[3], (TextView) bindings[4]);
        ((View) bindings[0]).setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void setOperateHandler(@Nullable NotificationActivity.OperateHandler operateHandler) {
        this.mOperateHandler = operateHandler;
        invalidateAll();
    }

    @Override
    public void setViewModel(@Nullable NotificationViewModel viewModel) {
        this.mViewModel = viewModel;
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = -1L;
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
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
        NotificationActivity.OperateHandler handler = mOperateHandler;
        NotificationViewModel viewModel = mViewModel;
        if (handler != null) {
            // The listener captures the handler read above; with a null handler, any earlier
            // listener stays in place.
            toolbar.setNavigationOnClickListener(v -> handler.goBack());
        }
        LifecycleOwner owner = getLifecycleOwner();
        // Observers need an owner, so nothing is subscribed until setLifecycleOwner has run; the
        // identity check means rebinding with the same view model and owner subscribes nothing
        // new.
        if (viewModel != null && owner != null && (viewModel != mObservedViewModel || owner != mObservedOwner)) {
            mObservedViewModel = viewModel;
            mObservedOwner = owner;
            viewModel.getFirstLoading().observe(owner, loading -> {
                // Boolean.TRUE.equals turns a null value into false, so an unset loading value
                // hides the animation and cancels it.
                boolean show = Boolean.TRUE.equals(loading);
                loadingView.setVisibility(show ? View.VISIBLE : View.GONE);
                if (show) loadingView.playAnimation(); else loadingView.cancelAnimation();
            });
            // Same null handling: the empty text shows only when the value is exactly true, and
            // null or false gives GONE.
            viewModel.getEmpty().observe(owner, empty -> emptyView.setVisibility(Boolean.TRUE.equals(empty) ? View.VISIBLE : View.GONE));
        }
    }
}
