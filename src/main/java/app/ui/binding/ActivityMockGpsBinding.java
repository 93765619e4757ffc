/*
 * Abstract data-binding base for the mock GPS controls. These are a switch to enable mocking,
 * latitude and longitude inputs, a switch to return null, a spinner of preset locations, an apply
 * button and their label texts. The layout's variable is named gpsModel, so setGpsModel forwards
 * to the abstract setViewModel, which a subclass implements. Reads go through getViewModel, which
 * returns the bindable mViewModel field.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Switch;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.dalveren.android.base.roboto.widget.RobotoTextView;

import app.viewmodel.detail.MockGpsViewModel;

/** Data-binding base of layout layout_mock_gps: the mock GPS controls and their view model (variable gpsModel). */
public abstract class ActivityMockGpsBinding extends ViewDataBinding {
    /**
     * The first group of fields are the interactive controls; the RobotoTextView fields from
     * textEnableMockGps onward are the texts shown beside or below them.
     */
    @NonNull
    public final Button applyButton;
    @NonNull
    public final ConstraintLayout commonUse;
    @NonNull
    public final Switch mockEnabledSwitch;
    @NonNull
    public final EditText latitudeText;
    @NonNull
    public final EditText longitudeText;
    @NonNull
    public final LinearLayout layoutEdit;
    @NonNull
    public final Switch returnNullSwitch;
    @NonNull
    public final Spinner commonUseSpinner;
    @NonNull
    public final RobotoTextView textEnableMockGps;
    @NonNull
    public final RobotoTextView textLatitude;
    @NonNull
    public final RobotoTextView textLongitude;
    @NonNull
    public final RobotoTextView textReturnNull;
    @NonNull
    public final RobotoTextView textSelectLocation;
    @NonNull
    public final RobotoTextView locationText;
    @NonNull
    public final RobotoTextView openEpsgMapText;

    @Bindable
    protected MockGpsViewModel mViewModel;

    /**
     * The binding component is typed as Object, matching newer ViewDataBinding constructors. The
     * fifteen views arrive already resolved and are stored in constructor argument order.
     */
    protected ActivityMockGpsBinding(Object _bindingComponent, View _root, int _localFieldCount,
            Button applyButton, ConstraintLayout commonUse, Switch mockEnabledSwitch, EditText latitudeText,
            EditText longitudeText, LinearLayout layoutEdit, Switch returnNullSwitch, Spinner commonUseSpinner,
            RobotoTextView textEnableMockGps, RobotoTextView textLatitude, RobotoTextView textLongitude,
            RobotoTextView textReturnNull, RobotoTextView textSelectLocation, RobotoTextView locationText,
            RobotoTextView openEpsgMapText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.applyButton = applyButton;
        this.commonUse = commonUse;
        this.mockEnabledSwitch = mockEnabledSwitch;
        this.latitudeText = latitudeText;
        this.longitudeText = longitudeText;
        this.layoutEdit = layoutEdit;
        this.returnNullSwitch = returnNullSwitch;
        this.commonUseSpinner = commonUseSpinner;
        this.textEnableMockGps = textEnableMockGps;
        this.textLatitude = textLatitude;
        this.textLongitude = textLongitude;
        this.textReturnNull = textReturnNull;
        this.textSelectLocation = textSelectLocation;
        this.locationText = locationText;
        this.openEpsgMapText = openEpsgMapText;
    }

    /**
     * The one abstract entry point for the model; both setGpsModel and direct callers end here.
     */
    public abstract void setViewModel(@Nullable MockGpsViewModel viewModel);

    /** The layout names its variable gpsModel; the including debug layout sets it under that name. */
    public void setGpsModel(@Nullable MockGpsViewModel gpsModel) {
        // Passes the argument through unchanged, so null clears the model in the same way as
        // setViewModel(null).
        setViewModel(gpsModel);
    }

    /**
     * Returns the last model stored by the subclass, or null before any was set.
     */
    @Nullable
    public MockGpsViewModel getViewModel() {
        return mViewModel;
    }
}
