package binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

/** Binding of layout layout_income_summary_tag. */
public class LayoutIncomeSummaryTagBinding extends PlainLayoutBinding {

    public LayoutIncomeSummaryTagBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root);
    }
}
