/*
 * Wires the contract signature page's erase, accept and cancel buttons to the onClear, onAccept
 * and onCancel methods of a SignatureActions object. The constructor maps the title, description,
 * signature pad and three buttons into a seven-slot array and hands them to the base binding.
 * Either setter sets every dirty bit and schedules a rebind. A binding pass clears the bits and
 * rebuilds the three listeners from the current actions. No LiveData is registered here.
 */
package binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import app.ui.binding.ContractSignatureBinding;
import com.dalveren.foody.driver.contract.signature.ContractSignatureActivity;
import com.dalveren.foody.driver.contract.signature.SignatureViewModel;
import com.dalveren.foody.driver.th.R;
import com.dalveren.foody.driver.ui.SignaturePadView;

/** Binding of layout activity_contract_signature: the buttons call the page's actions. */
public class ActivityContractSignatureBinding extends ContractSignatureBinding {
    @Nullable
    private static final IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    private long mDirtyFlags = 0xffffffffffffffffL;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.tv_title, 1);
        sViewsWithIds.put(R.id.tv_desc, 2);
        sViewsWithIds.put(R.id.signature_pad, 3);
        sViewsWithIds.put(R.id.btn_erase, 4);
        sViewsWithIds.put(R.id.btn_accept, 5);
        sViewsWithIds.put(R.id.btn_cancel, 6);
    }

    public ActivityContractSignatureBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Seven slots: the root in slot 0 and the six ids in slots 1 to 6, matching the casts in
        // the next constructor.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }

    private ActivityContractSignatureBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (TextView) bindings[1], (TextView) bindings[2], (SignaturePadView) bindings[3], (Button) bindings[4], (Button) bindings[5], (Button) bindings[6]);
        ((View) bindings[0]).setTag(null);
        setRootTag(root);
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

    @Override
    public void setActions(@Nullable ContractSignatureActivity.SignatureActions actions) {
        this.mActions = actions;
        synchronized (this) {
            mDirtyFlags = 0xffffffffffffffffL;
        }
        requestRebind();
    }

    @Override
    public void setViewModel(@Nullable SignatureViewModel viewModel) {
        this.mViewModel = viewModel;
        synchronized (this) {
            mDirtyFlags = 0xffffffffffffffffL;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Returns false because no fields are registered; the base was given 0.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
        // Copied into a local so the lambdas keep the actions seen in this pass even if setActions
        // later replaces the field. A null actions removes all three listeners until actions are
        // set again.
        final ContractSignatureActivity.SignatureActions actions = mActions;
        btnErase.setOnClickListener(actions == null ? null : v -> actions.onClear());
        btnAccept.setOnClickListener(actions == null ? null : v -> actions.onAccept());
        btnCancel.setOnClickListener(actions == null ? null : v -> actions.onCancel());
    }
}
