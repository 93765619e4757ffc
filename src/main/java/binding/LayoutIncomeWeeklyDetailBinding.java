/*
 * Binds the weekly income detail panel to IncomeSummaryViewModel: the week's total, completed
 * order count and range line come from two LiveData of the view model. executeBindings registers
 * both LiveData as observed fields 0 and 1. A change to either comes back through onFieldChange,
 * which marks everything dirty so the next pass rereads all texts. The setters and invalidateAll
 * also mark everything dirty, so every pass redoes the whole panel.
 */
package binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import com.dalveren.foody.driver.income.ui.IncomeSummaryActivity;
import com.dalveren.foody.driver.income.ui.chart.ChartBox;
import com.dalveren.foody.driver.th.R;
import databinding.IncomeChartBinding;
import income.ext.WeekDataExt;
import summary.IncomeSummaryViewModel;

/** Binding of layout layout_income_weekly_detail: it follows the picked week. */
public class LayoutIncomeWeeklyDetailBinding extends IncomeChartBinding {
    @Nullable
    private static final IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    private long mDirtyFlags = 0xffffffffffffffffL;

    static {
        // Maps each view id to its slot in the bindings array; slot 0 is the root, which is why
        // mapBindings is asked for 6 slots.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.tv_title, 1);
        sViewsWithIds.put(R.id.chart_box, 2);
        sViewsWithIds.put(R.id.tv_week_total, 3);
        sViewsWithIds.put(R.id.tv_week_orders, 4);
        sViewsWithIds.put(R.id.tv_week_range, 5);
    }

    public LayoutIncomeWeeklyDetailBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }

    private LayoutIncomeWeeklyDetailBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 2 is the number of observed-field slots and matches the two registrations made in
        // executeBindings.
        super(bindingComponent, root, 2, (TextView) bindings[1], (ChartBox) bindings[2], (TextView) bindings[3], (TextView) bindings[4], (TextView) bindings[5]);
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
        this.mInput = input;
        synchronized (this) {
            mDirtyFlags = 0xffffffffffffffffL;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Returns false for every id, so the view model and input handler can arrive only through
        // setVm and setInput.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Any observed change counts as a full invalidation, whichever LiveData it came from;
        // returning true has the framework schedule a rebind.
        synchronized (this) {
            mDirtyFlags = 0xffffffffffffffffL;
        }
        return true;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // Flags are cleared before the values are read, so a change posted while the texts are
            // being set marks the binding dirty again instead of being lost.
            mDirtyFlags = 0;
        }
        final IncomeSummaryViewModel vm = mVm;
        // Registering a null source drops the observer held in that slot, so a view model that was
        // swapped out is no longer watched.
        updateLiveDataRegistration(0, vm == null ? null : vm.getThisWeekData());
        updateLiveDataRegistration(1, vm == null ? null : vm.getWeekTotal());
        final WeekDataExt week = vm == null ? null : vm.getThisWeekData().getValue();
        tvWeekTotal.setText(vm == null ? null : vm.getWeekTotal().getValue());
        tvWeekOrders.setText(week == null ? null : String.valueOf(week.getCompletedOrderSum()));
        // The range line is the date range and the day range joined by one space; with no week
        // value yet, the orders text and range text are cleared.
        tvWeekRange.setText(week == null ? null : week.getDateRange() + " " + week.getDayRange());
    }
}
