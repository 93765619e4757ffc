/*
 * Passes the binding component and root straight to PlainLayoutBinding; the selfie camera layout
 * gets no fields or variables of its own here.
 */
package binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

/** Binding of layout activity_selfie_camera_layout. */
public class ActivitySelfieCameraLayoutBinding extends PlainLayoutBinding {

    public ActivitySelfieCameraLayoutBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root);
    }
}
