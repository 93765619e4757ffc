package databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;

/** Data binding of the scan screen: its toolbar, the flashlight switch and the button to type the code. */
public abstract class ActivityQrScanBinding extends ViewDataBinding {
    @NonNull
    public final Toolbar toolbar;
    @NonNull
    public final TextView flashlightButton;
    @NonNull
    public final TextView inputCodeButton;

    protected ActivityQrScanBinding(Object bindingComponent, View root, int localFieldCount,
            Toolbar toolbar, TextView flashlightButton, TextView inputCodeButton) {
        super(bindingComponent, root, localFieldCount);
        this.toolbar = toolbar;
        this.flashlightButton = flashlightButton;
        this.inputCodeButton = inputCodeButton;
    }
}
