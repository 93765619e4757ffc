/*
 * Shows a benefit's detail page from two variables. A BenefitDetailItem supplies the title,
 * use-type text, validity period and cover image, and a PromoInfo decides the save action's label.
 * Either setter invalidates everything. executeBindings rewrites the label first and the item
 * views after, so the label stays correct while the item is still null. The constructor maps
 * thirty-two slots, the root plus thirty-one id'd views, and passes the thirty-one to
 * BenefitDetailBinding in id order.
 */
package binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Space;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingComponent;

import com.dalveren.android.base.roboto.widget.RobotoTextView;
import com.dalveren.android.base.roboto.widget.RobotoToolBar;
import com.dalveren.foody.driver.th.R;
import app.ui.binding.BenefitDetailBinding;
import benefit.BenefitDetailItem;
import benefit.util.BenefitUtils;
import com.dalveren.foody.driver.benefit.ui.BenefitDetailActivity;
import com.dalveren.foody.driver.benefit.ui.bean.Benefit;
import com.foody.android.image.service.AsyncImageView;

/** Binding of layout activity_benefit_detail: the benefit and whether the driver saved it. */
public class ActivityBenefitDetailBinding extends BenefitDetailBinding {
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    /**
     * All bits set means a full pass is pending; invalidateAll sets this again and executeBindings
     * clears it to zero.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.cover_image, 1);
        sViewsWithIds.put(R.id.logo_image, 2);
        sViewsWithIds.put(R.id.header_card, 3);
        sViewsWithIds.put(R.id.detail_card, 4);
        sViewsWithIds.put(R.id.footer_card, 5);
        sViewsWithIds.put(R.id.icon_first, 6);
        sViewsWithIds.put(R.id.icon_second, 7);
        sViewsWithIds.put(R.id.icon_third, 8);
        sViewsWithIds.put(R.id.row_first, 9);
        sViewsWithIds.put(R.id.row_second, 10);
        sViewsWithIds.put(R.id.row_third, 11);
        sViewsWithIds.put(R.id.row_fourth, 12);
        sViewsWithIds.put(R.id.section_first, 13);
        sViewsWithIds.put(R.id.section_second, 14);
        sViewsWithIds.put(R.id.section_third, 15);
        sViewsWithIds.put(R.id.toolbar, 16);
        sViewsWithIds.put(R.id.title_text, 17);
        sViewsWithIds.put(R.id.subtitle_text, 18);
        sViewsWithIds.put(R.id.price_text, 19);
        sViewsWithIds.put(R.id.discount_text, 20);
        sViewsWithIds.put(R.id.expiry_text, 21);
        sViewsWithIds.put(R.id.terms_text, 22);
        sViewsWithIds.put(R.id.description_text, 23);
        sViewsWithIds.put(R.id.action_text, 24);
        sViewsWithIds.put(R.id.button_text, 25);
        sViewsWithIds.put(R.id.counter_text, 26);
        sViewsWithIds.put(R.id.status_text, 27);
        sViewsWithIds.put(R.id.note_text, 28);
        sViewsWithIds.put(R.id.scroll_container, 29);
        sViewsWithIds.put(R.id.spacer, 30);
        sViewsWithIds.put(R.id.divider, 31);
    }

    public ActivityBenefitDetailBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 32 is the root at slot 0 plus the 31 ids in sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 32, null, sViewsWithIds));
    }

    private ActivityBenefitDetailBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0,
                (AsyncImageView) bindings[1],
                (AsyncImageView) bindings[2],
                (ConstraintLayout) bindings[3],
                (ConstraintLayout) bindings[4],
                (ConstraintLayout) bindings[5],
                (AppCompatImageView) bindings[6],
                (AppCompatImageView) bindings[7],
                (AppCompatImageView) bindings[8],
                (LinearLayout) bindings[9],
                (LinearLayout) bindings[10],
                (LinearLayout) bindings[11],
                (LinearLayout) bindings[12],
                (ConstraintLayout) bindings[13],
                (ConstraintLayout) bindings[14],
                (ConstraintLayout) bindings[15],
                (RobotoToolBar) bindings[16],
                (RobotoTextView) bindings[17],
                (RobotoTextView) bindings[18],
                (RobotoTextView) bindings[19],
                (RobotoTextView) bindings[20],
                (RobotoTextView) bindings[21],
                (RobotoTextView) bindings[22],
                (RobotoTextView) bindings[23],
                (RobotoTextView) bindings[24],
                (RobotoTextView) bindings[25],
                (RobotoTextView) bindings[26],
                (RobotoTextView) bindings[27],
                (RobotoTextView) bindings[28],
                (NestedScrollView) bindings[29],
                (Space) bindings[30],
                (View) bindings[31]);
        ((View) bindings[0]).setTag(null);
        // Lets the binding be found from its root view.
        setRootTag(root);
        invalidateAll();
    }

    /**
     * The save label is read from this value, so each change must trigger a new pass, which
     * invalidateAll schedules.
     */
    @Override
    public void setPromoInfo(@Nullable BenefitDetailActivity.PromoInfo promoInfo) {
        this.mPromoInfo = promoInfo;
        invalidateAll();
    }

    @Override
    public void setBenefitDetail(@Nullable BenefitDetailItem benefitDetail) {
        this.mBenefitDetail = benefitDetail;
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
     * No ids are accepted; both values come in only through the typed setters.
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
            // Cleared before the values are read, so a setter called mid-pass leaves a fresh pass
            // pending.
            mDirtyFlags = 0;
        }
        final BenefitDetailItem item = mBenefitDetail;
        final BenefitDetailActivity.PromoInfo promo = mPromoInfo;
        // A saved benefit shows the unsave string and an unsaved one the save string; with no
        // promo the label is cleared to null.
        actionText.setText(promo == null ? null : getRoot().getContext().getString(
                promo.getSaved() ? R.string.benefit_unsave : R.string.benefit_save));
        // Returning here leaves the item views as they were, so setting the item to null does not
        // blank them.
        if (item == null) {
            return;
        }
        final Benefit benefit = item.getBenefit();
        titleText.setText(benefit.getTitle());
        // Integer.valueOf(2).equals copes with a null use type: 2 picks the offline-store string,
        // and any other value, null included, picks the online one.
        subtitleText.setText(getRoot().getContext().getString(Integer.valueOf(2).equals(benefit.getUseType())
                ? R.string.benefit_use_offline_store : R.string.benefit_use_online));
        // The from and until values go to BenefitUtils together, and the single string it returns
        // fills the expiry text.
        expiryText.setText(BenefitUtils.INSTANCE.formatValidPeriod(benefit.getValidFrom(), benefit.getValidUntil()));
        // The cover is loaded from the benefit's image URL by the AsyncImageView itself.
        coverImage.loadUrl(benefit.getImageUrl());
    }
}
