/*
 * Gives the consent acquire layout a binding that holds nothing but its root: no views are mapped
 * by id, no variables are accepted and no data is observed. A binding pass only clears the dirty
 * bits. hasPendingBindings turns false after the first pass and true again after each
 * invalidateAll.
 */
package binding;

import android.util.SparseIntArray;
import android.view.View;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import com.dalveren.foody.driver.th.R;

/** Binding of layout activity_consent_acquire. */
public class ActivityConsentAcquireBinding extends databinding.ActivityConsentAcquireBinding {
    @Nullable
    private static final IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    private long mDirtyFlags = 0xffffffffffffffffL;

    static {
        sViewsWithIds = new SparseIntArray();
    }

    public ActivityConsentAcquireBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // A size of 1 holds only the root in slot 0, because the id table is empty.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds));
    }

    private ActivityConsentAcquireBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Passes 0 observed fields; nothing here registers LiveData.
        super(bindingComponent, root, 0);
        ((View) bindings[0]).setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0xffffffffffffffffL;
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
        // Every variable id is refused.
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
    }
}
