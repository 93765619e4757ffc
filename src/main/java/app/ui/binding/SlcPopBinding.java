/*
 * Holds the views of the pop layout: a countdown text, a cancel-order text, a Lottie animation
 * view and a close button. `inflate` inflates `slc_pop` without a parent and passes the root to
 * `bind`. `bind` casts that root to `LinearLayout` and looks up the four children by id, and the
 * constructor only stores them.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.dalveren.foody.driver.th.R;

/** Binding of layout slc_pop: the face-check (SLC) task pop with its countdown and drop-order button. */
public final class SlcPopBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final TextView countdownText;
    @NonNull
    public final TextView cancelOrder;
    @NonNull
    public final LottieAnimationView lottieView;
    @NonNull
    public final View closeButton;

    private SlcPopBinding(@NonNull LinearLayout rootView, @NonNull TextView countdownText, @NonNull TextView cancelOrder,
            @NonNull LottieAnimationView lottieView, @NonNull View closeButton) {
        this.rootView = rootView;
        this.countdownText = countdownText;
        this.cancelOrder = cancelOrder;
        this.lottieView = lottieView;
        this.closeButton = closeButton;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SlcPopBinding inflate(@NonNull LayoutInflater inflater) {
        // With a null parent, `LayoutInflater` drops the root's `layout_*` attributes. Whoever
        // adds this view to a window or container must therefore supply its layout params.
        return bind(inflater.inflate(R.layout.slc_pop, null, false));
    }

    @NonNull
    public static SlcPopBinding bind(@NonNull View rootView) {
        // The children are looked up without checks, so an id missing from the layout leaves a
        // null in that field.
        return new SlcPopBinding((LinearLayout) rootView, rootView.findViewById(R.id.countdownText),
                rootView.findViewById(R.id.cancelOrder), rootView.findViewById(R.id.lottieView),
                rootView.findViewById(R.id.closeButton));
    }
}
