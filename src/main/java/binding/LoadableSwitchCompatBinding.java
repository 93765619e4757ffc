/*
 * Holds the views of a merged layout that has no single root: a DisableBounceSwitchCompat and the
 * ProgressBar beside it. It declares no variables and binds nothing, so executeBindings is empty
 * and nothing is ever pending.
 */
package binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.dalveren.foody.driver.th.R;
import com.dalveren.foody.driver.ui.DisableBounceSwitchCompat;

/** Binding of the merged layout loadable_switch_compat: the switch and the spinner beside it. */
public class LoadableSwitchCompatBinding extends ViewDataBinding {
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.switch_check_in, 1);
        sViewsWithIds.put(R.id.switch_loading, 2);
    }

    @NonNull
    public final DisableBounceSwitchCompat switchCheckIn;
    @NonNull
    public final ProgressBar switchLoading;

    public LoadableSwitchCompatBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View[] root) {
        // mapBindings walks all the root views and fills slots 1 and 2 from the id map.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, null, sViewsWithIds));
    }

    private LoadableSwitchCompatBinding(DataBindingComponent bindingComponent, View[] root, Object[] bindings) {
        // The first merged view serves as the binding's root, while setRootTag tags every one of
        // them.
        super(bindingComponent, root[0], 0);
        this.switchCheckIn = (DisableBounceSwitchCompat) bindings[1];
        this.switchLoading = (ProgressBar) bindings[2];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // There is no dirty state to reset, so this only schedules a pass that does nothing.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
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
