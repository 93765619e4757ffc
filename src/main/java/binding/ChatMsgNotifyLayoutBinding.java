/*
 * Binds chat_msg_notify_layout by passing the component and root to ChatMsgNotifyBinding, which
 * does all of the work.
 */
package binding;

import android.view.View;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import app.ui.binding.ChatMsgNotifyBinding;

/** Binding of layout chat_msg_notify_layout (tag layout/chat_msg_notify_layout_0). */
public class ChatMsgNotifyLayoutBinding extends ChatMsgNotifyBinding {
    public ChatMsgNotifyLayoutBinding(@Nullable DataBindingComponent component, @NonNull View root) {
        super(component, root);
    }
}
