/*
 * Wraps layout activity_hub_slot_summary with no views, variables or binding logic beyond
 * PlainLayoutBinding.
 */
package binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

/** Binding of layout activity_hub_slot_summary. */
public class ActivityHubSlotSummaryBinding extends PlainLayoutBinding {

    /**
     * Hands both arguments to the base unchanged.
     */
    public ActivityHubSlotSummaryBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root);
    }
}
