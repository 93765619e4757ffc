/*
 * Holds the category and status views of a benefit order item and fills them from a BenefitOrder
 * through two binding adapter functions.
 */
package binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import app.binding.BindingAdaptersKt;
import benefit.BenefitOrder;
import com.dalveren.android.base.roboto.widget.RobotoTextView;
import com.dalveren.foody.driver.th.R;

/** Binding of layout item_benefit_order_common: a benefit purchase's category and status, set through the
 *  benefitOrderCategory and benefitOrderStatus binding adapters. */
public class ItemBenefitOrderCommonBinding extends PlainLayoutBinding {

    @NonNull
    public final RobotoTextView tvCategory;
    @NonNull
    public final RobotoTextView tvStatus;

    public ItemBenefitOrderCommonBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root);
        // Both views are looked up once by id on the root; an absent id leaves its field null.
        tvCategory = root.findViewById(R.id.tv_category);
        tvStatus = root.findViewById(R.id.tv_status);
    }

    /**
     * Each call hands the order straight to the two adapters and stores nothing, so showing
     * another order needs another call, and until then the views keep the last order's values.
     */
    public void setOrder(@NonNull BenefitOrder order) {
        BindingAdaptersKt.bindBenefitOrderCategory(tvCategory, order);
        BindingAdaptersKt.bindBenefitOrderStatus(tvStatus, order);
    }
}
