/*
 * Each method passes its arguments unchanged to the matching top-level function of
 * BindingAdapters.kt, so Java callers get plain static calls. The private constructor stops
 * instances from being made.
 */
package app.binding;

import android.widget.CompoundButton;
import android.widget.Switch;

import com.dalveren.android.base.roboto.widget.RobotoTextView;

/** Static entry points to the binding adapters of BindingAdapters.kt. */
public final class BindingAdapters {
    private BindingAdapters() {
    }

    public static void bindFleetType(RobotoTextView view, int fleetType) {
        BindingAdaptersKt.bindFleetType(view, fleetType);
    }

    public static void bindChecked(Switch view, Boolean checked) {
        BindingAdaptersKt.bindChecked(view, checked);
    }

    public static void bindOnCheckedChangeListener(Switch view, CompoundButton.OnCheckedChangeListener listener) {
        BindingAdaptersKt.bindOnCheckedChangeListener(view, listener);
    }
}
