/*
 * Holds the About page's views and its two variables, the view model and the click handler, as the
 * base class that the layout's concrete binding extends. The views arrive once through the
 * constructor and never change. The variables are protected fields that only subclasses write,
 * because both setters are abstract and the getters just return the fields.
 */
package app.ui.binding;

import android.view.View;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import com.dalveren.android.base.roboto.widget.RobotoToolBar;
import com.dalveren.foody.driver.widgets.BadgeView;
import app.util.AboutViewModel;
import com.dalveren.foody.driver.about.AboutActivity;

/** Binding base of layout activity_about: the app version, the cache and log buttons and the new-version badge. */
public abstract class AboutBinding extends ViewDataBinding {
    @NonNull
    public final RobotoToolBar toolbar;
    @NonNull
    public final ImageView logoView;
    @NonNull
    public final TextView versionView;
    @NonNull
    public final TextView contentText;
    @NonNull
    public final Button btnClearCache;
    @NonNull
    public final Button btnReportLog;
    @NonNull
    public final BadgeView badgeView;
    @Nullable
    protected AboutViewModel mViewModel;
    @Nullable
    protected AboutActivity.ClickHandler mClickHandler;

    /**
     * localFieldCount is passed to ViewDataBinding, which sizes its slots for observed fields from
     * it. Each view is stored after super, so every final field is set exactly once.
     */
    protected AboutBinding(DataBindingComponent bindingComponent, View root, int localFieldCount, RobotoToolBar toolbar, ImageView logoView, TextView versionView, TextView contentText, Button btnClearCache, Button btnReportLog, BadgeView badgeView) {
        super(bindingComponent, root, localFieldCount);
        this.toolbar = toolbar;
        this.logoView = logoView;
        this.versionView = versionView;
        this.contentText = contentText;
        this.btnClearCache = btnClearCache;
        this.btnReportLog = btnReportLog;
        this.badgeView = badgeView;
    }

    public abstract void setViewModel(@Nullable AboutViewModel viewModel);

    /**
     * Returns null until a subclass has stored a view model; this getter never creates one.
     */
    @Nullable
    public AboutViewModel getViewModel() {
        return mViewModel;
    }

    public abstract void setClickHandler(@Nullable AboutActivity.ClickHandler clickHandler);

    @Nullable
    public AboutActivity.ClickHandler getClickHandler() {
        return mClickHandler;
    }
}
