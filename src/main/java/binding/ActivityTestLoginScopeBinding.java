/*
 * Binds the activity_test_login_scope layout root through PlainLayoutBinding, with no variables or
 * views of its own.
 */
package binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

/** Binding of layout activity_test_login_scope. */
public class ActivityTestLoginScopeBinding extends PlainLayoutBinding {

    public ActivityTestLoginScopeBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root);
    }
}
