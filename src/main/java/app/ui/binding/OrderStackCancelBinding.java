/*
 * Holds the typed views of the stack cancel pop (an icon, a title, a message and two buttons) with
 * two variables, the cancel view model and the pop activity. The setters are abstract for a
 * subclass, and the getters return the protected fields, which are null until set.
 */
package app.ui.binding;

import android.view.View;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import app.delivery.OrderCancelViewModel;
import popui.PopActivity;

/** The pop of a cancelled order in a stack: what was cancelled, with the order detail and OK buttons. */
public abstract class OrderStackCancelBinding extends ViewDataBinding {
    @NonNull
    public final ImageView iconImage;
    @NonNull
    public final TextView titleText;
    @NonNull
    public final TextView messageText;
    @NonNull
    public final Button detailButton;
    @NonNull
    public final Button confirmButton;
    @Nullable
    protected OrderCancelViewModel mViewModel;
    @Nullable
    protected PopActivity mActivity;

    /**
     * Stores the five views in parameter order; detailButton and confirmButton are both Buttons,
     * so swapping them at a call site would compile but swap which button each field names.
     */
    protected OrderStackCancelBinding(DataBindingComponent bindingComponent, View root, int localFieldCount, ImageView iconImage, TextView titleText, TextView messageText, Button detailButton, Button confirmButton) {
        super(bindingComponent, root, localFieldCount);
        this.iconImage = iconImage;
        this.titleText = titleText;
        this.messageText = messageText;
        this.detailButton = detailButton;
        this.confirmButton = confirmButton;
    }

    public abstract void setViewModel(@Nullable OrderCancelViewModel viewModel);

    @Nullable
    public OrderCancelViewModel getViewModel() {
        return mViewModel;
    }

    public abstract void setActivity(@Nullable PopActivity activity);

    @Nullable
    public PopActivity getActivity() {
        return mActivity;
    }
}
