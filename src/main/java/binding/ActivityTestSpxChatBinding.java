/*
 * Binds the activity_test_spx_chat layout root through PlainLayoutBinding, with no variables or
 * views of its own to bind.
 */
package binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

/** Binding of layout activity_test_spx_chat. */
public class ActivityTestSpxChatBinding extends PlainLayoutBinding {

    public ActivityTestSpxChatBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root);
    }
}
