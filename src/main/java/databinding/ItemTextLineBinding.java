/*
 * Wraps the item_text_line layout, whose only view is a TextView at the root. inflate creates it,
 * optionally attaches it and passes it to bind, which casts the root and stores it twice.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.dalveren.foody.driver.th.R;

/**
 * View binding of layout item_text_line, one line of a previewed text file.
 */
public final class ItemTextLineBinding implements ViewBinding {
    @NonNull
    private final TextView rootView;
    @NonNull
    public final TextView textLine;

    private ItemTextLineBinding(@NonNull TextView rootView, @NonNull TextView textLine) {
        this.rootView = rootView;
        this.textLine = textLine;
    }

    @Override
    @NonNull
    public TextView getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemTextLineBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                              boolean attachToParent) {
        // Attach false returns the TextView itself rather than the parent.
        View root = inflater.inflate(R.layout.item_text_line, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemTextLineBinding bind(@NonNull View rootView) {
        // @NonNull is not enforced at runtime, so a null root is rejected here with a named
        // exception.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }
        TextView textLine = (TextView) rootView;
        // rootView and textLine are the same object, so getRoot and textLine can be used
        // interchangeably.
        return new ItemTextLineBinding(textLine, textLine);
    }
}
