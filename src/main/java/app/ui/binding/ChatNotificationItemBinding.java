/*
 * Wraps one inflated notice row whose root view is itself the TextView, so the binding holds no
 * child views; inflate builds the row and getRoot hands back that same TextView.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.dalveren.foody.driver.th.R;

/**
 * View binding of layout chat_notification_item (the notice that the chat has ended).
 */
public final class ChatNotificationItemBinding implements ViewBinding {

    @NonNull
    private final TextView rootView;

    private ChatNotificationItemBinding(@NonNull TextView rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public TextView getRoot() {
        return rootView;
    }

    @NonNull
    public static ChatNotificationItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                                      boolean attachToParent) {
        // attachToRoot is false, so the inflater only uses parent to build layout params; the row
        // is added just when attachToParent is true and parent is non-null.
        View root = inflater.inflate(R.layout.chat_notification_item, parent, false);
        if (attachToParent && parent != null) {
            parent.addView(root);
        }
        return new ChatNotificationItemBinding((TextView) root);
    }
}
