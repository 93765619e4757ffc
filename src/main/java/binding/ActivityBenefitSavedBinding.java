/*
 * Exposes the saved-benefits layout's toolbar, list and empty text, each looked up by id under the
 * root once at construction. It binds no variables.
 */
package binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.recyclerview.widget.RecyclerView;

import com.dalveren.android.base.roboto.widget.RobotoToolBar;
import com.dalveren.foody.driver.th.R;

/** Binding of layout activity_benefit_saved: the toolbar, the saved benefits and the text shown when there are none. */
public class ActivityBenefitSavedBinding extends PlainLayoutBinding {

    @NonNull
    public final RobotoToolBar toolbar;
    @NonNull
    public final RecyclerView list;
    @NonNull
    public final TextView tvEmpty;

    public ActivityBenefitSavedBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root);
        toolbar = root.findViewById(R.id.toolbar);
        list = root.findViewById(R.id.list);
        // The empty text is found the same way; showing or hiding it is left to the code holding
        // this binding.
        tvEmpty = root.findViewById(R.id.tv_empty);
    }
}
