/*
 * Binds the activity_unreponsive_pickups layout root through PlainLayoutBinding, with no variables
 * or views of its own to bind.
 */
package binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

/** Binding of layout activity_unreponsive_pickups. */
public class ActivityUnreponsivePickupsBinding extends PlainLayoutBinding {

    public ActivityUnreponsivePickupsBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root);
    }
}
