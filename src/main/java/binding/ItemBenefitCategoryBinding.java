/*
 * Holds the name view of a benefit category item, looked up by id on the root right after
 * PlainLayoutBinding is constructed; callers set its text directly.
 */
package binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.dalveren.foody.driver.th.R;

/** Binding of layout item_benefit_category: a benefit category's name. */
public class ItemBenefitCategoryBinding extends PlainLayoutBinding {

    @NonNull
    public final TextView tvName;

    public ItemBenefitCategoryBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root);
        // findViewById searches the whole subtree under root and returns null if the id is absent.
        tvName = root.findViewById(R.id.tv_name);
    }
}
