/*
 * Holds the two text views of a notification card and one bindable item model; setItem is left to
 * a subclass, and getItem returns mItem, which is null until the subclass sets it.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.dalveren.android.base.roboto.widget.RobotoTextView;

import simplenotify.ItemViewModel;

/** Data-binding base of layout simple_notify_layout: a card with two lines of text and its item. */
public abstract class ItemCardBinding extends ViewDataBinding {
    @NonNull
    public final RobotoTextView firstTextView;

    @NonNull
    public final RobotoTextView secondTextView;

    @Bindable
    protected ItemViewModel mItem;

    /**
     * The underscore-prefixed parameters go straight to the base constructor; only the two text
     * views are stored here.
     */
    protected ItemCardBinding(Object _bindingComponent, View _root, int _localFieldCount,
            RobotoTextView firstTextView, RobotoTextView secondTextView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.firstTextView = firstTextView;
        this.secondTextView = secondTextView;
    }

    public abstract void setItem(@Nullable ItemViewModel item);

    @Nullable
    public ItemViewModel getItem() {
        return mItem;
    }
}
