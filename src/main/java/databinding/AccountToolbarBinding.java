/*
 * Wraps the account_toolbar layout, whose root view is itself the toolbar. bind casts the given
 * view once and exposes the result as both the root and the toolbar field.
 */
package databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;

/** View binding of layout account_toolbar: the toolbar of the account screens. */
public final class AccountToolbarBinding implements ViewBinding {
    @NonNull
    private final Toolbar rootView;
    @NonNull
    public final Toolbar toolbar;

    private AccountToolbarBinding(@NonNull Toolbar rootView, @NonNull Toolbar toolbar) {
        this.rootView = rootView;
        this.toolbar = toolbar;
    }

    @Override
    @NonNull
    public Toolbar getRoot() {
        return rootView;
    }

    @NonNull
    public static AccountToolbarBinding bind(@NonNull View rootView) {
        // Throws ClassCastException when the view passed in is not a Toolbar.
        Toolbar toolbar = (Toolbar) rootView;
        return new AccountToolbarBinding(toolbar, toolbar);
    }
}
