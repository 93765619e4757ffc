/*
 * Exposes the benefit orders layout's toolbar and list, looked up by id under the root once at
 * construction; it binds no variables.
 */
package binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.recyclerview.widget.RecyclerView;

import com.dalveren.android.base.roboto.widget.RobotoToolBar;
import com.dalveren.foody.driver.th.R;

/** Binding of layout activity_benefit_orders: the toolbar and the list of the driver's benefit purchases. */
public class ActivityBenefitOrdersBinding extends PlainLayoutBinding {

    @NonNull
    public final RobotoToolBar toolbar;
    @NonNull
    public final RecyclerView list;

    public ActivityBenefitOrdersBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root);
        // Both lookups search only within root, so these views must sit in this layout.
        toolbar = root.findViewById(R.id.toolbar);
        list = root.findViewById(R.id.list);
    }
}
