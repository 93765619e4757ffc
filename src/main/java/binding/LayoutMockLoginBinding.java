/*
 * Binds the mock-login debug panel: the switch mirrors a LiveData flag of MockLoginModel and
 * reports checks back to that model, while three buttons forward clicks to the DebugActions
 * handler. Each setter and the observed flag set their own dirty bit. executeBindings reruns only
 * the blocks whose mask holds a set bit. invalidateAll sets bit 0x8, which every mask contains, so
 * it reruns all three blocks.
 */
package binding;

import android.view.View;
import android.widget.Button;
import android.widget.Switch;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.adapters.CompoundButtonBindingAdapter;
import androidx.lifecycle.LiveData;

import com.dalveren.foody.driver.test.DriverDebugActivity.DebugActions;
import com.dalveren.foody.driver.test.MockLoginModel;

/**
 * Binding of layout layout_mock_login: the switch shows loginModel.mockEnabledState and reports
 * to loginModel; the buttons run the debug handler's login actions.
 */
public class LayoutMockLoginBinding extends app.ui.binding.LayoutMockLoginBinding {
    // flag 0 (0x1): loginModel.mockEnabledState, flag 1 (0x2): loginModel, flag 2 (0x4): debugHandler,
    // flag 3 (0x8): invalidateAll
    private long mDirtyFlags = 0xffffffffffffffffL;

    public LayoutMockLoginBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // No id map is passed, so the views are found through their binding tags, which the
        // constructor then clears.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, null, null));
    }

    private LayoutMockLoginBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1, (Switch) bindings[1], (Button) bindings[2], (Button) bindings[3],
                (Button) bindings[4]);
        ((View) bindings[0]).setTag(null);
        mockLoginSwitch.setTag(null);
        btnLoginWithDialog.setTag(null);
        btnLoginWithBackup.setTag(null);
        btnEditMockLoginIssue.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Only 0x8 is set, yet masks 0xb, 0xa and 0xc all include it, so a full invalidation
            // reaches every block.
            mDirtyFlags = 0x8L;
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
        // The ids 23 and 14 are the same ones the setters pass to notifyPropertyChanged.
        if (23 == variableId) {
            setLoginModel((MockLoginModel) variable);
        } else if (14 == variableId) {
            setDebugHandler((DebugActions) variable);
        } else {
            return false;
        }
        return true;
    }

    @Override
    public void setLoginModel(@Nullable MockLoginModel loginModel) {
        this.mLoginModel = loginModel;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(23);
        super.requestRebind();
    }

    @Override
    public void setDebugHandler(@Nullable DebugActions debugHandler) {
        this.mDebugHandler = debugHandler;
        synchronized (this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(14);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only the mockEnabledState LiveData is registered, in slot 0; its change sets bit 0x1,
        // which only mask 0xb includes, so only the switch's checked state is reread.
        if (localFieldId == 0 && fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        MockLoginModel loginModel = mLoginModel;
        final DebugActions debugHandler = mDebugHandler;
        // Runs for the flag, the model or a full invalidation; for example setLoginModel sets 0x2,
        // and 0x2 & 0xb is nonzero, so the new model's LiveData replaces the old registration.
        if ((dirtyFlags & 0xbL) != 0) {
            LiveData<Boolean> mockEnabledState = loginModel != null ? loginModel.getMockEnabledState() : null;
            updateLiveDataRegistration(0, mockEnabledState);
            Boolean enabled = mockEnabledState != null ? mockEnabledState.getValue() : null;
            // A null model, or a LiveData with no value yet, unboxes to false, so the switch shows
            // unchecked.
            CompoundButtonBindingAdapter.setChecked(mockLoginSwitch, safeUnbox(enabled));
        }
        if ((dirtyFlags & 0xaL) != 0) {
            // Runs only for a new model or a full invalidation, so the listener is not set again
            // each time the flag changes.
            mockLoginSwitch.setOnCheckedChangeListener(loginModel);
        }
        if ((dirtyFlags & 0xcL) != 0) {
            // A null handler removes all three click listeners. Each lambda captures the handler
            // as it was at this pass, and setDebugHandler sets 0x4 so that the buttons get fresh
            // lambdas.
            btnLoginWithDialog.setOnClickListener(debugHandler == null ? null : v -> debugHandler.loginWithDialog());
            btnLoginWithBackup.setOnClickListener(debugHandler == null ? null : v -> debugHandler.loginWithBackup());
            btnEditMockLoginIssue.setOnClickListener(debugHandler == null ? null : v -> debugHandler.editMockLoginIssue());
        }
    }
}
