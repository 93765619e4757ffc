/*
 * Fills the daily income breakdown for the day currently selected in an IncomeSummaryViewModel,
 * using the view fields and the mVm and mInput values held by the IncomeBreakdownBinding base.
 * executeBindings observes the view model's selected-day LiveData in slot 0, so each change of day
 * reaches onFieldChange, which marks everything dirty and causes another pass. The total comes
 * from IncomeCalculator.dayTotal, and the other figures are parsed from strings and formatted
 * through the same calculator. The hub income row is hidden when its total is exactly "0".
 */
package binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import com.dalveren.foody.driver.income.ui.IncomeSummaryActivity;
import com.dalveren.foody.driver.th.R;
import databinding.IncomeBreakdownBinding;
import income.ext.DayIncomeExt;
import summary.IncomeSummaryViewModel;

/** Binding of layout layout_income_daily_detail: it follows the picked day. */
public class LayoutIncomeDailyDetailBinding extends IncomeBreakdownBinding {
    @Nullable
    private static final IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    private long mDirtyFlags = 0xffffffffffffffffL;

    static {
        sViewsWithIds = new SparseIntArray();
        // Slots 1 to 11 follow the order in which the base constructor takes its views; slot 0 is
        // the root, so the array has 12 entries.
        sViewsWithIds.put(R.id.tv_title, 1);
        sViewsWithIds.put(R.id.tv_total, 2);
        sViewsWithIds.put(R.id.tv_total_amount, 3);
        sViewsWithIds.put(R.id.tv_shipping, 4);
        sViewsWithIds.put(R.id.tv_tips, 5);
        sViewsWithIds.put(R.id.tv_incentive, 6);
        sViewsWithIds.put(R.id.tv_parking, 7);
        sViewsWithIds.put(R.id.tv_adjustment, 8);
        sViewsWithIds.put(R.id.tv_orders, 9);
        sViewsWithIds.put(R.id.lay_hub_income, 10);
        sViewsWithIds.put(R.id.tv_hub_income, 11);
    }

    public LayoutIncomeDailyDetailBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }

    private LayoutIncomeDailyDetailBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 reserves one observed-field slot, which executeBindings fills with the
        // selected-day LiveData.
        super(bindingComponent, root, 1, (TextView) bindings[1], (TextView) bindings[2], (TextView) bindings[3], (TextView) bindings[4], (TextView) bindings[5], (TextView) bindings[6], (TextView) bindings[7], (TextView) bindings[8], (TextView) bindings[9], (LinearLayout) bindings[10], (TextView) bindings[11]);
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
     * Storing a new view model forces a full rebind, which moves the LiveData registration from
     * the old model's selected day to the new one's.
     */
    @Override
    public void setVm(@Nullable IncomeSummaryViewModel vm) {
        this.mVm = vm;
        synchronized (this) {
            mDirtyFlags = 0xffffffffffffffffL;
        }
        requestRebind();
    }

    @Override
    public void setInput(@Nullable IncomeSummaryActivity.InputHandler input) {
        // The input handler is read only when the hub income click listener is built, so a new
        // handler takes effect on the next pass.
        this.mInput = input;
        synchronized (this) {
            mDirtyFlags = 0xffffffffffffffffL;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return false;
    }

    /**
     * Slot 0 is the only observed field, so every change counts as a new selected day: all flags
     * are set, and returning true asks for a rebind.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        synchronized (this) {
            mDirtyFlags = 0xffffffffffffffffL;
        }
        return true;
    }

    /**
     * A null value formats as zero; for example, "150" is parsed to 150 before formatAmount
     * renders it.
     */
    private static String amount(String value) {
        return incomecalc.IncomeCalculator.INSTANCE.formatAmount(value == null ? 0L : parse(value));
    }

    private static long parse(String value) {
        // Spaces around the value are trimmed first, so " 42 " gives 42; text that is still not a
        // whole number, such as "12.50", yields 0 instead of throwing.
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
        final IncomeSummaryViewModel vm = mVm;
        final IncomeSummaryActivity.InputHandler input = mInput;
        // The registration runs before the day is checked, so the binding keeps listening even
        // while no day is selected; passing null drops any earlier registration.
        updateLiveDataRegistration(0, vm == null ? null : vm.getSelectedDay());
        final DayIncomeExt day = vm == null ? null : vm.getSelectedDay().getValue();
        // The hub income click is wired even when no day is selected yet.
        layHubIncome.setOnClickListener(input == null ? null : v -> input.onHubIncomeClick());
        // With no day, the views keep whatever they last showed, because none of the setters below
        // run.
        if (day == null) {
            return;
        }
        tvTotalAmount.setText(incomecalc.IncomeCalculator.INSTANCE.formatAmount(incomecalc.IncomeCalculator.INSTANCE.dayTotal(day)));
        // A total takes precedence over the plain income when it is present; for example, a null
        // shipping total with shipping income "80" shows 80 after formatting.
        tvShipping.setText(amount(day.getShippingTotal() != null ? day.getShippingTotal() : day.getShippingIncome()));
        tvTips.setText(amount(day.getTipsIncome()));
        tvIncentive.setText(amount(day.getIncentiveTotal() != null ? day.getIncentiveTotal() : day.getIncentiveIncome()));
        tvParking.setText(amount(day.getParkingIncome()));
        tvAdjustment.setText(amount(day.getAdjustedIncome()));
        // A null count of completed orders shows as 0.
        tvOrders.setText(String.valueOf(day.getCompletedOrderNum() == null ? 0 : day.getCompletedOrderNum()));
        // The hub total is shown exactly as given, without passing through amount formatting.
        tvHubIncome.setText(day.getHubIncomeTotal());
        // Only the exact string "0" hides the row; a value such as "0.00", or a null total, leaves
        // it visible.
        layHubIncome.setVisibility("0".equals(day.getHubIncomeTotal()) ? View.GONE : View.VISIBLE);
    }
}
