/*
 * Inflates the action_sheet layout and wraps its LinearLayout root. Because the constructor is
 * private, inflate is the only way to get an instance.
 */
package databinding;

import android.view.LayoutInflater;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.dalveren.foody.driver.th.R;

/** View binding of layout action_sheet: the column the sheet's rows are added to. */
public final class ActionSheetBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    private ActionSheetBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActionSheetBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent is given, so the root's XML layout params are not applied until the caller
        // adds the root to a container.
        return new ActionSheetBinding((LinearLayout) inflater.inflate(R.layout.action_sheet, null, false));
    }
}
