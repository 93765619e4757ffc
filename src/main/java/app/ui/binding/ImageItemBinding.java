/*
 * Binds an image message row: bind finds the content frame and the image view by id, throws if
 * either is missing, and keeps the root as a plain View, so any root type is accepted.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import chat.view.ChatImageView;
import com.dalveren.foody.driver.th.R;

/**
 * View binding of layout chat_image_item_view (the bubble of an image message).
 */
public final class ImageItemBinding implements ViewBinding {

    @NonNull
    private final View rootView;
    @NonNull
    public final FrameLayout lyContent;
    @NonNull
    public final ChatImageView ivImage;

    private ImageItemBinding(@NonNull View rootView, @NonNull FrameLayout lyContent, @NonNull ChatImageView ivImage) {
        this.rootView = rootView;
        this.lyContent = lyContent;
        this.ivImage = ivImage;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static ImageItemBinding bind(@NonNull View rootView) {
        FrameLayout lyContent = rootView.findViewById(R.id.ly_content);
        ChatImageView ivImage = rootView.findViewById(R.id.iv_image);
        if (lyContent == null || ivImage == null) {
            // The message names only one id: ly_content when that view is missing, otherwise
            // iv_image; with both missing it still reports ly_content.
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(lyContent == null ? R.id.ly_content : R.id.iv_image));
        }
        return new ImageItemBinding(rootView, lyContent, ivImage);
    }
}
