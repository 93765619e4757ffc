/*
 * Drives the income summary header: the day and week tabs reflect the view model's tab mode, and
 * the tabs, the previous and next buttons and the statement icon pass their clicks to an
 * InputHandler. setVm and setInput store their value, mark every flag dirty and request a rebind.
 * executeBindings then observes the view model's tab-mode LiveData in slot 0, so a change of mode
 * reaches onFieldChange and triggers a redraw. Without a view model neither tab is selected, and
 * without a handler all five views lose their click listeners.
 */
package binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import com.dalveren.foody.driver.income.EnumIncomeSummaryTab;
import com.dalveren.foody.driver.income.ui.IncomeSummaryActivity;
import com.dalveren.foody.driver.th.R;
import summary.IncomeSummaryViewModel;

/** Binding of layout layout_income_summary_tag: the header of the income summary, with the day and week tabs, the arrows and the statement button. */
public class LayoutIncomeSummaryTagBinding extends ViewDataBinding {
    @Nullable
    private static final IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    @NonNull
    public final ImageView invoiceDownloader;
    @NonNull
    public final TextView tabDay;
    @NonNull
    public final TextView tabWeek;
    @NonNull
    public final TextView btnPrev;
    @NonNull
    public final TextView btnNext;
    @Nullable
    private IncomeSummaryViewModel mVm;
    @Nullable
    private IncomeSummaryActivity.InputHandler mInput;
    private long mDirtyFlags = 0xffffffffffffffffL;

    static {
        sViewsWithIds = new SparseIntArray();
        // Slots 1 to 5 receive the views in this order; slot 0 is the root, so the array has 6
        // entries.
        sViewsWithIds.put(R.id.invoice_downloader, 1);
        sViewsWithIds.put(R.id.tab_day, 2);
        sViewsWithIds.put(R.id.tab_week, 3);
        sViewsWithIds.put(R.id.btn_prev, 4);
        sViewsWithIds.put(R.id.btn_next, 5);
    }

    public LayoutIncomeSummaryTagBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }

    private LayoutIncomeSummaryTagBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 reserves the single observed-field slot, which executeBindings fills with the
        // tab-mode LiveData.
        super(bindingComponent, root, 1);
        this.invoiceDownloader = (ImageView) bindings[1];
        this.tabDay = (TextView) bindings[2];
        this.tabWeek = (TextView) bindings[3];
        this.btnPrev = (TextView) bindings[4];
        this.btnNext = (TextView) bindings[5];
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
     * Setting a view model marks every flag dirty, so the next pass registers the new model's tab
     * mode in place of the old one.
     */
    public void setVm(@Nullable IncomeSummaryViewModel vm) {
        this.mVm = vm;
        synchronized (this) {
            mDirtyFlags = 0xffffffffffffffffL;
        }
        requestRebind();
    }

    @Nullable
    public IncomeSummaryViewModel getVm() {
        return mVm;
    }

    /**
     * The handler is read only when the listeners are built, so a new handler takes effect on the
     * next pass.
     */
    public void setInput(@Nullable IncomeSummaryActivity.InputHandler input) {
        this.mInput = input;
        synchronized (this) {
            mDirtyFlags = 0xffffffffffffffffL;
        }
        requestRebind();
    }

    @Nullable
    public IncomeSummaryActivity.InputHandler getInput() {
        return mInput;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return false;
    }

    /**
     * The tab-mode LiveData is the only observed field, so any change is taken as a new mode: all
     * flags are set, and returning true requests a rebind.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        synchronized (this) {
            mDirtyFlags = 0xffffffffffffffffL;
        }
        return true;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // The flags are cleared before any view is touched, so a setter called during the pass
            // schedules another rebind.
            mDirtyFlags = 0;
        }
        final IncomeSummaryViewModel vm = mVm;
        final IncomeSummaryActivity.InputHandler input = mInput;
        // Registering again on every pass follows a replaced view model; passing null drops the
        // old observation.
        updateLiveDataRegistration(0, vm == null ? null : vm.getTabMode());
        final EnumIncomeSummaryTab mode = vm == null ? null : vm.getTabMode().getValue();
        // Enum constants can be compared by reference; a null mode, or any mode other than DAY or
        // WEEK, leaves both tabs unselected.
        tabDay.setSelected(mode == EnumIncomeSummaryTab.DAY);
        tabWeek.setSelected(mode == EnumIncomeSummaryTab.WEEK);
        // Each tab sends its own fixed constant instead of reading the current mode, so tapping
        // the tab that is already selected still calls onTabSelected.
        tabDay.setOnClickListener(input == null ? null : v -> input.onTabSelected(EnumIncomeSummaryTab.DAY));
        tabWeek.setOnClickListener(input == null ? null : v -> input.onTabSelected(EnumIncomeSummaryTab.WEEK));
        // The arrows only report the click; moving to another period is left to the handler, and
        // the new state returns through the view model.
        btnPrev.setOnClickListener(input == null ? null : v -> input.onPrevClick());
        btnNext.setOnClickListener(input == null ? null : v -> input.onNextClick());
        invoiceDownloader.setOnClickListener(input == null ? null : v -> input.onMonthlyIncomeClick());
    }
}
