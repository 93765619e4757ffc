/*
 * Holds the typed views of the hub income pop and six bindable variables: the fee data, three
 * flags for the delivery, weight and performance sections, a fee label and the pop activity. Each
 * variable has an abstract setter for a subclass and a getter that returns its protected field,
 * which is null until set.
 */
package app.ui.binding;

import android.view.View;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import com.dalveren.foody.driver.income.data.HubIncomeSummaryDetail;
import popui.PopActivity;

/** Data binding of the hub income pop: its panel and the hub fees of the day by section. */
public abstract class DialogHubIncomeSummaryDetailBinding extends ViewDataBinding {
    @NonNull
    public final View dialogLayout;
    @NonNull
    public final View layDelivery;
    @NonNull
    public final TextView tvDeliveryFee;
    @NonNull
    public final View layWeight;
    @NonNull
    public final TextView tvWeightFee;
    @NonNull
    public final View layPerf;
    @NonNull
    public final TextView tvPerfFee;
    @NonNull
    public final TextView tvFixedLabel;
    @NonNull
    public final TextView tvFixedFee;
    @NonNull
    public final TextView tvTotal;
    @NonNull
    public final View btnClose;
    @Bindable
    protected HubIncomeSummaryDetail mBinding_data;
    /**
     * The three flags are boxed Boolean, so each can be null as well as true or false; unboxing a
     * getter result into a boolean throws NullPointerException on null.
     */
    @Bindable
    protected Boolean mShow_weight_layout;
    @Bindable
    protected Boolean mShow_delivery_layout;
    @Bindable
    protected Boolean mShow_perf_layout;
    @Bindable
    protected String mBinding_fee_label;
    @Bindable
    protected PopActivity mBinding_activity;

    /**
     * Stores each of the eleven views as given, in parameter order; dialogLayout, the three
     * section layouts and btnClose accept any View, while the fee, label and total parameters must
     * be TextViews.
     */
    protected DialogHubIncomeSummaryDetailBinding(Object bindingComponent, View root, int localFieldCount, View dialogLayout, View layDelivery, TextView tvDeliveryFee, View layWeight, TextView tvWeightFee, View layPerf, TextView tvPerfFee, TextView tvFixedLabel, TextView tvFixedFee, TextView tvTotal, View btnClose) {
        super(bindingComponent, root, localFieldCount);
        this.dialogLayout = dialogLayout;
        this.layDelivery = layDelivery;
        this.tvDeliveryFee = tvDeliveryFee;
        this.layWeight = layWeight;
        this.tvWeightFee = tvWeightFee;
        this.layPerf = layPerf;
        this.tvPerfFee = tvPerfFee;
        this.tvFixedLabel = tvFixedLabel;
        this.tvFixedFee = tvFixedFee;
        this.tvTotal = tvTotal;
        this.btnClose = btnClose;
    }

    public abstract void setBinding_data(@Nullable HubIncomeSummaryDetail binding_data);

    @Nullable
    public HubIncomeSummaryDetail getBinding_data() {
        return mBinding_data;
    }

    public abstract void setShow_weight_layout(@Nullable Boolean show_weight_layout);

    @Nullable
    public Boolean getShow_weight_layout() {
        return mShow_weight_layout;
    }

    public abstract void setShow_delivery_layout(@Nullable Boolean show_delivery_layout);

    @Nullable
    public Boolean getShow_delivery_layout() {
        return mShow_delivery_layout;
    }

    public abstract void setShow_perf_layout(@Nullable Boolean show_perf_layout);

    @Nullable
    public Boolean getShow_perf_layout() {
        return mShow_perf_layout;
    }

    public abstract void setBinding_fee_label(@Nullable String binding_fee_label);

    @Nullable
    public String getBinding_fee_label() {
        return mBinding_fee_label;
    }

    /**
     * The activity is held as a field of this binding, so it stays reachable for as long as the
     * binding is.
     */
    public abstract void setBinding_activity(@Nullable PopActivity binding_activity);

    @Nullable
    public PopActivity getBinding_activity() {
        return mBinding_activity;
    }
}
