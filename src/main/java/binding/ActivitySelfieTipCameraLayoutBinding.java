package binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

/** Binding of layout activity_selfie_tip_camera_layout: the profile camera's views, with the selfie tip. */
public class ActivitySelfieTipCameraLayoutBinding extends ActivityProfileCameraLayoutBinding {

    public ActivitySelfieTipCameraLayoutBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root);
    }
}
