/*
 * Binds the navigation settings screen to a NavigationAppViewModel and a click handler. Either
 * setter sets every dirty bit and schedules a rebind. The first pass that has a view model fills
 * the radio group with one button per entry from getApps and checks the one equal to the current
 * selection. Later passes leave the group as it was built. The toolbar's back button and the save
 * button call the handler's onBackClicked and onSaveClicked.
 */
package binding;

import android.util.SparseIntArray;
import android.view.View;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import com.dalveren.foody.driver.th.R;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import com.dalveren.android.base.roboto.widget.RobotoToolBar;
import locale.language.NavigationAppViewModel;
import com.dalveren.foody.driver.setting.NavigationSettingsActivity;

/** Binding of layout activity_navigation_settings: its views by id; setting a variable binds them again. */
public class ActivityNavigationSettingsBinding extends app.ui.binding.ActivityNavigationSettingsBinding {
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    private long mDirtyFlags = -1L;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.toolbar, 1);
        sViewsWithIds.put(R.id.navigation_app_group, 2);
        sViewsWithIds.put(R.id.btn_save_navigation, 3);
    }

    public ActivityNavigationSettingsBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Four slots: the root plus the toolbar, group and save button ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, null, sViewsWithIds));
    }

    private ActivityNavigationSettingsBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (RobotoToolBar) bindings[1], (RadioGroup) bindings[2], (Button) bindings[3]);
        ((View) bindings[0]).setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void setViewModel(@Nullable NavigationAppViewModel viewModel) {
        this.mViewModel = viewModel;
        invalidateAll();
    }

    @Override
    public void setClickHandler(@Nullable NavigationSettingsActivity.NavigationClickHandler clickHandler) {
        this.mClickHandler = clickHandler;
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = -1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Every variable id is refused; use the typed setters.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
        NavigationAppViewModel viewModel = mViewModel;
        NavigationSettingsActivity.NavigationClickHandler handler = mClickHandler;
        // Buttons are built only while the group is empty. A later rebind or a new view model
        // therefore adds no duplicates and does not change which button is checked.
        if (viewModel != null && navigationAppGroup.getChildCount() == 0) {
            // One choice an app, named by its package; picking one only selects it until saved.
            for (String app : viewModel.getApps()) {
                RadioButton button = new RadioButton(getRoot().getContext());
                button.setId(View.generateViewId());
                // The tag keeps the app value, which the click listener reads back and passes to
                // select.
                button.setTag(app);
                // Only a value equal to NavigationAppViewModel.WAZE shows Waze; every other entry,
                // whatever it holds, shows Google Maps.
                button.setText(app.equals(NavigationAppViewModel.WAZE) ? "Waze" : "Google Maps");
                button.setChecked(app.equals(viewModel.getSelected().getValue()));
                button.setOnClickListener(v -> viewModel.select((String) v.getTag()));
                navigationAppGroup.addView(button);
            }
        }
        // A null handler leaves any listeners set in an earlier pass in place.
        if (handler != null) {
            toolbar.setNavigationOnClickListener(v -> handler.onBackClicked());
            btnSaveNavigation.setOnClickListener(v -> handler.onSaveClicked());
        }
    }
}
