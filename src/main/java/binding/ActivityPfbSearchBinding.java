/*
 * Hands the layout's root and binding component to PlainLayoutBinding and adds no views or
 * variables of its own.
 */
package binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

/** Binding of layout activity_pfb_search. */
public class ActivityPfbSearchBinding extends PlainLayoutBinding {

    public ActivityPfbSearchBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root);
    }
}
