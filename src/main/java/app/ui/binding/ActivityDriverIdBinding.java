/*
 * Binds the driver id screen: a LinearLayout holding the id text, a barcode image and a copy
 * button. Unlike the other view bindings, the child views are found in bind and passed into the
 * constructor rather than looked up inside it. The only inflate overload inflates without a parent
 * and delegates to bind.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.dalveren.foody.driver.th.R;

/** Binding of layout activity_driver_id: the driver id, its barcode and the copy button. */
public final class ActivityDriverIdBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final TextView tvDriverId;
    @NonNull
    public final ImageView ivBarcode;
    @NonNull
    public final Button btnCopy;

    /**
     * Takes views that are already resolved, so the binding only stores them; all id lookups
     * happen in bind.
     */
    private ActivityDriverIdBinding(@NonNull LinearLayout rootView, @NonNull TextView tvDriverId,
                                    @NonNull ImageView ivBarcode, @NonNull Button btnCopy) {
        this.rootView = rootView;
        this.tvDriverId = tvDriverId;
        this.ivBarcode = ivBarcode;
        this.btnCopy = btnCopy;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * The null parent means the inflated root gets no parent layout params, and nothing is
     * attached; the caller must add getRoot to a window or container.
     */
    @NonNull
    public static ActivityDriverIdBinding inflate(@NonNull LayoutInflater inflater) {
        return bind(inflater.inflate(R.layout.activity_driver_id, null, false));
    }

    /**
     * Casts the root to LinearLayout, then resolves tv_driver_id, iv_barcode and btn_copy in that
     * argument order under it.
     */
    @NonNull
    public static ActivityDriverIdBinding bind(@NonNull View rootView) {
        return new ActivityDriverIdBinding((LinearLayout) rootView,
                rootView.findViewById(R.id.tv_driver_id),
                rootView.findViewById(R.id.iv_barcode),
                rootView.findViewById(R.id.btn_copy));
    }
}
