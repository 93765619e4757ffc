/*
 * Abstract data-binding base for a row layout with a toggleable text view and three text views.
 * The row is driven by an ActionContent model and a nullable enabled flag. A subclass supplies the
 * views once through the constructor and implements the two setters that write the @Bindable
 * fields and trigger rebinding.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.dalveren.android.base.roboto.widget.RobotoTextView;
import com.dalveren.android.widgets.toggleabletextview.ToggleableTextView;
import actiondata.ActionContent;

public abstract class ToggleableTextBinding extends ViewDataBinding {
    @NonNull
    public final LinearLayout rootLayout;
    @NonNull
    public final ToggleableTextView toggleText;
    @NonNull
    public final RobotoTextView titleText;
    @NonNull
    public final RobotoTextView subtitleText;
    @NonNull
    public final RobotoTextView actionText;
    /**
     * Changes only through setModel; writing it directly bypasses rebinding.
     */
    @Bindable
    public ActionContent mModel;
    /**
     * A boxed Boolean, so it can be null as well as true or false, and binding expressions must
     * handle the null case.
     */
    @Bindable
    public Boolean mEnabled;
    
    /**
     * The five views are stored in parameter order, so a subclass must pass them in exactly this
     * sequence.
     */
    public ToggleableTextBinding(Object _bindingComponent, View _root, int _localFieldCount
        , LinearLayout rootLayout
        , ToggleableTextView toggleText
        , RobotoTextView titleText
        , RobotoTextView subtitleText
        , RobotoTextView actionText
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.rootLayout = rootLayout;
        this.toggleText = toggleText;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.actionText = actionText;
    }
    
    /**
     * Implementations store the model in mModel and request a rebind; null is accepted.
     */
    public abstract void setModel(@Nullable ActionContent model);
    
    /**
     * Implementations store the flag in mEnabled; null is passed through as-is.
     */
    public abstract void setEnabled(@Nullable Boolean enabled);
}
