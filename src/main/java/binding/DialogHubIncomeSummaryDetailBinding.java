/*
 * Shows an income breakdown dialog. Three flags pick which sections are visible, a label fills the
 * fixed-fee row, and the data item supplies the amounts formatted by IncomeCalculator. The close
 * button hides the activity's pop. Every setter marks all flags dirty and requests a rebind, and
 * executeBindings redraws every view each pass without checking which value changed.
 */
package binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import com.dalveren.foody.driver.income.data.HubIncomeSummaryDetail;
import com.dalveren.foody.driver.th.R;
import popui.PopActivity;

/** Binding of layout dialog_hub_income_summary_detail: a section shows only when it is to be shown. */
public class DialogHubIncomeSummaryDetailBinding extends app.ui.binding.DialogHubIncomeSummaryDetailBinding {
    /**
     * No included layouts, so mapBindings only needs the id map below.
     */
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
        sViewsWithIds.put(R.id.lay_delivery, 2);
        sViewsWithIds.put(R.id.tv_delivery_fee, 3);
        sViewsWithIds.put(R.id.lay_weight, 4);
        sViewsWithIds.put(R.id.tv_weight_fee, 5);
        sViewsWithIds.put(R.id.lay_perf, 6);
        sViewsWithIds.put(R.id.tv_perf_fee, 7);
        sViewsWithIds.put(R.id.tv_fixed_label, 8);
        sViewsWithIds.put(R.id.tv_fixed_fee, 9);
        sViewsWithIds.put(R.id.tv_total, 10);
        sViewsWithIds.put(R.id.btn_close, 11);
    }

    public DialogHubIncomeSummaryDetailBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Twelve slots: the root at 0 plus the eleven ids, whose indexes match the order of the
        // super constructor's arguments.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }

    private DialogHubIncomeSummaryDetailBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (View) bindings[1], (View) bindings[2], (TextView) bindings[3], (View) bindings[4], (TextView) bindings[5], (View) bindings[6], (TextView) bindings[7], (TextView) bindings[8], (TextView) bindings[9], (TextView) bindings[10], (View) bindings[11]);
        ((View) bindings[0]).setTag(null);
        setRootTag(root);
        // Schedules the first bind; until it runs, hasPendingBindings reports true.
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
     * Each setter replaces all flags with all bits set rather than marking one, since
     * executeBindings does not check individual bits.
     */
    @Override
    public void setBinding_data(@Nullable HubIncomeSummaryDetail binding_data) {
        this.mBinding_data = binding_data;
        synchronized (this) {
            mDirtyFlags = 0xffffffffffffffffL;
        }
        requestRebind();
    }

    @Override
    public void setShow_weight_layout(@Nullable Boolean show_weight_layout) {
        this.mShow_weight_layout = show_weight_layout;
        synchronized (this) {
            mDirtyFlags = 0xffffffffffffffffL;
        }
        requestRebind();
    }

    @Override
    public void setShow_delivery_layout(@Nullable Boolean show_delivery_layout) {
        this.mShow_delivery_layout = show_delivery_layout;
        synchronized (this) {
            mDirtyFlags = 0xffffffffffffffffL;
        }
        requestRebind();
    }

    @Override
    public void setShow_perf_layout(@Nullable Boolean show_perf_layout) {
        this.mShow_perf_layout = show_perf_layout;
        synchronized (this) {
            mDirtyFlags = 0xffffffffffffffffL;
        }
        requestRebind();
    }

    @Override
    public void setBinding_fee_label(@Nullable String binding_fee_label) {
        this.mBinding_fee_label = binding_fee_label;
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
     * Turns a raw amount into display text through IncomeCalculator, which every fee row and the
     * total use.
     */
    private static String format(long amount) {
        return incomecalc.IncomeCalculator.INSTANCE.formatAmount(amount);
    }

    @Override
    protected void executeBindings() {
        // Cleared before the fields are read, so a setter call during the pass schedules another.
        synchronized (this) {
            mDirtyFlags = 0;
        }
        final HubIncomeSummaryDetail data = mBinding_data;
        final PopActivity activity = mBinding_activity;
        // With no activity, the close button has no click listener.
        btnClose.setOnClickListener(activity == null ? null : v -> activity.getPop().hidePop());
        // A section shows only for Boolean.TRUE; for example, null or false gives GONE.
        layWeight.setVisibility(Boolean.TRUE.equals(mShow_weight_layout) ? View.VISIBLE : View.GONE);
        layDelivery.setVisibility(Boolean.TRUE.equals(mShow_delivery_layout) ? View.VISIBLE : View.GONE);
        layPerf.setVisibility(Boolean.TRUE.equals(mShow_perf_layout) ? View.VISIBLE : View.GONE);
        // The label is set even when there is no data yet.
        tvFixedLabel.setText(mBinding_fee_label);
        // With null data, the amount texts keep whatever they showed before.
        if (data == null) {
            return;
        }
        // Each of the two rows sums three parts before formatting; for example, 3000 + 500 +
        // (-200) gives 3300.
        tvDeliveryFee.setText(format(data.getDeliveryFee() + data.getExtraDeliveryFee() + data.getDeliveryAdjustFee()));
        tvWeightFee.setText(format(data.getWeightFee() + data.getExtraWeightFee() + data.getWeightAdjustFee()));
        tvPerfFee.setText(format(data.getPerfFee()));
        tvFixedFee.setText(format(data.getFixedEarning()));
        tvTotal.setText(format(data.getTotal()));
    }
}
