/*
 * Binds layout call_activity to a CallViewModel by hand. The constructor finds thirteen views by
 * id, and setViewModel stores the model and schedules a rebind. executeBindings then observes nine
 * of the model's LiveData values and copies them into three texts and six visibilities. A change
 * in any of them marks the binding dirty, so the views follow the model while a lifecycle owner is
 * set.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;

import com.dalveren.foody.driver.th.R;

import calneria.viewmodel.CallViewModel;

/**
 * Binding of layout call_activity. Its variable is the page's {@link CallViewModel}: the labels
 * and the state text follow it, and the ring, accept button, controls and duration show in the
 * states the view model gives them.
 */
public class CallActivityBinding extends ViewDataBinding {
    /**
     * Must cover the nine LiveData registered in executeBindings, one slot each at indices 0 to 8;
     * a slot past this count would fall outside the base class's observer array.
     */
    private static final int FIELD_COUNT = 9;

    @NonNull
    public final View callView;
    @NonNull
    public final TextView backButton;
    @NonNull
    public final View ringView;
    @NonNull
    public final TextView labelText;
    @NonNull
    public final TextView displayName;
    @NonNull
    public final TextView stateText;
    @NonNull
    public final TextView nameText;
    @NonNull
    public final TextView statusText;
    @NonNull
    public final LinearLayout controlsRow;
    @NonNull
    public final TextView speakerButton;
    @NonNull
    public final TextView microphoneButton;
    @NonNull
    public final TextView hangupButton;
    @NonNull
    public final TextView acceptButton;

    @Nullable
    protected CallViewModel mViewModel;

    /**
     * Starts true so the first pass binds everything; read and written only under the binding's
     * lock.
     */
    private boolean dirty = true;

    private CallActivityBinding(@NonNull View root) {
        super(null, root, FIELD_COUNT);
        callView = root.findViewById(R.id.call_view);
        backButton = root.findViewById(R.id.back_button);
        ringView = root.findViewById(R.id.ring_view);
        labelText = root.findViewById(R.id.label_text);
        displayName = root.findViewById(R.id.display_name);
        stateText = root.findViewById(R.id.state_text);
        nameText = root.findViewById(R.id.name_text);
        statusText = root.findViewById(R.id.status_text);
        controlsRow = root.findViewById(R.id.controls_row);
        speakerButton = root.findViewById(R.id.speaker_button);
        microphoneButton = root.findViewById(R.id.microphone_button);
        hangupButton = root.findViewById(R.id.hangup_button);
        acceptButton = root.findViewById(R.id.accept_button);
        // setRootTag links the root back to this binding for DataBindingUtil.getBinding, and
        // invalidateAll schedules the first pass.
        setRootTag(root);
        invalidateAll();
    }

    @NonNull
    public static CallActivityBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflated without a parent, so the root has no layout params until it is added to a
        // container.
        return new CallActivityBinding(inflater.inflate(R.layout.call_activity, null, false));
    }

    public void setViewModel(@Nullable CallViewModel viewModel) {
        mViewModel = viewModel;
        invalidateAll();
    }

    @Nullable
    public CallViewModel getViewModel() {
        return mViewModel;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirty = true;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return dirty;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Returns false for every id, so setViewModel is the only way to give this binding its
        // model.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        synchronized (this) {
            dirty = true;
        }
        // Returning true makes the base class request a rebind, which reapplies all nine values.
        return true;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            dirty = false;
        }
        CallViewModel vm = mViewModel;
        // With no model the pass changes nothing, and the views keep whatever the last pass set.
        if (vm == null) {
            return;
        }
        // The slot of each LiveData is its position in this array: slot 0 is the label text and
        // slot 8 the connected visibility.
        LiveData<?>[] fields = {
                vm.getLabelText(), vm.getDisplayName(), vm.getInitialVisibility(), vm.getStateLabel(),
                vm.getConnectedHiddenVisibility(), vm.getWaitingVisibility(), vm.getRingingVisibility(),
                vm.getPendingVisibility(), vm.getConnectedVisibility()
        };
        for (int i = 0; i < fields.length; i++) {
            // Registering a slot again with a new model's LiveData moves the observer, so after a
            // model switch only the new model's changes trigger rebinds.
            updateLiveDataRegistration(i, fields[i]);
        }
        // A LiveData with no value passes null to setText, which a TextView shows as empty text.
        labelText.setText(vm.getLabelText().getValue());
        displayName.setText(vm.getDisplayName().getValue());
        setVisibility(displayName, vm.getInitialVisibility());
        stateText.setText(vm.getStateLabel().getValue());
        setVisibility(stateText, vm.getConnectedHiddenVisibility());
        setVisibility(ringView, vm.getWaitingVisibility());
        // For example, a ringing visibility of View.VISIBLE shows the accept button, while
        // View.GONE removes it from the layout.
        setVisibility(acceptButton, vm.getRingingVisibility());
        setVisibility(controlsRow, vm.getPendingVisibility());
        setVisibility(nameText, vm.getConnectedVisibility());
    }

    /** A visibility that has no value yet leaves the view as it is. */
    private static void setVisibility(View view, LiveData<Integer> visibility) {
        // The value goes straight to View.setVisibility, so the model must supply VISIBLE,
        // INVISIBLE or GONE.
        Integer value = visibility.getValue();
        if (value != null) {
            view.setVisibility(value);
        }
    }
}
