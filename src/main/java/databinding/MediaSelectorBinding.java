/*
 * Holds typed references to the media_selector screen's root LinearLayout and six child views:
 * header, back button, title, picture icon, gallery list and bottom bar. inflate creates the tree,
 * optionally attaches it, and passes the root to bind. bind looks the views up one by one and
 * builds the binding only if all six are found. A missing view ends binding with a
 * NullPointerException that names the first id not found.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalveren.foody.driver.th.R;
import com.dalveren.sz.drc.bottombar.SelectorBottomBarView;
import com.dalveren.sz.drc.gallery.StoryGalleryView;

/**
 * View binding of layout media_selector (the media selector screen).
 */
public final class MediaSelectorBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final RelativeLayout mediaHeader;
    @NonNull
    public final ImageView pickerBackBtn;
    @NonNull
    public final TextView picTitleTv;
    @NonNull
    public final ImageView iconTakePicture;
    @NonNull
    public final StoryGalleryView picRv;
    @NonNull
    public final SelectorBottomBarView mediaBottomLayout;

    private MediaSelectorBinding(@NonNull LinearLayout rootView, @NonNull RelativeLayout mediaHeader,
                                 @NonNull ImageView pickerBackBtn, @NonNull TextView picTitleTv,
                                 @NonNull ImageView iconTakePicture, @NonNull StoryGalleryView picRv,
                                 @NonNull SelectorBottomBarView mediaBottomLayout) {
        this.rootView = rootView;
        this.mediaHeader = mediaHeader;
        this.pickerBackBtn = pickerBackBtn;
        this.picTitleTv = picTitleTv;
        this.iconTakePicture = iconTakePicture;
        this.picRv = picRv;
        this.mediaBottomLayout = mediaBottomLayout;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Shortcut with no parent: the tree is not attached and gets no layout params from a parent.
     */
    @NonNull
    public static MediaSelectorBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static MediaSelectorBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                               boolean attachToParent) {
        // Attach false returns the layout root, which bind searches, instead of the parent.
        View root = inflater.inflate(R.layout.media_selector, parent, false);
        if (attachToParent) {
            // Only when attachToParent is true; parent must then be non-null.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static MediaSelectorBinding bind(@NonNull View rootView) {
        // id always holds the id of the lookup in progress, so after a failed lookup it names the
        // view that was missing.
        int id = R.id.media_header;
        // findChildViewById searches below rootView, not rootView itself.
        RelativeLayout mediaHeader = ViewBindings.findChildViewById(rootView, id);
        if (mediaHeader != null) {
            id = R.id.picker_back_btn;
            ImageView pickerBackBtn = ViewBindings.findChildViewById(rootView, id);
            if (pickerBackBtn != null) {
                id = R.id.pic_title_tv;
                TextView picTitleTv = ViewBindings.findChildViewById(rootView, id);
                if (picTitleTv != null) {
                    id = R.id.icon_take_picture;
                    ImageView iconTakePicture = ViewBindings.findChildViewById(rootView, id);
                    if (iconTakePicture != null) {
                        id = R.id.pic_rv;
                        StoryGalleryView picRv = ViewBindings.findChildViewById(rootView, id);
                        if (picRv != null) {
                            id = R.id.media_bottom_layout;
                            SelectorBottomBarView mediaBottomLayout = ViewBindings.findChildViewById(rootView, id);
                            if (mediaBottomLayout != null) {
                                // All six views were found; the cast still requires a LinearLayout
                                // root.
                                return new MediaSelectorBinding((LinearLayout) rootView, mediaHeader, pickerBackBtn,
                                        picTitleTv, iconTakePicture, picRv, mediaBottomLayout);
                            }
                        }
                    }
                }
            }
        }
        // Reached on the first null result, with id left at that lookup; for example, if
        // media_header and picker_back_btn are found but pic_title_tv is not, id is
        // R.id.pic_title_tv and the message names it.
        throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
}
