/*
 * Binds the pfb_normal_item layout; there are no variables or views to bind, so everything comes
 * from the base class.
 */
package binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

/** Binding of layout pfb_normal_item. */
public class PfbNormalItemBinding extends PlainLayoutBinding {

    public PfbNormalItemBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root);
    }
}
