/*
 * Binds a chat message notification: a title TextView and a content TextView. Unlike the other
 * data bindings, it writes the texts itself in its two setData overloads instead of through
 * generated binding expressions. One overload takes ChatMsgNotifyData and the other
 * V5ChatMsgNotifyData. Views are found once by mapBindings using a static id-to-slot table. The
 * ViewDataBinding hooks are all no-ops because nothing is left pending between setData calls.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import com.dalveren.foody.driver.im.data.ChatMsgNotifyData;
import com.dalveren.foody.driver.im.data.V5ChatMsgNotifyData;
import com.dalveren.foody.driver.th.R;

/**
 * Binding of the chat notify layouts (chat_msg_notify_layout, v5_chat_msg_notify_layout): the sender and the text
 * of a new message; either notify data can be bound.
 */
public abstract class ChatMsgNotifyBinding extends ViewDataBinding {
    /**
     * Maps view ids to slots in the array filled by mapBindings: notify_title to 1 and
     * notify_content to 2.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    @NonNull
    public final TextView notifyTitle;
    @NonNull
    public final TextView notifyContent;
    @Nullable
    protected ChatMsgNotifyData mData;
    /**
     * Kept separately from mData; setting one overload does not clear the other field.
     */
    @Nullable
    protected V5ChatMsgNotifyData mV5Data;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.notify_title, 1);
        sViewsWithIds.put(R.id.notify_content, 2);
    }

    /**
     * Asks mapBindings for a three-slot array, with slots 1 and 2 from sViewsWithIds, then hands
     * the array to the private constructor.
     */
    protected ChatMsgNotifyBinding(@Nullable DataBindingComponent component, @NonNull View root) {
        this(component, root, mapBindings(component, root, 3, null, sViewsWithIds));
    }

    private ChatMsgNotifyBinding(DataBindingComponent component, View root, Object[] bindings) {
        // Passes 0 observable fields, because no bound object is watched for changes.
        super(component, root, 0);
        this.notifyTitle = (TextView) bindings[1];
        this.notifyContent = (TextView) bindings[2];
        ((View) bindings[0]).setTag(null);
        // After the tag of the view in slot 0 is cleared, setRootTag records this binding on the
        // root so the library can find it from the view.
        setRootTag(root);
    }

    /**
     * Sets both texts at once; a null data shows empty strings in both views rather than leaving
     * the old text.
     */
    public void setData(@Nullable ChatMsgNotifyData data) {
        this.mData = data;
        notifyTitle.setText(data == null ? "" : data.getTitle());
        notifyContent.setText(data == null ? "" : data.getContent());
    }

    /**
     * Same handling as the other overload, but it stores into mV5Data, so getData does not see
     * values set here.
     */
    public void setData(@Nullable V5ChatMsgNotifyData data) {
        this.mV5Data = data;
        notifyTitle.setText(data == null ? "" : data.getTitle());
        notifyContent.setText(data == null ? "" : data.getContent());
    }

    /**
     * Returns only the ChatMsgNotifyData last set, or null; data set through the V5 overload is
     * not returned.
     */
    @Nullable
    public ChatMsgNotifyData getData() {
        return mData;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
    }

    @Override
    public void invalidateAll() {
    }

    @Override
    public boolean hasPendingBindings() {
        return false;
    }
}
