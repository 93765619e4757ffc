/*
 * Wraps the drawer_content root by passing the component and root straight to PlainLayoutBinding,
 * and adds no fields or behaviour of its own.
 */
package binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

/** Binding of layout drawer_content. */
public class DrawerContentBinding extends PlainLayoutBinding {

    public DrawerContentBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root);
    }
}
