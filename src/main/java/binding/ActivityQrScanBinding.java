/*
 * Looks up the toolbar, the flashlight button and the input code button by id and hands them to
 * the base class. With no variables, every binding method does nothing: invalidateAll requests no
 * rebind, hasPendingBindings always reports false, and executeBindings writes nothing.
 */
package binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.dalveren.foody.driver.th.R;

/** Binding of layout activity_qr_scan: it binds no variable, the screen sets its views itself. */
public class ActivityQrScanBinding extends databinding.ActivityQrScanBinding {

    public ActivityQrScanBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // findViewById returns null for an id absent from the layout, and that null is passed to
        // the base unchanged.
        super(bindingComponent, root, 0, root.findViewById(R.id.toolbar), root.findViewById(R.id.flashlight_button),
                root.findViewById(R.id.input_code_button));
        root.setTag(null);
        setRootTag(root);
    }

    @Override
    public void invalidateAll() {
    }

    @Override
    public boolean hasPendingBindings() {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
    }
}
