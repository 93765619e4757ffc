package binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

/** Binding of layout activity_selfie_tip_camera_layout. */
public class ActivitySelfieTipCameraLayoutBinding extends PlainLayoutBinding {

    public ActivitySelfieTipCameraLayoutBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root);
    }
}
