/*
 * Binds the continue dialog layout: inflate builds it with no parent and hands it to bind, which
 * finds the consent slot and the continue button among the root's children and fails fast if
 * either is absent.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalveren.foody.driver.th.R;

/** View binding of layout cod_dialog: the slot for the consent page and the continue button. */
public final class CodDialogBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final FrameLayout slConsent;
    @NonNull
    public final Button btnContinue;

    private CodDialogBinding(@NonNull LinearLayout rootView, @NonNull FrameLayout slConsent, @NonNull Button btnContinue) {
        this.rootView = rootView;
        this.slConsent = slConsent;
        this.btnContinue = btnContinue;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static CodDialogBinding inflate(@NonNull LayoutInflater inflater) {
        // With a null parent the inflater creates no layout params for the root.
        return bind(inflater.inflate(R.layout.cod_dialog, null, false));
    }

    @NonNull
    public static CodDialogBinding bind(@NonNull View rootView) {
        // findChildViewById searches only inside the root's children, so a matching id on the root
        // itself is not returned.
        FrameLayout slConsent = ViewBindings.findChildViewById(rootView, R.id.sl_consent);
        Button btnContinue = ViewBindings.findChildViewById(rootView, R.id.btn_continue);
        if (slConsent == null || btnContinue == null) {
            throw new NullPointerException("Missing required view in layout cod_dialog");
        }
        return new CodDialogBinding((LinearLayout) rootView, slConsent, btnContinue);
    }
}
