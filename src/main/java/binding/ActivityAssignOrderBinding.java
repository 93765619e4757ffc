package binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import app.order.assign.AssignOrderViewModel;
import com.dalveren.android.base.roboto.widget.RobotoTextView;
import com.dalveren.foody.driver.th.R;
import com.dalveren.foody.driver.widgets.CommonButton;
import com.dalveren.foody.driver.widgets.orderdialog.DeliveryRoutesView;

/**
 * Binding of layout activity_assign_order: shows the offer's title, total earning and accept
 * button text; the buttons and the earning report to the view model.
 */
public class ActivityAssignOrderBinding extends app.ui.binding.FoodAssignOrderInfoBinding {
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    private long mDirtyFlags = -1L;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.title_text, 1);
        sViewsWithIds.put(R.id.assign_order_earning_money, 2);
        sViewsWithIds.put(R.id.iv_right_icon, 3);
        sViewsWithIds.put(R.id.delivery_routes_view, 4);
        sViewsWithIds.put(R.id.accept_button, 5);
        sViewsWithIds.put(R.id.close_button, 6);
    }

    public ActivityAssignOrderBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, null, sViewsWithIds));
    }

    private ActivityAssignOrderBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (RobotoTextView) bindings[1], (RobotoTextView) bindings[2],
            (ImageView) bindings[3], (DeliveryRoutesView) bindings[4], (CommonButton) bindings[5],
            (ImageView) bindings[6]);
        ((View) bindings[0]).setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void setViewModel(@Nullable AssignOrderViewModel viewModel) {
        this.mViewModel = viewModel;
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = -1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
        AssignOrderViewModel viewModel = mViewModel;
        if (viewModel == null) return;
        titleText.setText(viewModel.getTitle());
        assignOrderEarningMoney.setText(viewModel.getTotalEarningText());
        acceptButton.setText(viewModel.getAcceptButtonText());
        acceptButton.setOnClickListener(v -> viewModel.onAcceptClicked());
        closeButton.setOnClickListener(v -> viewModel.onCloseClicked());
        assignOrderEarningMoney.setOnClickListener(v -> viewModel.onAmountClicked());
    }
}
