/*
 * Maps the seven views of the fragment_consent_web layout into public fields and binds no data, so
 * callers drive those views directly. The dirty flags start fully set and invalidateAll sets them
 * again. executeBindings only clears them, so hasPendingBindings reports true until the first
 * binding pass has run.
 */
package binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import com.dalveren.android.base.roboto.widget.RobotoToolBar;
import com.dalveren.foody.driver.th.R;

/** Binding of layout fragment_consent_web: a consent document page. */
public class FragmentConsentWebBinding extends ViewDataBinding {
    @Nullable
    private static final IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    @NonNull
    public final RobotoToolBar toolbar;
    @NonNull
    public final ImageView ivBack;
    @NonNull
    public final FrameLayout webContainer;
    @NonNull
    public final TextView tvAgreement;
    @NonNull
    public final CheckBox cbTick;
    @NonNull
    public final Button btnAgree;
    @NonNull
    public final Button btnDecline;
    private long mDirtyFlags = 0xffffffffffffffffL;

    static {
        // Slots 1 to 7 receive the views in this order; slot 0 is the root, so the array passed to
        // mapBindings has 8 entries.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.toolbar, 1);
        sViewsWithIds.put(R.id.iv_back, 2);
        sViewsWithIds.put(R.id.web_container, 3);
        sViewsWithIds.put(R.id.tv_agreement, 4);
        sViewsWithIds.put(R.id.cb_tick, 5);
        sViewsWithIds.put(R.id.btn_agree, 6);
        sViewsWithIds.put(R.id.btn_decline, 7);
    }

    public FragmentConsentWebBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }

    private FragmentConsentWebBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        // Each cast must match the view's type in the layout, or construction throws
        // ClassCastException.
        this.toolbar = (RobotoToolBar) bindings[1];
        this.ivBack = (ImageView) bindings[2];
        this.webContainer = (FrameLayout) bindings[3];
        this.tvAgreement = (TextView) bindings[4];
        this.cbTick = (CheckBox) bindings[5];
        this.btnAgree = (Button) bindings[6];
        this.btnDecline = (Button) bindings[7];
        ((View) bindings[0]).setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Flag writes take the binding's own lock because hasPendingBindings and executeBindings
        // read and reset the flags under the same lock.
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

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // No variable id is accepted: every call returns false, so nothing can be bound by id.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so every field change is reported as not handled.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // Clearing the flags is the whole binding pass, because there are no expressions to
            // evaluate.
            mDirtyFlags = 0;
        }
    }
}
