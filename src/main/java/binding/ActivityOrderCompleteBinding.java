/*
 * Fills the order complete pop from its view model: the title, the earnings title, the total
 * shipping fee, the text about orders still ongoing and the next button. Setting either the view
 * model or the activity stores it and calls invalidateAll, and the next executeBindings copies
 * every value anew. The activity is stored, but executeBindings reads only the view model.
 */
package binding;

import android.util.SparseIntArray;
import android.view.View;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import com.dalveren.foody.driver.th.R;
import android.widget.Button;
import android.widget.TextView;
import app.delivery.OrderCompleteViewModel;
import popui.PopActivity;

/** Binding of layout activity_order_complete: the pop after a delivery: what the driver earned and the button to the next order. */
public class ActivityOrderCompleteBinding extends app.ui.binding.OrderCompleteBinding {
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    /**
     * -1 marks all bindings dirty; the constructor's invalidateAll keeps it that way until the
     * first executeBindings sets it to 0.
     */
    private long mDirtyFlags = -1L;

    static {
        // The root is slot 0, and the five ids take slots 1 to 5, so mapBindings is asked for 6.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.title_text, 1);
        sViewsWithIds.put(R.id.earnings_title, 2);
        sViewsWithIds.put(R.id.total_shipping_fee, 3);
        sViewsWithIds.put(R.id.ongoing_content, 4);
        sViewsWithIds.put(R.id.next_button, 5);
    }

    public ActivityOrderCompleteBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, null, sViewsWithIds));
    }

    private ActivityOrderCompleteBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (TextView) bindings[1], (TextView) bindings[2], (TextView) bindings[3], (TextView) bindings[4], (Button) bindings[5]);
        ((View) bindings[0]).setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void setViewModel(@Nullable OrderCompleteViewModel viewModel) {
        this.mViewModel = viewModel;
        invalidateAll();
    }

    @Override
    public void setActivity(@Nullable PopActivity activity) {
        this.mActivity = activity;
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = -1L;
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
    public boolean setVariable(int variableId, @Nullable Object variable) {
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
        OrderCompleteViewModel viewModel = mViewModel;
        // With no view model nothing is written, so the views keep whatever the layout or an
        // earlier bind gave them.
        if (viewModel == null) return;
        titleText.setText(viewModel.getTitleText());
        earningsTitle.setText(viewModel.getEarningsTitle());
        totalShippingFee.setText(viewModel.getTotalShippingFee());
        ongoingContent.setText(viewModel.getOngoingContent());
        // The ongoing text is hidden unless orders remain: a count of 0 or less gives GONE, and a
        // count of 2 gives VISIBLE.
        ongoingContent.setVisibility(viewModel.getRemainingOrderCount() > 0 ? View.VISIBLE : View.GONE);
        nextButton.setText(viewModel.getNextButtonText());
        // The click calls completeOrder on the view model read at bind time; a newly set view
        // model takes over only after the next rebind.
        nextButton.setOnClickListener(v -> viewModel.completeOrder());
    }
}
