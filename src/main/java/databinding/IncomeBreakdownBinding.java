/*
 * Declares the views and bindable variables of the income day-breakdown layout for the data
 * binding library, leaving the actual binding to a concrete subclass. The constructor passes the
 * root to ViewDataBinding and stores the views as given. The view model and input handler live in
 * mVm and mInput. They are written through setVm and setInput, which a subclass implements, and
 * read back by the getters.
 */
package databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import com.dalveren.foody.driver.income.ui.IncomeSummaryActivity;
import income.ext.DayIncomeExt;
import summary.IncomeSummaryViewModel;

/** Data binding of the day breakdown of the income summary: the income of the picked day, part by part. */
public abstract class IncomeBreakdownBinding extends ViewDataBinding {
    @NonNull
    public final TextView tvTitle;
    @NonNull
    public final TextView tvTotal;
    @NonNull
    public final TextView tvTotalAmount;
    @NonNull
    public final TextView tvShipping;
    @NonNull
    public final TextView tvTips;
    @NonNull
    public final TextView tvIncentive;
    @NonNull
    public final TextView tvParking;
    @NonNull
    public final TextView tvAdjustment;
    @NonNull
    public final TextView tvOrders;
    @NonNull
    public final LinearLayout layHubIncome;
    @NonNull
    public final TextView tvHubIncome;
    /**
     * getVm returns this field as it stands, so it is null until a view model has been stored.
     */
    @Bindable
    protected IncomeSummaryViewModel mVm;
    @Bindable
    protected IncomeSummaryActivity.InputHandler mInput;

    /**
     * localFieldCount goes to ViewDataBinding, which uses it to size its table of observed fields.
     */
    protected IncomeBreakdownBinding(Object bindingComponent, View root, int localFieldCount, TextView tvTitle, TextView tvTotal, TextView tvTotalAmount, TextView tvShipping, TextView tvTips, TextView tvIncentive, TextView tvParking, TextView tvAdjustment, TextView tvOrders, LinearLayout layHubIncome, TextView tvHubIncome) {
        super(bindingComponent, root, localFieldCount);
        this.tvTitle = tvTitle;
        this.tvTotal = tvTotal;
        this.tvTotalAmount = tvTotalAmount;
        this.tvShipping = tvShipping;
        this.tvTips = tvTips;
        this.tvIncentive = tvIncentive;
        this.tvParking = tvParking;
        this.tvAdjustment = tvAdjustment;
        this.tvOrders = tvOrders;
        this.layHubIncome = layHubIncome;
        this.tvHubIncome = tvHubIncome;
    }

    /**
     * Abstract, so the concrete binding decides how a new value reaches the layout's expressions;
     * null is accepted.
     */
    public abstract void setVm(@Nullable IncomeSummaryViewModel vm);

    @Nullable
    public IncomeSummaryViewModel getVm() {
        return mVm;
    }

    /**
     * Same contract as setVm: accepts null, and the subclass stores the handler that getInput
     * later returns.
     */
    public abstract void setInput(@Nullable IncomeSummaryActivity.InputHandler input);

    @Nullable
    public IncomeSummaryActivity.InputHandler getInput() {
        return mInput;
    }
}
