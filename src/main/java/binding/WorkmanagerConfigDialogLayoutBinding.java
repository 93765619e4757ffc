/*
 * Binds the work manager config dialog layout; with no variables or bound views, the plain base
 * class supplies every method.
 */
package binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

/** Binding of layout workmanager_config_dialog_layout. */
public class WorkmanagerConfigDialogLayoutBinding extends PlainLayoutBinding {

    public WorkmanagerConfigDialogLayoutBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root);
    }
}
