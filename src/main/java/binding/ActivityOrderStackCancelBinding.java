/*
 * Fills the cancelled order pop from an OrderCancelViewModel and routes its two buttons back to
 * that view model together with the PopActivity. Either setter stores its value and calls
 * invalidateAll. The following executeBindings sets the icon, title and message and replaces both
 * click listeners, but only once both variables are set.
 */
package binding;

import android.util.SparseIntArray;
import android.view.View;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import com.dalveren.foody.driver.th.R;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import app.delivery.OrderCancelViewModel;
import popui.PopActivity;

/** Binding of layout activity_order_stack_cancel: the pop of a cancelled order in a stack: what was cancelled, with the order detail and OK buttons. */
public class ActivityOrderStackCancelBinding extends app.ui.binding.OrderStackCancelBinding {
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    /**
     * -1 means every binding is pending; executeBindings resets it to 0 before it reads the
     * variables.
     */
    private long mDirtyFlags = -1L;

    static {
        // Slot 0 is the root and these ids take slots 1 to 5, matching the 6 slots passed to
        // mapBindings.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.icon_image, 1);
        sViewsWithIds.put(R.id.title_text, 2);
        sViewsWithIds.put(R.id.message_text, 3);
        sViewsWithIds.put(R.id.detail_button, 4);
        sViewsWithIds.put(R.id.confirm_button, 5);
    }

    public ActivityOrderStackCancelBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, null, sViewsWithIds));
    }

    private ActivityOrderStackCancelBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (ImageView) bindings[1], (TextView) bindings[2], (TextView) bindings[3], (Button) bindings[4], (Button) bindings[5]);
        ((View) bindings[0]).setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void setViewModel(@Nullable OrderCancelViewModel viewModel) {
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
        OrderCancelViewModel viewModel = mViewModel;
        PopActivity activity = mActivity;
        // If either variable is still null, the whole bind is skipped, since every value comes
        // from the view model and both click listeners need the activity.
        if (viewModel == null || activity == null) return;
        // getIconRes must give a drawable resource id, because setImageResource loads the image
        // from resources.
        iconImage.setImageResource(viewModel.getIconRes());
        titleText.setText(viewModel.getTitle());
        messageText.setText(viewModel.getMessage());
        // Both listeners capture the view model and activity read at bind time and pass that
        // activity to the view model on each click.
        detailButton.setOnClickListener(v -> viewModel.onOrderDetailClick(activity));
        confirmButton.setOnClickListener(v -> viewModel.onConfirm(activity));
    }
}
