/*
 * Shows one day of the income summary's day picker: the weekday, day of month and short month from
 * a DayIncomeExt, a selected state on the root, and a root click that reports the day to an
 * InputHandler. Each setter stores its value, marks every dirty flag and requests a rebind.
 * executeBindings then redraws all views from the stored values in one pass. Nothing inside
 * DayIncomeExt is observed, so changes to a day that is already set appear only after another
 * setter call or invalidateAll.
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
import income.ext.DayIncomeExt;

/** Binding of layout layout_day_item: a day of the day picker of the income summary. */
public class LayoutDayItemBinding extends ViewDataBinding {
    @Nullable
    private static final IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    @NonNull
    public final TextView tvWeekday;
    @NonNull
    public final TextView tvDay;
    @NonNull
    public final TextView tvMonth;
    @Nullable
    private DayIncomeExt mDay;
    @Nullable
    private Boolean mSelected;
    @Nullable
    private IncomeSummaryActivity.InputHandler mHandler;
    private long mDirtyFlags = 0xffffffffffffffffL;

    static {
        sViewsWithIds = new SparseIntArray();
        // The text views fill slots 1 to 3 and the root fills slot 0, which is why the array
        // passed to mapBindings has 4 entries.
        sViewsWithIds.put(R.id.tv_weekday, 1);
        sViewsWithIds.put(R.id.tv_day, 2);
        sViewsWithIds.put(R.id.tv_month, 3);
    }

    public LayoutDayItemBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private LayoutDayItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.tvWeekday = (TextView) bindings[1];
        this.tvDay = (TextView) bindings[2];
        this.tvMonth = (TextView) bindings[3];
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
     * All flags are set rather than one per variable, so a new day redraws every view, including
     * the selected state and the click listener.
     */
    public void setDay(@Nullable DayIncomeExt day) {
        this.mDay = day;
        synchronized (this) {
            mDirtyFlags = 0xffffffffffffffffL;
        }
        requestRebind();
    }

    @Nullable
    public DayIncomeExt getDay() {
        return mDay;
    }

    /**
     * Both null and false leave the root unselected once bound.
     */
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

    /**
     * The handler is read only when the click listener is built, so a new handler takes effect
     * after the next pass.
     */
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
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // The flags are cleared before the views are touched, so a setter called during the pass
        // schedules another rebind.
        synchronized (this) {
            mDirtyFlags = 0;
        }
        final DayIncomeExt day = mDay;
        final IncomeSummaryActivity.InputHandler handler = mHandler;
        // A new formatter with the pattern EEE in the default locale is built on every pass, so a
        // date that falls on a Monday shows as Mon under an English locale; a null day or a null
        // parsed date clears the text.
        tvWeekday.setText(day == null || day.getParsedDate() == null ? null
                : new java.text.SimpleDateFormat("EEE", java.util.Locale.getDefault()).format(day.getParsedDate()));
        tvDay.setText(day == null ? null : day.getDayOfMonth());
        tvMonth.setText(day == null ? null : day.getShortMonth());
        // Boolean.TRUE.equals treats a null selection as false without unboxing it.
        getRoot().setSelected(Boolean.TRUE.equals(mSelected));
        // The listener captures the day bound in this pass; it is removed whenever the handler or
        // the day is null, so the item is clickable only once both are set.
        getRoot().setOnClickListener(handler == null || day == null ? null : v -> handler.onDaySelected(day));
    }
}
