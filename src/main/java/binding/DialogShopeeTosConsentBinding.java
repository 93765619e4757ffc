/*
 * Binds the terms consent dialog's twelve views by id and fills the title and subtitle from a
 * DataItem. setDataItem and invalidateAll mark all flags dirty and request a rebind.
 * executeBindings then reads the item and sets both texts, clearing them when the item is null.
 * Other views are only exposed through the superclass fields.
 */
package binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import app.ui.binding.DialogTosConsentBinding;
import com.airbnb.lottie.LottieAnimationView;
import com.dalveren.android.base.roboto.widget.RobotoTextView;
import com.dalveren.foody.driver.th.R;
import com.foody.android.image.service.AsyncImageView;
import consent.DataItem;

/** Binding of layout dialog_shopee_tos_consent: the dialog shows its data item's title and line. */
public class DialogShopeeTosConsentBinding extends DialogTosConsentBinding {
    /**
     * Maps ids to slots 1 to 12, in the order of the super constructor's arguments; slot 0 is the
     * root.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    private long mDirtyFlags = 0xffffffffffffffffL;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.title_text, 1);
        sViewsWithIds.put(R.id.subtitle_text, 2);
        sViewsWithIds.put(R.id.agree_check_box, 3);
        sViewsWithIds.put(R.id.content_container, 4);
        sViewsWithIds.put(R.id.button_container, 5);
        sViewsWithIds.put(R.id.image_frame, 6);
        sViewsWithIds.put(R.id.image_view, 7);
        sViewsWithIds.put(R.id.footer_container, 8);
        sViewsWithIds.put(R.id.loading_animation, 9);
        sViewsWithIds.put(R.id.link_text, 10);
        sViewsWithIds.put(R.id.confirm_text, 11);
        sViewsWithIds.put(R.id.cancel_text, 12);
    }

    public DialogShopeeTosConsentBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Thirteen slots: the root plus twelve ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, null, sViewsWithIds));
    }

    private DialogShopeeTosConsentBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (RobotoTextView) bindings[1], (RobotoTextView) bindings[2],
                (CheckBox) bindings[3], (LinearLayout) bindings[4], (LinearLayout) bindings[5],
                (FrameLayout) bindings[6], (AsyncImageView) bindings[7], (LinearLayout) bindings[8],
                (LottieAnimationView) bindings[9], (RobotoTextView) bindings[10], (RobotoTextView) bindings[11],
                (RobotoTextView) bindings[12]);
        ((View) bindings[0]).setTag(null);
        setRootTag(root);
        // Schedules the first bind, which with no item yet sets both texts to null.
        invalidateAll();
    }

    /**
     * Replaces all flags, since executeBindings redraws both texts regardless of which bit
     * changed.
     */
    @Override
    public void setDataItem(@Nullable DataItem dataItem) {
        this.mDataItem = dataItem;
        synchronized (this) {
            mDirtyFlags = 0xffffffffffffffffL;
        }
        requestRebind();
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
     * Always false; the item is set only through setDataItem.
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
        // Cleared before reading mDataItem, so a setDataItem call during the pass schedules
        // another.
        synchronized (this) {
            mDirtyFlags = 0;
        }
        final DataItem dataItem = mDataItem;
        // A null item clears both texts rather than leaving the earlier ones.
        titleText.setText(dataItem == null ? null : dataItem.getTitle());
        subtitleText.setText(dataItem == null ? null : dataItem.getSubtitle());
    }
}
