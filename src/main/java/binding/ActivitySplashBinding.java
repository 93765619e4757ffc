/*
 * Binds the activity_splash layout root through PlainLayoutBinding and adds nothing of its own,
 * because the layout binds no variables.
 */
package binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

/** Binding of layout activity_splash. */
public class ActivitySplashBinding extends PlainLayoutBinding {

    public ActivitySplashBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root);
    }
}
