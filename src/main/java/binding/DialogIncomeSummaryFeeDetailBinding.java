/*
 * Shows three fee amounts and a total from the data item, with each fee row hidden when its amount
 * is exactly 0, and a close button that hides the activity's pop. Either setter marks all flags
 * dirty and requests a rebind, and executeBindings redraws everything from the current fields.
 */
package binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import com.dalveren.foody.driver.income.data.IncomeSummaryFeeDetailInfo;
import com.dalveren.foody.driver.th.R;
import popui.PopActivity;

/** Binding of layout dialog_income_summary_fee_detail: an amount left at 0 is hidden. */
public class DialogIncomeSummaryFeeDetailBinding extends app.ui.binding.DialogIncomeSummaryFeeDetailBinding {
    @Nullable
    private static final IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    /**
     * Starts with all bits set, so the first pass binds everything.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.dialog_layout, 1);
        sViewsWithIds.put(R.id.tv_first_fee, 2);
        sViewsWithIds.put(R.id.tv_second_fee, 3);
        sViewsWithIds.put(R.id.tv_third_fee, 4);
        sViewsWithIds.put(R.id.tv_total, 5);
        sViewsWithIds.put(R.id.btn_close, 6);
    }

    public DialogIncomeSummaryFeeDetailBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Seven slots: the root at 0 plus the six ids, in the order of the super constructor's
        // arguments.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }

    private DialogIncomeSummaryFeeDetailBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (View) bindings[1], (TextView) bindings[2], (TextView) bindings[3], (TextView) bindings[4], (TextView) bindings[5], (View) bindings[6]);
        ((View) bindings[0]).setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0xffffffffffffffffL;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    /**
     * Both setters replace all flags with all bits set, since executeBindings does not check
     * individual bits.
     */
    @Override
    public void setBinding_data(@Nullable IncomeSummaryFeeDetailInfo binding_data) {
        this.mBinding_data = binding_data;
        synchronized (this) {
            mDirtyFlags = 0xffffffffffffffffL;
        }
        requestRebind();
    }

    @Override
    public void setBinding_activity(@Nullable PopActivity binding_activity) {
        this.mBinding_activity = binding_activity;
        synchronized (this) {
            mDirtyFlags = 0xffffffffffffffffL;
        }
        requestRebind();
    }

    /**
     * Always false; values come only through the typed setters.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * Sets the text before deciding visibility, so a hidden row still holds its formatted 0. For
     * example, 0 gives GONE, and -50 or 120 gives VISIBLE.
     */
    private static void show(TextView view, long amount) {
        view.setText(incomecalc.IncomeCalculator.INSTANCE.formatAmount(amount));
        view.setVisibility(amount == 0L ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
        final IncomeSummaryFeeDetailInfo data = mBinding_data;
        final PopActivity activity = mBinding_activity;
        // With no activity, the close button has no click listener.
        btnClose.setOnClickListener(activity == null ? null : v -> activity.getPop().hidePop());
        // With null data, the rows keep their last text and visibility.
        if (data == null) {
            return;
        }
        show(tvFirstFee, data.getFirstFeeAmount());
        show(tvSecondFee, data.getSecondFeeAmount());
        show(tvThirdFee, data.getThirdFeeAmount());
        // The total is always shown, even when it is 0.
        tvTotal.setText(incomecalc.IncomeCalculator.INSTANCE.formatAmount(data.getTotal()));
    }
}
