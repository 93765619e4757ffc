/*
 * Holds the typed views of the fee detail pop and two bindable variables, the fee data and the pop
 * activity. The setters are left to a subclass, and the getters return the protected fields, which
 * are null until set.
 */
package app.ui.binding;

import android.view.View;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import com.dalveren.foody.driver.income.data.IncomeSummaryFeeDetailInfo;
import popui.PopActivity;

/** Data binding of the income fee detail pop: its panel, the fee amounts and their total. */
public abstract class DialogIncomeSummaryFeeDetailBinding extends ViewDataBinding {
    @NonNull
    public final View dialogLayout;
    @NonNull
    public final TextView tvFirstFee;
    @NonNull
    public final TextView tvSecondFee;
    @NonNull
    public final TextView tvThirdFee;
    @NonNull
    public final TextView tvTotal;
    @NonNull
    public final View btnClose;
    @Bindable
    protected IncomeSummaryFeeDetailInfo mBinding_data;
    @Bindable
    protected PopActivity mBinding_activity;

    /**
     * Stores the six views as given: dialogLayout and btnClose may be any View, while the three
     * fee views and the total must be TextViews.
     */
    protected DialogIncomeSummaryFeeDetailBinding(Object bindingComponent, View root, int localFieldCount, View dialogLayout, TextView tvFirstFee, TextView tvSecondFee, TextView tvThirdFee, TextView tvTotal, View btnClose) {
        super(bindingComponent, root, localFieldCount);
        this.dialogLayout = dialogLayout;
        this.tvFirstFee = tvFirstFee;
        this.tvSecondFee = tvSecondFee;
        this.tvThirdFee = tvThirdFee;
        this.tvTotal = tvTotal;
        this.btnClose = btnClose;
    }

    public abstract void setBinding_data(@Nullable IncomeSummaryFeeDetailInfo binding_data);

    @Nullable
    public IncomeSummaryFeeDetailInfo getBinding_data() {
        return mBinding_data;
    }

    public abstract void setBinding_activity(@Nullable PopActivity binding_activity);

    /**
     * Holding the activity here keeps it reachable for as long as this binding is.
     */
    @Nullable
    public PopActivity getBinding_activity() {
        return mBinding_activity;
    }
}
