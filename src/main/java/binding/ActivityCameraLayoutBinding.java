package binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

/** Binding of layout activity_camera_layout (the gallery's camera screen, which is not in this tree). */
public class ActivityCameraLayoutBinding extends PlainLayoutBinding {

    public ActivityCameraLayoutBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root);
    }
}
