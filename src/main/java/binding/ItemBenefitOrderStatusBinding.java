/*
 * Wraps the item_benefit_order_status root by passing the component and root straight to
 * PlainLayoutBinding, and adds no fields or behaviour of its own.
 */
package binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

/** Binding of layout item_benefit_order_status. */
public class ItemBenefitOrderStatusBinding extends PlainLayoutBinding {

    public ItemBenefitOrderStatusBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root);
    }
}
