/*
 * Binds the panel's two inputs: bind casts the root to LinearLayout, and the constructor looks up
 * the two EditText fields by id; there is no inflate, so the caller supplies an already inflated
 * view.
 */
package app.ui.binding;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.dalveren.foody.driver.th.R;

/** View binding of layout layout_non_peak_settings: the ping settings outside peak hours. */
public final class NonPeakSettingsBinding implements ViewBinding {

    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final EditText etMaxFailure;
    @NonNull
    public final EditText etInterval;

    private NonPeakSettingsBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
        // Both lookups search the whole tree below the root, so the inputs may sit at any depth.
        this.etMaxFailure = rootView.findViewById(R.id.etMaxFailure);
        this.etInterval = rootView.findViewById(R.id.etInterval);
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static NonPeakSettingsBinding bind(@NonNull View rootView) {
        return new NonPeakSettingsBinding((LinearLayout) rootView);
    }
}
