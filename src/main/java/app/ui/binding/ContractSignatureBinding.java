/*
 * Declares the typed views of the signature page and its two bindable variables, the actions and
 * the view model. The setters are left abstract for a subclass, and the getters return the
 * protected fields, which start as null.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import com.dalveren.foody.driver.contract.signature.ContractSignatureActivity;
import com.dalveren.foody.driver.contract.signature.SignatureViewModel;
import com.dalveren.foody.driver.ui.SignaturePadView;

/** Data binding of the contract signature page: the pad, its title and hint, and the erase, accept and cancel buttons. */
public abstract class ContractSignatureBinding extends ViewDataBinding {
    @NonNull
    public final TextView tvTitle;
    @NonNull
    public final TextView tvDesc;
    @NonNull
    public final SignaturePadView signaturePad;
    @NonNull
    public final Button btnErase;
    @NonNull
    public final Button btnAccept;
    @NonNull
    public final Button btnCancel;
    @Bindable
    protected ContractSignatureActivity.SignatureActions mActions;
    @Bindable
    protected SignatureViewModel mViewModel;

    /**
     * Only passes the component, root and localFieldCount to the base, then stores each view as
     * given; nothing is looked up here.
     */
    protected ContractSignatureBinding(Object bindingComponent, View root, int localFieldCount, TextView tvTitle, TextView tvDesc, SignaturePadView signaturePad, Button btnErase, Button btnAccept, Button btnCancel) {
        super(bindingComponent, root, localFieldCount);
        this.tvTitle = tvTitle;
        this.tvDesc = tvDesc;
        this.signaturePad = signaturePad;
        this.btnErase = btnErase;
        this.btnAccept = btnAccept;
        this.btnCancel = btnCancel;
    }

    public abstract void setActions(@Nullable ContractSignatureActivity.SignatureActions actions);

    /**
     * Returns null until a subclass writes mActions.
     */
    @Nullable
    public ContractSignatureActivity.SignatureActions getActions() {
        return mActions;
    }

    public abstract void setViewModel(@Nullable SignatureViewModel viewModel);

    /**
     * Returns null until a subclass writes mViewModel.
     */
    @Nullable
    public SignatureViewModel getViewModel() {
        return mViewModel;
    }
}
