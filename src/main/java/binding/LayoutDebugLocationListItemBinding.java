/*
 * Wraps the layout_debug_location_list_item root by passing the component and root straight to
 * PlainLayoutBinding, and adds no fields or behaviour of its own.
 */
package binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

/** Binding of layout layout_debug_location_list_item. */
public class LayoutDebugLocationListItemBinding extends PlainLayoutBinding {

    public LayoutDebugLocationListItemBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root);
    }
}
