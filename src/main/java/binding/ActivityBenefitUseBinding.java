/*
 * Shows a benefit ready to use, driven by a ViewState and a BenefitDetail2. executeBindings first
 * picks what is visible from the state: the scrolling content only in CONTENT, otherwise a status
 * line with either a failure or a loading message. It then fills the title, use type, code and
 * validity from the detail, leaving them as they were while the detail is null. Each setter
 * invalidates everything. The constructor maps forty-two slots, the root plus forty-one id'd views
 * handed to BenefitUseBinding in id order.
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
import app.ui.binding.BenefitUseBinding;
import benefit.ViewState;
import com.dalveren.foody.driver.benefit.ui.BenefitUseActivity;

/** Binding of layout activity_benefit_use: the code and validity of the benefit once loaded, else the loading or failure note. */
public class ActivityBenefitUseBinding extends BenefitUseBinding {
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    /**
     * All bits set marks a full pass pending; only zero versus nonzero is ever tested.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.card_benefit, 1);
        sViewsWithIds.put(R.id.card_code, 2);
        sViewsWithIds.put(R.id.card_expiry, 3);
        sViewsWithIds.put(R.id.card_footer, 4);
        sViewsWithIds.put(R.id.card_header, 5);
        sViewsWithIds.put(R.id.card_note, 6);
        sViewsWithIds.put(R.id.card_redeem, 7);
        sViewsWithIds.put(R.id.card_steps, 8);
        sViewsWithIds.put(R.id.card_terms, 9);
        sViewsWithIds.put(R.id.card_usage, 10);
        sViewsWithIds.put(R.id.icon_back, 11);
        sViewsWithIds.put(R.id.icon_info, 12);
        sViewsWithIds.put(R.id.icon_share, 13);
        sViewsWithIds.put(R.id.button_container, 14);
        sViewsWithIds.put(R.id.bottom_bar, 15);
        sViewsWithIds.put(R.id.toolbar, 16);
        sViewsWithIds.put(R.id.code_label, 17);
        sViewsWithIds.put(R.id.code_value, 18);
        sViewsWithIds.put(R.id.expiry_label, 19);
        sViewsWithIds.put(R.id.expiry_value, 20);
        sViewsWithIds.put(R.id.footer_text, 21);
        sViewsWithIds.put(R.id.hint_text, 22);
        sViewsWithIds.put(R.id.note_text, 23);
        sViewsWithIds.put(R.id.note_title, 24);
        sViewsWithIds.put(R.id.status_label, 25);
        sViewsWithIds.put(R.id.status_value, 26);
        sViewsWithIds.put(R.id.subtitle_text, 27);
        sViewsWithIds.put(R.id.title_text, 28);
        sViewsWithIds.put(R.id.description_text, 29);
        sViewsWithIds.put(R.id.terms_text, 30);
        sViewsWithIds.put(R.id.terms_title, 31);
        sViewsWithIds.put(R.id.redeem_value, 32);
        sViewsWithIds.put(R.id.redeem_label, 33);
        sViewsWithIds.put(R.id.step_two_text, 34);
        sViewsWithIds.put(R.id.step_three_text, 35);
        sViewsWithIds.put(R.id.step_one_text, 36);
        sViewsWithIds.put(R.id.scroll_container, 37);
        sViewsWithIds.put(R.id.top_spacer, 38);
        sViewsWithIds.put(R.id.bottom_spacer, 39);
        sViewsWithIds.put(R.id.divider_bottom, 40);
        sViewsWithIds.put(R.id.divider_top, 41);
    }

    public ActivityBenefitUseBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 42 is the root at slot 0 plus the 41 ids listed above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 42, null, sViewsWithIds));
    }

    private ActivityBenefitUseBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0,
                (ConstraintLayout) bindings[1],
                (ConstraintLayout) bindings[2],
                (ConstraintLayout) bindings[3],
                (ConstraintLayout) bindings[4],
                (ConstraintLayout) bindings[5],
                (ConstraintLayout) bindings[6],
                (ConstraintLayout) bindings[7],
                (ConstraintLayout) bindings[8],
                (ConstraintLayout) bindings[9],
                (ConstraintLayout) bindings[10],
                (AppCompatImageView) bindings[11],
                (AppCompatImageView) bindings[12],
                (AppCompatImageView) bindings[13],
                (LinearLayout) bindings[14],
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
                (RobotoTextView) bindings[29],
                (RobotoTextView) bindings[30],
                (RobotoTextView) bindings[31],
                (RobotoTextView) bindings[32],
                (RobotoTextView) bindings[33],
                (RobotoTextView) bindings[34],
                (RobotoTextView) bindings[35],
                (RobotoTextView) bindings[36],
                (NestedScrollView) bindings[37],
                (Space) bindings[38],
                (Space) bindings[39],
                (View) bindings[40],
                (View) bindings[41]);
        ((View) bindings[0]).setTag(null);
        // Lets the binding be found from its root view.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void setBenefitDetail(@Nullable BenefitUseActivity.BenefitDetail2 benefitDetail) {
        this.mBenefitDetail = benefitDetail;
        invalidateAll();
    }

    /**
     * State and detail can be set in either order, since every pass reads both.
     */
    @Override
    public void setState(@Nullable ViewState state) {
        this.mState = state;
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
     * No ids are accepted; the state and the detail come in only through the typed setters.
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
            // Cleared before reading, so a setter called during the pass leaves another pass
            // pending.
            mDirtyFlags = 0;
        }
        final BenefitUseActivity.BenefitDetail2 detail = mBenefitDetail;
        final ViewState state = mState;
        // Example: CONTENT shows the scroll view and hides the status line; any other state, null
        // included, hides the scroll view and shows the status line.
        scrollContainer.setVisibility(state == ViewState.CONTENT ? View.VISIBLE : View.GONE);
        statusValue.setVisibility(state == ViewState.CONTENT ? View.GONE : View.VISIBLE);
        // ERROR picks the load-failed string; every other state, null and CONTENT included, picks
        // the loading string, which stays hidden in CONTENT.
        statusValue.setText(state == ViewState.ERROR ? R.string.benefit_load_failed : R.string.benefit_loading);
        // The state handling above runs first, so the loading and error notes appear before any
        // detail arrives; the detail views keep their last text until a detail arrives.
        if (detail == null) {
            return;
        }
        titleText.setText(detail.getTitle());
        subtitleText.setText(detail.getUseType());
        // The code and validity period are shown as the detail gives them, with no formatting
        // here.
        codeValue.setText(detail.getCode());
        expiryValue.setText(detail.getValidPeriod());
    }
}
