package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.dalveren.android.base.roboto.widget.RobotoToolBar;

/** Data-binding base of layout base_title_bar, the title bar that screens include: its toolbar. */
public abstract class BaseTitleBarBinding extends ViewDataBinding {
    @NonNull
    public final RobotoToolBar toolbar;

    protected BaseTitleBarBinding(Object _bindingComponent, View _root, int _localFieldCount, RobotoToolBar toolbar) {
        super(_bindingComponent, _root, _localFieldCount);
        this.toolbar = toolbar;
    }
}
