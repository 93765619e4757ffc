/*
 * Abstract data-binding base for the system settings screen: it holds the toolbar and three
 * permission rows, each a row view paired with its `SwitchCompat`, for camera, album and drawing
 * over other apps. It also carries three bound variables: a view model, a back navigator and the
 * activity itself. The constructor passes the `ViewDataBinding` arguments up and stores the views.
 * Each variable has an abstract setter and a getter that reads its protected field.
 */
package app.ui.binding;

import android.view.View;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.appcompat.widget.SwitchCompat;
import androidx.lifecycle.LifecycleOwner;
import com.dalveren.android.base.roboto.widget.RobotoToolBar;
import locale.language.SystemSettingsViewModel;
import com.dalveren.foody.driver.setting.SystemSettingsActivity;

/** Binding base of layout activity_system_settings: a switch for each permission the app asks for. */
public abstract class SystemSettingsBinding extends ViewDataBinding {
    @NonNull
    public final RobotoToolBar toolbar;
    @NonNull
    public final View accessCamera;
    @NonNull
    public final SwitchCompat switchAccessCamera;
    @NonNull
    public final View accessAlbum;
    @NonNull
    public final SwitchCompat switchAccessAlbum;
    @NonNull
    public final View displayOverOtherApps;
    @NonNull
    public final SwitchCompat switchDisplayOverOtherApps;
    /**
     * Null until `setViewModel` runs, and the getter returns this field as is.
     */
    @Nullable
    protected SystemSettingsViewModel mViewModel;
    /**
     * Reached from the layout for the toolbar's back action, and null until `setBackNavigator`
     * runs.
     */
    @Nullable
    protected SystemSettingsActivity.BackNavigator mBackNavigator;
    /**
     * The activity bound into the layout, so layout expressions can call into it. It is null until
     * `setActivity` runs.
     */
    @Nullable
    protected SystemSettingsActivity mActivity;

    /**
     * Each row view is followed by its switch, and a subclass must keep that pairing and order
     * when calling.
     */
    protected SystemSettingsBinding(DataBindingComponent bindingComponent, View root, int localFieldCount, RobotoToolBar toolbar, View accessCamera, SwitchCompat switchAccessCamera, View accessAlbum, SwitchCompat switchAccessAlbum, View displayOverOtherApps, SwitchCompat switchDisplayOverOtherApps) {
        super(bindingComponent, root, localFieldCount);
        this.toolbar = toolbar;
        this.accessCamera = accessCamera;
        this.switchAccessCamera = switchAccessCamera;
        this.accessAlbum = accessAlbum;
        this.switchAccessAlbum = switchAccessAlbum;
        this.displayOverOtherApps = displayOverOtherApps;
        this.switchDisplayOverOtherApps = switchDisplayOverOtherApps;
    }

    /**
     * Abstract so the concrete binding can store the model and refresh the expressions that depend
     * on it.
     */
    public abstract void setViewModel(@Nullable SystemSettingsViewModel viewModel);

    @Nullable
    public SystemSettingsViewModel getViewModel() {
        return mViewModel;
    }

    /**
     * Same contract as `setViewModel`: a subclass stores the navigator into `mBackNavigator`.
     */
    public abstract void setBackNavigator(@Nullable SystemSettingsActivity.BackNavigator backNavigator);

    @Nullable
    public SystemSettingsActivity.BackNavigator getBackNavigator() {
        return mBackNavigator;
    }

    /**
     * Same contract again: the stored activity is what `getActivity` returns.
     */
    public abstract void setActivity(@Nullable SystemSettingsActivity activity);

    @Nullable
    public SystemSettingsActivity getActivity() {
        return mActivity;
    }
}
