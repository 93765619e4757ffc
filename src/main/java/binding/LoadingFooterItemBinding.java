/*
 * Binds the loading footer layout, which has no variables or bound views; the shared base class
 * handles root tagging and the empty binding.
 */
package binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

/** Binding of layout loading_footer_item. */
public class LoadingFooterItemBinding extends PlainLayoutBinding {

    public LoadingFooterItemBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root);
    }
}
