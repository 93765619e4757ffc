/*
 * Gives the v5 chat message notice layout its own binding class; construction and binding come
 * from ChatMsgNotifyBinding, which receives the root as given.
 */
package binding;

import android.view.View;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import app.ui.binding.ChatMsgNotifyBinding;

/** Binding of layout v5_chat_msg_notify_layout (tag layout/v5_chat_msg_notify_layout_0). */
public class V5ChatMsgNotifyLayoutBinding extends ChatMsgNotifyBinding {
    public V5ChatMsgNotifyLayoutBinding(@Nullable DataBindingComponent component, @NonNull View root) {
        super(component, root);
    }
}
