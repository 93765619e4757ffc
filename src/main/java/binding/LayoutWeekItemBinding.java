/*
 * Binds one row of the week picker: the row shows a week's date range and day range, is drawn
 * selected when its flag is true, and reports a tap to the input handler along with its week. The
 * three values come only through their setters. Each setter marks the whole binding dirty and asks
 * for a rebind, and executeBindings then sets every view from the current values. Nothing is
 * observed, so a change inside a week object shows only after a setter or invalidateAll.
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
import com.dalveren.foody.driver.th.R;
import income.ext.WeekDataExt;

/** Binding of layout layout_week_item: a week of the week picker of the income summary. */
public class LayoutWeekItemBinding extends ViewDataBinding {
    @Nullable
    private static final IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    @NonNull
    public final TextView tvDateRange;
    @NonNull
    public final TextView tvDayRange;
    @Nullable
    private WeekDataExt mWeek;
    @Nullable
    private Boolean mSelected;
    @Nullable
    private IncomeSummaryActivity.InputHandler mHandler;
    private long mDirtyFlags = 0xffffffffffffffffL;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.tv_date_range, 1);
        sViewsWithIds.put(R.id.tv_day_range, 2);
    }

    public LayoutWeekItemBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private LayoutWeekItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero observed fields: this binding registers no LiveData or observable.
        super(bindingComponent, root, 0);
        this.tvDateRange = (TextView) bindings[1];
        this.tvDayRange = (TextView) bindings[2];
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
     * The field is stored before the dirty mark, so the pass that follows reads the new week.
     */
    public void setWeek(@Nullable WeekDataExt week) {
        this.mWeek = week;
        synchronized (this) {
            mDirtyFlags = 0xffffffffffffffffL;
        }
        requestRebind();
    }

    @Nullable
    public WeekDataExt getWeek() {
        return mWeek;
    }

    public void setSelected(@Nullable Boolean selected) {
        this.mSelected = selected;
        synchronized (this) {
            mDirtyFlags = 0xffffffffffffffffL;
        }
        requestRebind();
    }

    @Nullable
    public Boolean getSelected() {
        return mSelected;
    }

    public void setHandler(@Nullable IncomeSummaryActivity.InputHandler handler) {
        this.mHandler = handler;
        synchronized (this) {
            mDirtyFlags = 0xffffffffffffffffL;
        }
        requestRebind();
    }

    @Nullable
    public IncomeSummaryActivity.InputHandler getHandler() {
        return mHandler;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Always false, so values reach the row only through setWeek, setSelected and setHandler.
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
        final WeekDataExt week = mWeek;
        final IncomeSummaryActivity.InputHandler handler = mHandler;
        tvDateRange.setText(week == null ? null : week.getDateRange());
        tvDayRange.setText(week == null ? null : week.getDayRange());
        // Only Boolean.TRUE selects the row; false and null both clear the selected state.
        getRoot().setSelected(Boolean.TRUE.equals(mSelected));
        // A listener is set only when both handler and week exist; otherwise the row's listener is
        // removed. The lambda keeps the week read at this pass, so after setWeek the next pass
        // reports the new week.
        getRoot().setOnClickListener(handler == null || week == null ? null : v -> handler.onWeekSelected(week));
    }
}
