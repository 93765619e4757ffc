/*
 * Fills the order-offer layout from an AssignOrderViewModel and keeps the accept button text in
 * step with the view model's button-text LiveData. That LiveData is registered in local field slot
 * 0. Its changes reach onFieldChange, which sets only bit 0x1, while setViewModel and
 * invalidateAll set every bit. executeBindings uses the bits to decide how much to redo. Any bit
 * other than 0x1 rewrites the title, the earning and the listeners, and every pass rewrites the
 * button text.
 */
package binding;

import android.text.TextUtils;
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
import money.AmountFormatter;

/**
 * Binding of layout activity_assign_order: shows the offer's title, the earning label with the
 * order's earning beside it (none when the order carries no income), and the accept button's text
 * as the view model's countdown changes it (the plain accept text while it is empty); the buttons
 * and the earning report to the view model.
 */
public class ActivityAssignOrderBinding extends app.ui.binding.FoodAssignOrderInfoBinding {
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    @NonNull
    private final RobotoTextView mboundView7;
    /**
     * Bit 0x1 stands for a button-text change; the remaining bits stand for a full rebind.
     */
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
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, null, sViewsWithIds));
    }

    private ActivityAssignOrderBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the number of observed slots, matching the single LiveData registration in
        // executeBindings.
        super(bindingComponent, root, 1, (RobotoTextView) bindings[1], (RobotoTextView) bindings[2],
            (ImageView) bindings[3], (DeliveryRoutesView) bindings[4], (CommonButton) bindings[5],
            (ImageView) bindings[6]);
        ((View) bindings[0]).setTag(null);
        // The earning value view has no id in sViewsWithIds and is found in slot 7 by its binding
        // tag.
        this.mboundView7 = (RobotoTextView) bindings[7];
        this.mboundView7.setTag(null);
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
        // Only slot 0 is registered, so any other id is ignored and returns false, which asks for
        // no rebind.
        if (localFieldId != 0) return false;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        return true;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        AssignOrderViewModel<?> viewModel = mViewModel;
        // Registration runs before the null check, so a view model set to null drops the LiveData
        // it had been observing.
        updateLiveDataRegistration(0, viewModel == null ? null : viewModel.getButtonText());
        if (viewModel == null) return;
        // Example: a LiveData change alone leaves the flags at 0x1, and 0x1 & ~0x1 is 0, so only
        // the button text below is rewritten. After setViewModel the flags are all ones and
        // everything is rewritten.
        if ((dirtyFlags & ~0x1L) != 0) {
            titleText.setText(viewModel.getTitle());
            assignOrderEarningMoney.setText(viewModel.getTotalEarningText());
            String income = viewModel.getOverallUIInfo().getIncome();
            // An empty income string clears the value text instead of formatting it.
            mboundView7.setText(income.isEmpty() ? "" : AmountFormatter.INSTANCE.format(income, true));
            acceptButton.setOnClickListener(v -> viewModel.onAcceptClicked());
            closeButton.setOnClickListener(v -> viewModel.onCloseClicked());
            assignOrderEarningMoney.setOnClickListener(v -> viewModel.onAmountClicked());
        }
        String buttonText = viewModel.getButtonText().getValue();
        // TextUtils.isEmpty treats null and an empty string alike, so while the LiveData holds no
        // text the button shows the view model's plain accept text.
        acceptButton.setText(TextUtils.isEmpty(buttonText) ? viewModel.getAcceptButtonText() : buttonText);
    }
}
