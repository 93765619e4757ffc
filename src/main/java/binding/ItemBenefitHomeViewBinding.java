/*
 * Holds a benefit item's round image and its title and valid-period texts, each found once by id
 * on the root after PlainLayoutBinding is constructed. It binds no data of its own.
 */
package binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.dalveren.foody.driver.ui.RoundImageView;
import com.dalveren.foody.driver.th.R;

/** Binding of layout item_benefit_home_view: a benefit's picture, title and valid period. */
public class ItemBenefitHomeViewBinding extends PlainLayoutBinding {

    @NonNull
    public final RoundImageView ivImage;
    @NonNull
    public final TextView tvTitle;
    @NonNull
    public final TextView tvValidPeriod;

    public ItemBenefitHomeViewBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root);
        // findViewById returns the first match in the subtree, so each id must be unique within
        // this item.
        ivImage = root.findViewById(R.id.iv_image);
        tvTitle = root.findViewById(R.id.tv_title);
        tvValidPeriod = root.findViewById(R.id.tv_valid_period);
    }
}
