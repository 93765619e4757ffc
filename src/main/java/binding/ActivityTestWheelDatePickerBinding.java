/*
 * Binds the activity_test_wheel_date_picker layout root through PlainLayoutBinding, with no
 * variables or views of its own to bind.
 */
package binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

/** Binding of layout activity_test_wheel_date_picker. */
public class ActivityTestWheelDatePickerBinding extends PlainLayoutBinding {

    public ActivityTestWheelDatePickerBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root);
    }
}
