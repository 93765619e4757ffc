/*
 * Declares the views and bindable variables of the income week-chart layout for the data binding
 * library, with the binding itself left to a concrete subclass. The constructor passes the root to
 * ViewDataBinding and stores the views. vm and input are written through the abstract setters and
 * read back by the getters.
 */
package databinding;

import android.view.View;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import com.dalveren.foody.driver.income.ui.IncomeSummaryActivity;
import com.dalveren.foody.driver.income.ui.chart.ChartBox;
import income.ext.WeekDataExt;
import summary.IncomeSummaryViewModel;

/** Data binding of the week view of the income summary: the chart and totals of the picked week. */
public abstract class IncomeChartBinding extends ViewDataBinding {
    @NonNull
    public final TextView tvTitle;
    /**
     * Custom ChartBox view; what it draws is set up outside this class.
     */
    @NonNull
    public final ChartBox chartBox;
    @NonNull
    public final TextView tvWeekTotal;
    @NonNull
    public final TextView tvWeekOrders;
    @NonNull
    public final TextView tvWeekRange;
    /**
     * getVm returns it as is, null until set.
     */
    @Bindable
    protected IncomeSummaryViewModel mVm;
    @Bindable
    protected IncomeSummaryActivity.InputHandler mInput;

    protected IncomeChartBinding(Object bindingComponent, View root, int localFieldCount, TextView tvTitle, ChartBox chartBox, TextView tvWeekTotal, TextView tvWeekOrders, TextView tvWeekRange) {
        super(bindingComponent, root, localFieldCount);
        this.tvTitle = tvTitle;
        this.chartBox = chartBox;
        this.tvWeekTotal = tvWeekTotal;
        this.tvWeekOrders = tvWeekOrders;
        this.tvWeekRange = tvWeekRange;
    }

    /**
     * Accepts null; the concrete subclass decides how the value reaches the layout.
     */
    public abstract void setVm(@Nullable IncomeSummaryViewModel vm);

    @Nullable
    public IncomeSummaryViewModel getVm() {
        return mVm;
    }

    public abstract void setInput(@Nullable IncomeSummaryActivity.InputHandler input);

    @Nullable
    public IncomeSummaryActivity.InputHandler getInput() {
        return mInput;
    }
}
