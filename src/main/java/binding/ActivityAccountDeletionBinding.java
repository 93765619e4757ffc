/*
 * Binds the account deletion layout to an AccountDeletionViewModel, whose only effect here is the
 * click listener on the button in slot 1. Two dirty bits drive rebinding: invalidateAll sets 0x2,
 * setViewModel adds 0x1, and executeBindings reattaches the listener when either is set. The view
 * model can arrive through setViewModel or through setVariable with id 38. Both paths also fire
 * the property change for that id.
 */
package binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingComponent;

import com.dalveren.foody.driver.th.R;

import viewmodel.AccountDeletionViewModel;

/** Binding of layout activity_account_deletion: the delete button asks the view model to delete. */
public class ActivityAccountDeletionBinding extends ActionSheetItem2 {
    @Nullable
    private static final IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        // Slots start at 2 because slots 0 and 1 hold the root layout and the button, which are
        // found by their binding tags instead of ids.
        sViewsWithIds.put(R.id.toolbar, 2);
        sViewsWithIds.put(R.id.tv_link_text, 3);
        sViewsWithIds.put(R.id.tv_notice_4, 4);
    }

    @NonNull
    private final LinearLayout mboundView0;
    @NonNull
    private final Button mboundView1;
    /**
     * The constructor's invalidateAll overwrites this with 0x2 before any bind runs.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;

    public ActivityAccountDeletionBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    private ActivityAccountDeletionBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (Toolbar) bindings[2], (TextView) bindings[3], (TextView) bindings[4]);
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (Button) bindings[1];
        this.mboundView1.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Example: after construction the flags are 0x2, so the first pass sets the listener
            // (null if no view model yet). setViewModel then makes them 0x3 or 0x1, and either
            // value passes the 0x3 mask.
            mDirtyFlags = 0x2L;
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
        if (38 == variableId) {
            setViewModel((AccountDeletionViewModel) variable);
            return true;
        }
        return false;
    }

    @Override
    public void setViewModel(@Nullable AccountDeletionViewModel viewModel) {
        this.mViewModel = viewModel;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        // Observers of id 38 are told before the rebind is scheduled.
        notifyPropertyChanged(38);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // The bits are copied and cleared together under the lock, so a change landing after
            // this point stays pending for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        final AccountDeletionViewModel viewModel = mViewModel;
        if ((dirtyFlags & 0x3L) != 0) {
            // A null view model removes the listener, so a click then does nothing.
            mboundView1.setOnClickListener(viewModel == null ? null : v -> viewModel.onDeleteClick());
        }
    }
}
