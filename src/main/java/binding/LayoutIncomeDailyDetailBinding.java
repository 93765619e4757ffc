package binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

/** Binding of layout layout_income_daily_detail. */
public class LayoutIncomeDailyDetailBinding extends PlainLayoutBinding {

    public LayoutIncomeDailyDetailBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root);
    }
}
