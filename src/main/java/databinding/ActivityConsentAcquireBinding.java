package databinding;

import android.view.View;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

/** Data binding of the consent pages' host: its root holds the document fragment. */
public abstract class ActivityConsentAcquireBinding extends ViewDataBinding {

    protected ActivityConsentAcquireBinding(Object bindingComponent, View root, int localFieldCount) {
        super(bindingComponent, root, localFieldCount);
    }
}
