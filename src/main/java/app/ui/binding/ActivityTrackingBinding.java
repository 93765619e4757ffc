/*
 * Abstract data-binding base for the tracking search form. The form has spinners for tracking
 * type, client type and time, a custom-time view with its input, text inputs for page type, page
 * section, target type and operation, and search and clean buttons. Its single bindable variable
 * is a TrackingActivity.ClickAndSelectListener. A subclass implements setListener, and getListener
 * returns the stored field.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.dalveren.foody.driver.test.tracker.view.TrackingActivity;

/** Data-binding base of layout activity_tracking: the tracking search form and its listener. */
public abstract class ActivityTrackingBinding extends ViewDataBinding {
    @NonNull
    public final Spinner trackingTypeSpinner;
    @NonNull
    public final Spinner clientTypeSpinner;
    @NonNull
    public final Spinner timeSpinner;
    /**
     * Typed as a plain View, so callers can only toggle or inspect it generically, for instance
     * show or hide it, without casting.
     */
    @NonNull
    public final View customTimeView;
    /**
     * Text input for a time value, sitting alongside customTimeView; the spinners above supply the
     * preset choices.
     */
    @NonNull
    public final EditText timeInput;
    @NonNull
    public final EditText pageTypeInput;
    @NonNull
    public final EditText pageSectionInput;
    @NonNull
    public final EditText targetTypeInput;
    @NonNull
    public final EditText operationInput;
    @NonNull
    public final Button searchButton;
    @NonNull
    public final Button cleanButton;

    @Bindable
    protected TrackingActivity.ClickAndSelectListener mListener;

    /**
     * Takes the eleven form views already resolved and stores them in the same order as the
     * parameters.
     */
    protected ActivityTrackingBinding(Object _bindingComponent, View _root, int _localFieldCount,
            Spinner trackingTypeSpinner, Spinner clientTypeSpinner, Spinner timeSpinner, View customTimeView,
            EditText timeInput, EditText pageTypeInput, EditText pageSectionInput, EditText targetTypeInput,
            EditText operationInput, Button searchButton, Button cleanButton) {
        super(_bindingComponent, _root, _localFieldCount);
        this.trackingTypeSpinner = trackingTypeSpinner;
        this.clientTypeSpinner = clientTypeSpinner;
        this.timeSpinner = timeSpinner;
        this.customTimeView = customTimeView;
        this.timeInput = timeInput;
        this.pageTypeInput = pageTypeInput;
        this.pageSectionInput = pageSectionInput;
        this.targetTypeInput = targetTypeInput;
        this.operationInput = operationInput;
        this.searchButton = searchButton;
        this.cleanButton = cleanButton;
    }

    /**
     * Abstract so the subclass can store the listener and refresh the bindings that reference it.
     */
    public abstract void setListener(@Nullable TrackingActivity.ClickAndSelectListener listener);

    /**
     * Returns the listener last stored, or null if none has been set.
     */
    @Nullable
    public TrackingActivity.ClickAndSelectListener getListener() {
        return mListener;
    }
}
