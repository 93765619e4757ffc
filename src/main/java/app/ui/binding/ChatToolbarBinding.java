/*
 * Binds the chat toolbar through the data-binding base without any variables or expressions. The
 * static id table tells mapBindings which slot each id'd view goes in, the private constructor
 * casts those slots into fields, and inflate ties the two together. The overrides that would track
 * and run bindings do nothing, so the binding only holds view references.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import chat.view.ChatOrderInfoView;
import com.dalveren.foody.driver.th.R;

/** Binding of layout chat_toolbar: back, the other side's name, the order line and tag, and the call button. */
public class ChatToolbarBinding extends ViewDataBinding {
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // Maps each view id to its slot in the bindings array; slot 0 is left out of the table and
        // is read by the constructor as toolbar.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.iv_back, 1);
        sViewsWithIds.put(R.id.tv_name, 2);
        sViewsWithIds.put(R.id.order_info_view, 3);
        sViewsWithIds.put(R.id.tv_order_tag, 4);
        sViewsWithIds.put(R.id.iv_phone, 5);
    }

    @NonNull
    public final View toolbar;
    @NonNull
    public final ImageView ivBack;
    @NonNull
    public final TextView tvName;
    @NonNull
    public final ChatOrderInfoView orderInfoView;
    @NonNull
    public final TextView tvOrderTag;
    @NonNull
    public final ImageView ivPhone;

    public ChatToolbarBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The array size 6 covers slots 0 to 5, so any new id added to the table needs a larger
        // count here.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, null, sViewsWithIds));
    }

    private ChatToolbarBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 tells the base there are no observed fields, which is why onFieldChange has
        // nothing to react to.
        super(bindingComponent, root, 0);
        this.toolbar = (View) bindings[0];
        // The tag has served its purpose once mapBindings has placed the view, so it is cleared.
        this.toolbar.setTag(null);
        this.ivBack = (ImageView) bindings[1];
        this.tvName = (TextView) bindings[2];
        this.orderInfoView = (ChatOrderInfoView) bindings[3];
        this.tvOrderTag = (TextView) bindings[4];
        this.ivPhone = (ImageView) bindings[5];
        // Stores this binding on the root so the data-binding library can find it from the view
        // later.
        setRootTag(root);
    }

    @NonNull
    public static ChatToolbarBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.chat_toolbar, parent, false);
        if (attachToParent && parent != null) {
            parent.addView(root);
        }
        return new ChatToolbarBinding(null, root);
    }

    @Override
    public void invalidateAll() {
    }

    @Override
    public boolean hasPendingBindings() {
        return false;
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
}
