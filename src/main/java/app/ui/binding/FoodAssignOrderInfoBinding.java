/*
 * Adds nothing to AssignOrderBinding: its only member is a protected constructor that hands every
 * argument to the parent constructor unchanged and in the same order, so a subclass gets the
 * parent's fields.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import androidx.databinding.DataBindingComponent;
import com.dalveren.android.base.roboto.widget.RobotoTextView;
import com.dalveren.foody.driver.widgets.CommonButton;
import com.dalveren.foody.driver.widgets.orderdialog.DeliveryRoutesView;

/** Binding base of layout activity_assign_order as the single food order's pop reads it. */
public abstract class FoodAssignOrderInfoBinding extends AssignOrderBinding {

    protected FoodAssignOrderInfoBinding(DataBindingComponent bindingComponent, View root, int localFieldCount, RobotoTextView titleText, RobotoTextView assignOrderEarningMoney, ImageView ivRightIcon, DeliveryRoutesView deliveryRoutesView, CommonButton acceptButton, ImageView closeButton) {
        // A change to the parent constructor's parameters must be mirrored here.
        super(bindingComponent, root, localFieldCount, titleText, assignOrderEarningMoney, ivRightIcon, deliveryRoutesView, acceptButton, closeButton);
    }
}
