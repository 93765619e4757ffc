/*
 * Fills the auto-accept order layout from an AutoAcceptViewModel: the title, the earning label
 * with its formatted amount, and two click listeners. The constructor maps thirteen slots, hands
 * the container and eleven id'd views to the parent, and keeps the untagged amount view itself.
 * setViewData stores the value and invalidates everything. executeBindings then rewrites all of
 * these views, or leaves them untouched when no view data is held. No field is observed, so the
 * views change only after setViewData or invalidateAll.
 */
package binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import app.autoaccept.AutoAcceptViewModel;
import com.dalveren.android.base.roboto.widget.RobotoTextView;
import com.dalveren.foody.driver.th.R;
import com.dalveren.foody.driver.widgets.CommonButton;
import com.google.android.flexbox.FlexboxLayout;
import money.AmountFormatter;

/**
 * Binding of layout activity_auto_accept_order: the title, and the earning label with the order's
 * earning beside it (none when the order carries no income), of the order taken for the driver;
 * the earning card reports an amount click and the button closes the pop.
 */
public class ActivityAutoAcceptOrderBinding extends app.ui.binding.ItemSelectionBinding {
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    @NonNull
    private final RobotoTextView mboundView12;
    /**
     * Serves only as a pending marker: nonzero after invalidateAll, zero once executeBindings has
     * run.
     */
    private long mDirtyFlags = -1L;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.title_text, 1);
        sViewsWithIds.put(R.id.subtitle_text, 2);
        sViewsWithIds.put(R.id.icon_image, 3);
        sViewsWithIds.put(R.id.tags_layout, 4);
        sViewsWithIds.put(R.id.detail_text, 5);
        sViewsWithIds.put(R.id.card_view, 6);
        sViewsWithIds.put(R.id.arrow_image, 7);
        sViewsWithIds.put(R.id.content_layout, 8);
        sViewsWithIds.put(R.id.chips_layout, 9);
        sViewsWithIds.put(R.id.action_button, 10);
        sViewsWithIds.put(R.id.status_text, 11);
    }

    public ActivityAutoAcceptOrderBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Slot 0 is the container, slots 1 to 11 follow sViewsWithIds, and slot 12 is the amount
        // view found by its binding tag.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, null, sViewsWithIds));
    }

    private ActivityAutoAcceptOrderBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (ConstraintLayout) bindings[0], (RobotoTextView) bindings[1],
            (RobotoTextView) bindings[2], (ImageView) bindings[3], (FlexboxLayout) bindings[4],
            (RobotoTextView) bindings[5], (CardView) bindings[6], (ImageView) bindings[7],
            (LinearLayout) bindings[8], (FlexboxLayout) bindings[9], (CommonButton) bindings[10],
            (RobotoTextView) bindings[11]);
        // Clears the tag that mapBindings used to find the container.
        container.setTag(null);
        this.mboundView12 = (RobotoTextView) bindings[12];
        this.mboundView12.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void setViewData(@Nullable AutoAcceptViewModel viewData) {
        this.mViewData = viewData;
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

    /**
     * No id is accepted; the view data arrives only through setViewData.
     */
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
        AutoAcceptViewModel viewData = mViewData;
        // With no view data, the views keep what the previous pass set.
        if (viewData == null) return;
        titleText.setText(viewData.getTitle());
        detailText.setText(viewData.getTotalEarningText());
        String income = viewData.getOverallInfo().getIncome();
        // An empty income gives empty text; otherwise AmountFormatter formats the string.
        mboundView12.setText(income.isEmpty() ? "" : AmountFormatter.INSTANCE.format(income, true));
        // Both listeners capture the view data read in this pass, so a replacement reaches them
        // only through the rebind that setViewData requests.
        cardView.setOnClickListener(v -> viewData.onAmountClick());
        actionButton.setOnClickListener(v -> viewData.onDismiss());
    }
}
