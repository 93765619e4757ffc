/*
 * Holds a chat item's root, its content text and its `ChatImageView`. `bind` casts the given root
 * to `LinearLayout` and looks both children up by id, and the constructor only stores the three
 * references.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import chat.view.ChatImageView;
import com.dalveren.foody.driver.th.R;

/**
 * View binding of layout chat_deliveried_item_view (a message of a title text and an image).
 */
public final class TextItemBinding implements ViewBinding {

    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final TextView tvContent;
    @NonNull
    public final ChatImageView ivImage;

    private TextItemBinding(@NonNull LinearLayout rootView, @NonNull TextView tvContent, @NonNull ChatImageView ivImage) {
        this.rootView = rootView;
        this.tvContent = tvContent;
        this.ivImage = ivImage;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static TextItemBinding bind(@NonNull View rootView) {
        // An id missing from the layout gives a null field rather than an exception. A root that
        // is not a `LinearLayout` throws `ClassCastException`.
        return new TextItemBinding((LinearLayout) rootView, rootView.findViewById(R.id.tv_content),
                rootView.findViewById(R.id.iv_image));
    }
}
