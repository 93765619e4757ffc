/*
 * Maps the ten views of the item_benefit_saved layout and hands them to the
 * app.ui.binding.ItemBenefitSavedBinding base constructor, which holds them. It has no variables
 * and no expressions. The dirty flags start fully set and invalidateAll sets them again, while
 * executeBindings only clears them.
 */
package binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import com.dalveren.foody.driver.th.R;
import com.dalveren.foody.driver.ui.RoundImageView;

/** Binding of layout item_benefit_saved; the adapter fills its views. */
public class ItemBenefitSavedBinding extends app.ui.binding.ItemBenefitSavedBinding {
    @Nullable
    private static final IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    private long mDirtyFlags = 0xffffffffffffffffL;

    static {
        // Slots 1 to 10 follow the order in which the base constructor takes its views;
        // renumbering an id here without moving its cast below would pass the wrong view.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.cl_container, 1);
        sViewsWithIds.put(R.id.iv_image, 2);
        sViewsWithIds.put(R.id.iv_image_mask, 3);
        sViewsWithIds.put(R.id.tv_title, 4);
        sViewsWithIds.put(R.id.tv_subtitle, 5);
        sViewsWithIds.put(R.id.tv_use_type, 6);
        sViewsWithIds.put(R.id.tv_valid_period_label, 7);
        sViewsWithIds.put(R.id.tv_valid_period, 8);
        sViewsWithIds.put(R.id.tv_status, 9);
        sViewsWithIds.put(R.id.iv_delete, 10);
    }

    public ItemBenefitSavedBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The array size of 11 is the ten mapped ids plus slot 0 for the root.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }

    private ItemBenefitSavedBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 means no observed-field slots; each cast must match the view's type in the layout,
        // or construction throws ClassCastException.
        super(bindingComponent, root, 0, (View) bindings[1], (RoundImageView) bindings[2], (View) bindings[3], (TextView) bindings[4], (TextView) bindings[5], (TextView) bindings[6], (TextView) bindings[7], (TextView) bindings[8], (TextView) bindings[9], (ImageView) bindings[10]);
        ((View) bindings[0]).setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Flags are written under the binding's lock, the same lock that hasPendingBindings and
        // executeBindings use.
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
        // Every id is rejected, so variables cannot be set on this binding.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // Resetting the flags is the whole pass, because this binding writes nothing to its
            // views.
            mDirtyFlags = 0;
        }
    }
}
