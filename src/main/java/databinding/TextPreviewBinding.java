/*
 * Inflates the text_preview merge layout into a given parent and binds the list and progress bar
 * that land there. inflate attaches the views to parent and hands parent to bind. bind requires
 * both views and otherwise throws a NullPointerException naming the first missing id.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalveren.foody.driver.th.R;

/**
 * View binding of layout text_preview, a merge layout inflated into the text file preview.
 */
public final class TextPreviewBinding implements ViewBinding {
    @NonNull
    private final View rootView;
    @NonNull
    public final RecyclerView textList;
    @NonNull
    public final ProgressBar progressBar;

    private TextPreviewBinding(@NonNull View rootView, @NonNull RecyclerView textList, @NonNull ProgressBar progressBar) {
        this.rootView = rootView;
        this.textList = textList;
        this.progressBar = progressBar;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static TextPreviewBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // Attaching is required: a merge layout adds its children to parent directly.
        inflater.inflate(R.layout.text_preview, parent);
        // parent becomes the binding root, since the merge layout has no root view of its own.
        return bind(parent);
    }

    @NonNull
    public static TextPreviewBinding bind(@NonNull View rootView) {
        // id tracks the lookup in progress so the exception names the missing view, for example
        // R.id.progress_bar when only the list is found.
        int id = R.id.text_list;
        RecyclerView textList = ViewBindings.findChildViewById(rootView, id);
        if (textList != null) {
            id = R.id.progress_bar;
            ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
            if (progressBar != null) {
                return new TextPreviewBinding(rootView, textList, progressBar);
            }
        }
        throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
}
