/*
 * Binds the two-button dialog layout: inflate builds it with no parent, and bind casts the root to
 * LinearLayout and looks up the title, message, check box and both buttons by id before storing
 * them.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import com.dalveren.foody.driver.th.R;

/** View binding of layout dialog: a title, a message, a "don't show again" box and two buttons. */
public final class DialogBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final TextView titleMessageTitle;
    @NonNull
    public final TextView titleMessageContent;
    @NonNull
    public final CheckBox checkBox;
    @NonNull
    public final Button negative;
    @NonNull
    public final Button positive;

    private DialogBinding(@NonNull LinearLayout rootView, @NonNull TextView titleMessageTitle, @NonNull TextView titleMessageContent, @NonNull CheckBox checkBox, @NonNull Button negative, @NonNull Button positive) {
        this.rootView = rootView;
        this.titleMessageTitle = titleMessageTitle;
        this.titleMessageContent = titleMessageContent;
        this.checkBox = checkBox;
        this.negative = negative;
        this.positive = positive;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogBinding inflate(@NonNull LayoutInflater inflater) {
        // A null parent means the root gets no layout params from the inflater.
        return bind(inflater.inflate(R.layout.dialog, null, false));
    }

    @NonNull
    public static DialogBinding bind(@NonNull View rootView) {
        // findViewById searches the root and all its descendants; the results go to the
        // constructor in parameter order, so swapping negative and positive here would still
        // compile but swap the two button fields.
        return new DialogBinding((LinearLayout) rootView, rootView.findViewById(R.id.title_message_title),
            rootView.findViewById(R.id.title_message_content), rootView.findViewById(R.id.check_box),
            rootView.findViewById(R.id.negative), rootView.findViewById(R.id.positive));
    }
}
