/*
 * Maps the camera view and the tip text of the slc layout into public fields and binds no
 * variables. invalidateAll only requests a rebind, which does nothing because executeBindings is
 * empty, and hasPendingBindings always answers false.
 */
package binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.dalveren.foody.driver.th.R;
import com.otaliastudios.cameraview.CameraView;

/** Binding of layout activity_slc: the front camera and the tip above it. */
public class ActivitySlcBinding extends ViewDataBinding {
    /**
     * There are no included layouts, so mapBindings receives null for them.
     */
    @Nullable
    private static final IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // The root takes slot 0 of the mapped array, the camera view slot 1 and the tip slot 2,
        // giving the 3 slots requested in the constructor.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.camera_view, 1);
        sViewsWithIds.put(R.id.tv_tip, 2);
    }

    @NonNull
    public final CameraView cameraView;
    @NonNull
    public final TextView tvTip;

    public ActivitySlcBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private ActivitySlcBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        ((View) bindings[0]).setTag(null);
        // The fields read the same slots the map gave their ids, so the map and these casts must
        // change together.
        this.cameraView = (CameraView) bindings[1];
        this.tvTip = (TextView) bindings[2];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        return false;
    }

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
    }
}
