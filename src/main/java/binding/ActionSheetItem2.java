/*
 * Holds the views of the account deletion layout that other code reads: the toolbar and two text
 * views. It also holds the view model last handed in. The concrete subclass fills the views
 * through the constructor and stores the view model in setViewModel. getViewModel only returns
 * that stored value.
 */
package binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import viewmodel.AccountDeletionViewModel;

/** Binding of layout activity_account_deletion, as the deletion screen reads it. */
public abstract class ActionSheetItem2 extends ViewDataBinding {
    @NonNull
    public final Toolbar toolbar;
    @NonNull
    public final TextView tvLinkText;
    @NonNull
    public final TextView tvNotice4;
    @Nullable
    protected AccountDeletionViewModel mViewModel;

    /**
     * localFieldCount goes straight to the base binding as the number of observed slots the
     * subclass tracks.
     */
    protected ActionSheetItem2(DataBindingComponent bindingComponent, View root, int localFieldCount,
                               Toolbar toolbar, TextView tvLinkText, TextView tvNotice4) {
        super(bindingComponent, root, localFieldCount);
        this.toolbar = toolbar;
        this.tvLinkText = tvLinkText;
        this.tvNotice4 = tvNotice4;
    }

    public abstract void setViewModel(@Nullable AccountDeletionViewModel viewModel);

    @Nullable
    public AccountDeletionViewModel getViewModel() {
        return mViewModel;
    }
}
