/*
 * Binds base_title_bar, whose root view is the toolbar. Since no variable or observed field
 * exists, the binding methods are empty or return false, and it never holds a pending bind.
 */
package binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.dalveren.android.base.roboto.widget.RobotoToolBar;

/** Binding of layout base_title_bar: the toolbar is its root, and it binds no variable. */
public class BaseTitleBarBinding extends app.ui.binding.BaseTitleBarBinding {

    public BaseTitleBarBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // One slot: the root, which is the toolbar itself.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 1, null, null));
    }

    private BaseTitleBarBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (RobotoToolBar) bindings[0]);
        // The toolbar is the root, so clearing its tag and then calling setRootTag leaves it
        // tagged for this binding.
        toolbar.setTag(null);
        setRootTag(root);
    }

    /**
     * Nothing is bound, so there is nothing to mark dirty or rebind.
     */
    @Override
    public void invalidateAll() {
    }

    /**
     * Always false, because no bind is ever pending.
     */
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
