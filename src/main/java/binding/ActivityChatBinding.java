/*
 * Connects the chat screen's views to its view model through the data binding framework. The
 * constructor maps the inflated tree into a twelve-slot array, passes the guide view, message list
 * and guide container up to the chat base binding, and keeps the other views as fields. Any change
 * sets every dirty bit and schedules a rebind. executeBindings then clears the bits and points
 * both jump-to-newest controls at the current view model's click handler. No LiveData is observed
 * here; rebinds come from setViewModel and invalidateAll.
 */
package binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import app.chat.store.ChatViewModel2;
import app.ui.binding.ChatLayoutBinding;
import chatlist.ChatRecyclerView;
import chatview.ChatContentLayout;
import chatview.ChatSendView;
import com.dalveren.foody.driver.th.R;

/**
 * Binding of layout activty_chat: the bar container, the message area with its list and its jump-to-newest
 * controls, the input bar, the chat-ended tip, the quick reply container and the first-use guide. Its view
 * model takes the clicks of the jump-to-newest controls. The message list is the list the guide stands in for.
 */
public class ActivityChatBinding extends ChatLayoutBinding {
    /**
     * Maps each layout id to its slot in the array that mapBindings fills. Slot 0 is the root, so
     * the ids take slots 1 to 11 and the array size passed below must stay 12.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.fl_head_container, 1);
        sViewsWithIds.put(R.id.fl_chat_content, 2);
        sViewsWithIds.put(R.id.rv_chat, 3);
        sViewsWithIds.put(R.id.tv_unread_msg, 4);
        sViewsWithIds.put(R.id.iv_back_bottom, 5);
        sViewsWithIds.put(R.id.ly_chat_send_view, 6);
        sViewsWithIds.put(R.id.ll_chat_end_view_container, 7);
        sViewsWithIds.put(R.id.tv_chat_end_tip, 8);
        sViewsWithIds.put(R.id.quick_reply_container, 9);
        sViewsWithIds.put(R.id.chat_guidance_view, 10);
        sViewsWithIds.put(R.id.guide_container, 11);
    }

    @NonNull
    public final FrameLayout flHeadContainer;
    @NonNull
    public final ChatContentLayout flChatContent;
    @NonNull
    public final ChatRecyclerView rvChat;
    @NonNull
    public final TextView tvUnreadMsg;
    @NonNull
    public final ImageView ivToBottom;
    @NonNull
    public final ChatSendView lyChatSendView;
    @NonNull
    public final LinearLayout llChatEndViewContainer;
    @NonNull
    public final TextView tvChatEndTip;
    @NonNull
    public final FrameLayout quickReplyContainer;
    @Nullable
    protected ChatViewModel2 mViewModel;
    /**
     * All bits set means everything needs binding, so the binding starts dirty and the first pass
     * binds the views.
     */
    private long mDirtyFlags = -1L;

    public ActivityChatBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, null, sViewsWithIds));
    }

    private ActivityChatBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 is the count of observed fields; this binding registers none.
        super(bindingComponent, root, 0, (View) bindings[10], (ChatRecyclerView) bindings[3], (FrameLayout) bindings[11]);
        ((View) bindings[0]).setTag(null);
        this.flHeadContainer = (FrameLayout) bindings[1];
        this.flChatContent = (ChatContentLayout) bindings[2];
        this.rvChat = (ChatRecyclerView) bindings[3];
        this.tvUnreadMsg = (TextView) bindings[4];
        this.ivToBottom = (ImageView) bindings[5];
        this.lyChatSendView = (ChatSendView) bindings[6];
        this.llChatEndViewContainer = (LinearLayout) bindings[7];
        this.tvChatEndTip = (TextView) bindings[8];
        this.quickReplyContainer = (FrameLayout) bindings[9];
        // Stores this binding on the root view so the binding can be found from that view again.
        setRootTag(root);
        invalidateAll();
    }

    public void setViewModel(@Nullable ChatViewModel2 viewModel) {
        this.mViewModel = viewModel;
        invalidateAll();
    }

    @Nullable
    public ChatViewModel2 getViewModel() {
        return mViewModel;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = -1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Rejects every variable id, so the view model can only be set through setViewModel.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
        ChatViewModel2 viewModel = mViewModel;
        // A null view model clears both listeners. One listener serves both controls, so
        // onViewClick must use the clicked view it receives to tell them apart.
        View.OnClickListener onViewClick = viewModel == null ? null : viewModel::onViewClick;
        ivToBottom.setOnClickListener(onViewClick);
        tvUnreadMsg.setOnClickListener(onViewClick);
    }
}
