/*
 * Attaches one ClickAndSelectListener to the tracking screen's three spinners and two buttons.
 * setListener and setVariable with id 7 store the listener and set dirty bit 0x1, while
 * invalidateAll sets bit 0x2. executeBindings takes and clears the flags under the lock, then
 * reattaches the listener whenever either bit is set.
 */
package binding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.dalveren.foody.driver.test.tracker.view.TrackingActivity;

/** Binding of layout activity_tracking: the listener takes the spinners' selections and the buttons' clicks. */
public class ActivityTrackingBinding extends app.ui.binding.ActivityTrackingBinding {
    // flag 0 (0x1): listener, flag 1 (0x2): invalidateAll
    private long mDirtyFlags = 0xffffffffffffffffL;

    public ActivityTrackingBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Twelve slots with no id map, so every slot comes from the layout's tagged views; slot 0
        // is the root.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, null, null));
    }

    private ActivityTrackingBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (Spinner) bindings[1], (Spinner) bindings[2], (Spinner) bindings[3],
                (View) bindings[4], (EditText) bindings[5], (EditText) bindings[6], (EditText) bindings[7],
                (EditText) bindings[8], (EditText) bindings[9], (Button) bindings[10], (Button) bindings[11]);
        // Clears the tag on every mapped view, the root included, before setRootTag tags the root
        // for this binding.
        for (Object view : bindings) {
            ((View) view).setTag(null);
        }
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Sets only bit 0x2, yet executeBindings tests the mask 0x3, so this alone is enough
            // to reattach the listener.
            mDirtyFlags = 0x2L;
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
        // Id 7 is the listener variable and the only one handled; any other id returns false.
        if (7 == variableId) {
            setListener((TrackingActivity.ClickAndSelectListener) variable);
            return true;
        }
        return false;
    }

    @Override
    public void setListener(@Nullable TrackingActivity.ClickAndSelectListener listener) {
        this.mListener = listener;
        synchronized (this) {
            // The bit is ORed in, not assigned, so a pending invalidateAll bit is kept.
            mDirtyFlags |= 0x1L;
        }
        // Tells this binding's property callbacks that variable 7 changed, then schedules the
        // rebind.
        notifyPropertyChanged(7);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Takes a snapshot of the flags and clears them under the lock, so a change arriving
            // during the pass is kept for the next one.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        TrackingActivity.ClickAndSelectListener listener = mListener;
        // For example, after setListener only, the flags are 0x1 and 0x1 & 0x3 = 0x1, so the
        // listener is reattached. A null listener clears all five views' listeners.
        if ((dirtyFlags & 0x3L) != 0) {
            trackingTypeSpinner.setOnItemSelectedListener(listener);
            clientTypeSpinner.setOnItemSelectedListener(listener);
            timeSpinner.setOnItemSelectedListener(listener);
            searchButton.setOnClickListener(listener);
            cleanButton.setOnClickListener(listener);
        }
    }
}
