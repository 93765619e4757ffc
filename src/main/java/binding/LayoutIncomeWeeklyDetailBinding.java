package binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

/** Binding of layout layout_income_weekly_detail. */
public class LayoutIncomeWeeklyDetailBinding extends PlainLayoutBinding {

    public LayoutIncomeWeeklyDetailBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root);
    }
}
