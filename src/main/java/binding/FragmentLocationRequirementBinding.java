/*
 * Wraps the fragment_location_requirement root by passing the component and root straight to
 * PlainLayoutBinding, and adds no fields or behaviour of its own.
 */
package binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

/** Binding of layout fragment_location_requirement. */
public class FragmentLocationRequirementBinding extends PlainLayoutBinding {

    public FragmentLocationRequirementBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root);
    }
}
