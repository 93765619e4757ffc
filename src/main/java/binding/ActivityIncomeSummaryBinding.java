/*
 * Binds the income summary screen to its view model and input handler. The header is an included
 * layout with its own binding, kept as a contained binding so that invalidation, pending checks
 * and the lifecycle owner reach it too. The day and week views sit in view stubs. Each pass hands
 * the view model and input to the header, observes the tab mode, loading and failure LiveData in
 * slots 0 to 2, and shows or hides the stubs and status marks. It then runs the pending bindings
 * of the header and of any inflated stub at once.
 */
package binding;

import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewStubProxy;
import androidx.recyclerview.widget.RecyclerView;

import com.dalveren.foody.driver.income.EnumIncomeSummaryTab;
import com.dalveren.foody.driver.income.ui.IncomeSummaryActivity;
import com.dalveren.foody.driver.th.R;
import summary.IncomeSummaryViewModel;

/**
 * Binding of layout activity_income_summary. The tab picks which view shows below the picker: the day
 * breakdown or the week chart, inflated from its stub the first time; the loading and failure marks
 * follow the fetch.
 */
public class ActivityIncomeSummaryBinding extends databinding.ActivityIncomeSummaryBinding {
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    private long mDirtyFlags = 0xffffffffffffffffL;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.lay_header, 1);
        sViewsWithIds.put(R.id.selector, 2);
        sViewsWithIds.put(R.id.content_layout, 3);
        sViewsWithIds.put(R.id.lay_breakdown, 4);
        sViewsWithIds.put(R.id.lay_chart, 5);
        sViewsWithIds.put(R.id.progress, 6);
        sViewsWithIds.put(R.id.tv_load_failed, 7);
    }

    public ActivityIncomeSummaryBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, null, sViewsWithIds));
    }

    private ActivityIncomeSummaryBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Eight slots: the root plus seven ids. The 3 reserves three observed-field slots. The
        // header view gets its own binding, and each stub is wrapped so its layout can be bound
        // once it is inflated.
        super(bindingComponent, root, 3, new LayoutIncomeSummaryTagBinding(bindingComponent, (View) bindings[1]),
                (RecyclerView) bindings[2], (ViewGroup) bindings[3], new ViewStubProxy((ViewStub) bindings[4]),
                new ViewStubProxy((ViewStub) bindings[5]), (ProgressBar) bindings[6], (TextView) bindings[7]);
        // Lets a stub's layout, once inflated, be bound as part of this binding.
        layBreakdown.setContainingBinding(this);
        layChart.setContainingBinding(this);
        ((View) bindings[0]).setTag(null);
        setContainedBinding(layHeader);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0xffffffffffffffffL;
        }
        layHeader.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // The header can have work pending even when this binding has none.
        return layHeader.hasPendingBindings();
    }

    @Override
    public void setInput(@Nullable IncomeSummaryActivity.InputHandler input) {
        this.mInput = input;
        invalidateAll();
    }

    @Override
    public void setVm(@Nullable IncomeSummaryViewModel vm) {
        this.mVm = vm;
        invalidateAll();
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        layHeader.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        synchronized (this) {
            mDirtyFlags = 0xffffffffffffffffL;
        }
        return true;
    }

    /** Shows [stub]'s view, inflating it first if needed. */
    private static void show(ViewStubProxy stub, boolean visible) {
        // An inflated view only toggles between VISIBLE and GONE. A stub that is not yet inflated
        // is inflated only when it should show; otherwise it is left alone. For example, tab DAY
        // on the first bind inflates the breakdown and leaves the chart stub untouched. Switching
        // to WEEK then hides the breakdown and inflates the chart.
        if (stub.isInflated()) {
            stub.getRoot().setVisibility(visible ? View.VISIBLE : View.GONE);
        } else if (visible && stub.getViewStub() != null) {
            stub.getViewStub().inflate();
        }
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
        final IncomeSummaryViewModel vm = mVm;
        layHeader.setVm(vm);
        layHeader.setInput(mInput);
        updateLiveDataRegistration(0, vm == null ? null : vm.getTabMode());
        updateLiveDataRegistration(1, vm == null ? null : vm.isLoading());
        updateLiveDataRegistration(2, vm == null ? null : vm.isFailed());
        if (vm != null) {
            // A tab mode with no value yet makes both tests false, so neither stub is inflated and
            // any inflated one is hidden.
            final EnumIncomeSummaryTab mode = vm.getTabMode().getValue();
            show(layBreakdown, mode == EnumIncomeSummaryTab.DAY);
            show(layChart, mode == EnumIncomeSummaryTab.WEEK);
            // A null loading or failure value counts as false and hides the mark.
            progress.setVisibility(Boolean.TRUE.equals(vm.isLoading().getValue()) ? View.VISIBLE : View.GONE);
            tvLoadFailed.setVisibility(Boolean.TRUE.equals(vm.isFailed().getValue()) ? View.VISIBLE : View.GONE);
        }
        // Runs after show, so a stub inflated in this pass is bound in the same pass. getBinding
        // stays null until the stub is inflated.
        executeBindingsOn(layHeader);
        if (layBreakdown.getBinding() != null) {
            executeBindingsOn(layBreakdown.getBinding());
        }
        if (layChart.getBinding() != null) {
            executeBindingsOn(layChart.getBinding());
        }
    }
}
