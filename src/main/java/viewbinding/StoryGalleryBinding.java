/*
 * Finds the gallery's recycler view inside a view and keeps that view as root; inflate puts the
 * merge layout's children into the parent and binds the parent, so getRoot returns the parent.
 */
package viewbinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalveren.foody.driver.th.R;

/**
 * View binding of layout story_gallery, a merge layout inflated into the gallery view.
 */
public final class StoryGalleryBinding implements ViewBinding {
    @NonNull
    private final View rootView;
    @NonNull
    public final RecyclerView rvGallery;

    private StoryGalleryBinding(@NonNull View rootView, @NonNull RecyclerView rvGallery) {
        this.rootView = rootView;
        this.rvGallery = rvGallery;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    /** The layout is a merge, so it always goes into the parent. */
    @NonNull
    public static StoryGalleryBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent,
                                              boolean attachToParent) {
        // When a parent is given, the layout's children are attached to it, so attachToParent has
        // no effect.
        inflater.inflate(R.layout.story_gallery, parent);
        return bind(parent);
    }

    @NonNull
    public static StoryGalleryBinding bind(@NonNull View rootView) {
        RecyclerView rvGallery = ViewBindings.findChildViewById(rootView, R.id.rv_gallery);
        if (rvGallery == null) {
            // A layout without rv_gallery fails here with the resource's name, rather than later
            // with a null list.
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.rv_gallery));
        }
        return new StoryGalleryBinding(rootView, rvGallery);
    }
}
