/*
 * Holds the typed views of the delivery-complete pop and two variables, the view model and the pop
 * activity. The setters are abstract for a subclass, and the getters return the protected fields,
 * which start as null.
 */
package app.ui.binding;

import android.view.View;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import android.widget.Button;
import android.widget.TextView;
import app.delivery.OrderCompleteViewModel;
import popui.PopActivity;

/** The pop after a delivery: what the driver earned and the button to the next order. */
public abstract class OrderCompleteBinding extends ViewDataBinding {
    @NonNull
    public final TextView titleText;
    @NonNull
    public final TextView earningsTitle;
    @NonNull
    public final TextView totalShippingFee;
    @NonNull
    public final TextView ongoingContent;
    @NonNull
    public final Button nextButton;
    @Nullable
    protected OrderCompleteViewModel mViewModel;
    @Nullable
    protected PopActivity mActivity;

    /**
     * Stores the five views in parameter order; titleText, earningsTitle, totalShippingFee and
     * ongoingContent are all TextViews, so swapping two of them at a call site would compile but
     * mix up the fields.
     */
    protected OrderCompleteBinding(DataBindingComponent bindingComponent, View root, int localFieldCount, TextView titleText, TextView earningsTitle, TextView totalShippingFee, TextView ongoingContent, Button nextButton) {
        super(bindingComponent, root, localFieldCount);
        this.titleText = titleText;
        this.earningsTitle = earningsTitle;
        this.totalShippingFee = totalShippingFee;
        this.ongoingContent = ongoingContent;
        this.nextButton = nextButton;
    }

    public abstract void setViewModel(@Nullable OrderCompleteViewModel viewModel);

    @Nullable
    public OrderCompleteViewModel getViewModel() {
        return mViewModel;
    }

    public abstract void setActivity(@Nullable PopActivity activity);

    /**
     * Holding the activity here keeps it reachable as long as the binding is.
     */
    @Nullable
    public PopActivity getActivity() {
        return mActivity;
    }
}
