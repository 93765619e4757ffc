/*
 * Holds four text views of the benefit home header, each looked up once by id on the root after
 * PlainLayoutBinding is constructed. It binds no data, so callers fill the views directly.
 */
package binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.dalveren.foody.driver.th.R;

/** Binding of layout item_benefit_home_header: the saved benefits entrance, the top-up entrances and the recommended section's title. */
public class ItemBenefitHomeHeaderBinding extends PlainLayoutBinding {

    @NonNull
    public final TextView tvSaved;
    @NonNull
    public final TextView tvPhoneCredit;
    @NonNull
    public final TextView tvDataPlan;
    @NonNull
    public final TextView tvRecommendTitle;

    public ItemBenefitHomeHeaderBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root);
        // Each lookup searches the whole subtree under root; an absent id leaves its field null.
        tvSaved = root.findViewById(R.id.tv_saved);
        tvPhoneCredit = root.findViewById(R.id.tv_phone_credit);
        tvDataPlan = root.findViewById(R.id.tv_data_plan);
        tvRecommendTitle = root.findViewById(R.id.tv_recommend_title);
    }
}
