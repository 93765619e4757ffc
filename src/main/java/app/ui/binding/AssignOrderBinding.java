/*
 * Abstract data-binding base for the order-offer screen. It holds the title text, earning amount,
 * a right icon, the delivery routes view, and the accept and close controls. An
 * AssignOrderViewModel is the only bindable slot. A subclass implements setViewModel, and
 * getViewModel returns what it stored.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import app.order.assign.AssignOrderViewModel;
import com.dalveren.android.base.roboto.widget.RobotoTextView;
import com.dalveren.foody.driver.widgets.CommonButton;
import com.dalveren.foody.driver.widgets.orderdialog.DeliveryRoutesView;

/**
 * Binding base of layout activity_assign_order: the offer's title, earning, routes and the accept
 * and close buttons, bound to an {@link AssignOrderViewModel}.
 */
public abstract class AssignOrderBinding extends ViewDataBinding {
    @NonNull
    public final RobotoTextView titleText;
    @NonNull
    public final RobotoTextView assignOrderEarningMoney;
    @NonNull
    public final ImageView ivRightIcon;
    @NonNull
    public final DeliveryRoutesView deliveryRoutesView;
    /**
     * A project CommonButton for accepting, while closeButton is a plain ImageView, so the two
     * need different handling for clicks and styling.
     */
    @NonNull
    public final CommonButton acceptButton;
    @NonNull
    public final ImageView closeButton;
    /**
     * Null until the subclass's setViewModel stores a model.
     */
    @Nullable
    protected AssignOrderViewModel mViewModel;

    /**
     * The six views arrive already resolved in the order of the parameters. localFieldCount goes
     * to ViewDataBinding for its observable-field tracking.
     */
    protected AssignOrderBinding(DataBindingComponent bindingComponent, View root, int localFieldCount, RobotoTextView titleText, RobotoTextView assignOrderEarningMoney, ImageView ivRightIcon, DeliveryRoutesView deliveryRoutesView, CommonButton acceptButton, ImageView closeButton) {
        super(bindingComponent, root, localFieldCount);
        this.titleText = titleText;
        this.assignOrderEarningMoney = assignOrderEarningMoney;
        this.ivRightIcon = ivRightIcon;
        this.deliveryRoutesView = deliveryRoutesView;
        this.acceptButton = acceptButton;
        this.closeButton = closeButton;
    }

    /**
     * Abstract so the concrete binding can store the model and update the bound views from it.
     */
    public abstract void setViewModel(@Nullable AssignOrderViewModel viewModel);

    /**
     * Returns the stored model, or null before one has been set.
     */
    @Nullable
    public AssignOrderViewModel getViewModel() {
        return mViewModel;
    }
}
