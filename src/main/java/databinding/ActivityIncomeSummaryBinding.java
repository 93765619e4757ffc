/*
 * Exposes the income summary page's views to its activity: the header tag layout as its own
 * binding, the selector list, and the content area with the breakdown and chart stubs. It also
 * exposes the progress bar and the load failure text. Two bindable variables, the activity's
 * InputHandler and the IncomeSummaryViewModel, are set through abstract setters. The getters read
 * back whatever was stored, or null.
 */
package databinding;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.ViewStubProxy;
import androidx.recyclerview.widget.RecyclerView;

import binding.LayoutIncomeSummaryTagBinding;
import com.dalveren.foody.driver.income.ui.IncomeSummaryActivity;
import summary.IncomeSummaryViewModel;

/**
 * Data binding of the income summary page: its header, the day or week picker, and the two views
 * below it (the day breakdown and the week chart), each inflated from its stub when first shown.
 */
public abstract class ActivityIncomeSummaryBinding extends ViewDataBinding {
    /**
     * The header is an included layout, so its views are reached through this nested binding
     * rather than as fields here.
     */
    @NonNull
    public final LayoutIncomeSummaryTagBinding layHeader;
    @NonNull
    public final RecyclerView selector;
    @NonNull
    public final ViewGroup contentLayout;
    /**
     * A ViewStubProxy stands in for the stub until it is inflated. The breakdown's views and
     * binding exist only after that, so code reaching into them must first check that the proxy is
     * inflated.
     */
    @NonNull
    public final ViewStubProxy layBreakdown;
    /**
     * Same rule as the breakdown: the chart's views exist only once this stub has been inflated.
     */
    @NonNull
    public final ViewStubProxy layChart;
    @NonNull
    public final ProgressBar progress;
    @NonNull
    public final TextView tvLoadFailed;
    @Bindable
    protected IncomeSummaryActivity.InputHandler mInput;
    @Bindable
    protected IncomeSummaryViewModel mVm;

    protected ActivityIncomeSummaryBinding(Object bindingComponent, View root, int localFieldCount,
            LayoutIncomeSummaryTagBinding layHeader, RecyclerView selector, ViewGroup contentLayout,
            ViewStubProxy layBreakdown, ViewStubProxy layChart, ProgressBar progress, TextView tvLoadFailed) {
        super(bindingComponent, root, localFieldCount);
        this.layHeader = layHeader;
        this.selector = selector;
        this.contentLayout = contentLayout;
        this.layBreakdown = layBreakdown;
        this.layChart = layChart;
        this.progress = progress;
        this.tvLoadFailed = tvLoadFailed;
    }

    public abstract void setInput(@Nullable IncomeSummaryActivity.InputHandler input);

    @Nullable
    public IncomeSummaryActivity.InputHandler getInput() {
        return mInput;
    }

    public abstract void setVm(@Nullable IncomeSummaryViewModel vm);

    @Nullable
    public IncomeSummaryViewModel getVm() {
        return mVm;
    }
}
