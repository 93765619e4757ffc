/*
 * Connects the about screen's layout to an AboutViewModel and a click handler. The constructor
 * maps the root and seven id'd views into eight slots, hands the seven to the parent binding, then
 * marks everything dirty. Each setter stores its value and invalidates the whole binding. The next
 * executeBindings writes the version name and attaches the back, clear-cache and report-log
 * listeners from whatever values are held then. The dirty flags serve only as an all-or-nothing
 * pending marker.
 */
package binding;

import android.util.SparseIntArray;
import android.view.View;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import com.dalveren.foody.driver.th.R;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import com.dalveren.android.base.roboto.widget.RobotoToolBar;
import com.dalveren.foody.driver.widgets.BadgeView;
import app.util.AboutViewModel;
import com.dalveren.foody.driver.about.AboutActivity;

/** Binding of layout activity_about: its views by id; setting a variable binds them again. */
public class ActivityAboutBinding extends app.ui.binding.AboutBinding {
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    /**
     * All bits set means a full bind is pending; zero means the views match the held values.
     */
    private long mDirtyFlags = -1L;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.toolbar, 1);
        sViewsWithIds.put(R.id.logo_view, 2);
        sViewsWithIds.put(R.id.version_view, 3);
        sViewsWithIds.put(R.id.content_text, 4);
        sViewsWithIds.put(R.id.btn_clear_cache, 5);
        sViewsWithIds.put(R.id.btn_report_log, 6);
        sViewsWithIds.put(R.id.badge_view, 7);
    }

    public ActivityAboutBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Slot 0 is the root; slots 1 to 7 follow the ids in sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, null, sViewsWithIds));
    }

    private ActivityAboutBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (RobotoToolBar) bindings[1], (ImageView) bindings[2], (TextView) bindings[3], (TextView) bindings[4], (Button) bindings[5], (Button) bindings[6], (BadgeView) bindings[7]);
        ((View) bindings[0]).setTag(null);
        // setRootTag lets the binding be found from its root view later.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void setViewModel(@Nullable AboutViewModel viewModel) {
        this.mViewModel = viewModel;
        invalidateAll();
    }

    @Override
    public void setClickHandler(@Nullable AboutActivity.ClickHandler clickHandler) {
        this.mClickHandler = clickHandler;
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Flags change under the binding's own lock, so a setter and a running executeBindings see
        // one value.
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

    /**
     * No variable id is recognised, so values arrive only through the typed setters.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // Flags are cleared before the values are read, so a setter called during this pass
            // leaves the binding pending again.
            mDirtyFlags = 0;
        }
        AboutViewModel viewModel = mViewModel;
        AboutActivity.ClickHandler handler = mClickHandler;
        // With no view model, the version text keeps whatever it last showed.
        if (viewModel != null) versionView.setText(viewModel.getVersionName());
        // The listeners capture the handler read above, so a new handler takes effect only through
        // the rebind that setClickHandler requests.
        if (handler != null) {
            toolbar.setNavigationOnClickListener(v -> handler.onBackClick());
            btnClearCache.setOnClickListener(v -> handler.onPrimaryClick());
            btnReportLog.setOnClickListener(v -> handler.onSecondaryClick());
        }
    }
}
