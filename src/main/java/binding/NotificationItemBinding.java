/*
 * Binds the notification item layout; it has no variables or bound views, so the shared base class
 * does all the work.
 */
package binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

/** Binding of layout notification_item. */
public class NotificationItemBinding extends PlainLayoutBinding {

    public NotificationItemBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root);
    }
}
