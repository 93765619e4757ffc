/*
 * Abstract data-binding base holding a Button and a ToggleButton passed in by a subclass
 * constructor, plus a bindable ToggleViewModel whose setter the subclass implements.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import app.viewmodel.detail.ToggleViewModel;

public abstract class ToggleBinding extends ViewDataBinding {

    @NonNull
    public final Button button;
    @NonNull
    public final ToggleButton toggleButton;
    @Bindable
    public ToggleViewModel mViewModel;


    /**
     * _localFieldCount goes to ViewDataBinding unchanged; the two views are stored exactly as
     * given.
     */
    public ToggleBinding(Object _bindingComponent, View _root, int _localFieldCount, Button button, ToggleButton toggleButton) {
        super(_bindingComponent, _root, _localFieldCount);
        this.button = button;
        this.toggleButton = toggleButton;
    }

    public abstract void setViewModel(@Nullable ToggleViewModel viewModel);

}
