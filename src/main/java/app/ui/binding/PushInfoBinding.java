/*
 * Binds a debug settings screen whose root is a nested scroll view. The screen holds buttons,
 * switches, a greyscale seek bar with its value text, a log text, a peak-hours container and an
 * included non-peak settings section. Calling inflate produces the tree, and bind resolves each
 * child by id in a fixed order, stopping at the first one missing and throwing with its resource
 * name. The included section is handed to its own binding's bind, so problems inside it surface
 * from that class. Once built, the binding holds only final references and no other state.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalveren.android.base.roboto.widget.RobotoTextView;
import com.dalveren.foody.driver.th.R;

public final class PushInfoBinding implements ViewBinding {
  @NonNull
  public final NestedScrollView rootView;

  @NonNull
  public final Button addPeakHourButton;

  @NonNull
  public final Button applyButton;

  @NonNull
  public final TextView configDashboardText;

  @NonNull
  public final Switch pushClipboardSwitch;

  @NonNull
  public final SeekBar greyscaleSeekBar;

  @NonNull
  public final TextView greyscaleValueText;

  @NonNull
  public final TextView logViewText;

  /**
   * Held as its own binding object rather than a raw view, so callers reach the section's children
   * through that object's fields.
   */
  @NonNull
  public final NonPeakSettingsBinding nonPeakSettings;

  @NonNull
  public final LinearLayout peakHoursContainer;

  /**
   * Two text views near the end use a different text view type from the plain ones above; bind
   * must find exactly these types under the matching ids.
   */
  @NonNull
  public final RobotoTextView pushInfoText;

  @NonNull
  public final RobotoTextView pushTitleText;

  @NonNull
  public final Switch wssDebugSwitch;

  public PushInfoBinding(@NonNull NestedScrollView rootView, @NonNull Button addPeakHourButton,
      @NonNull Button applyButton, @NonNull TextView configDashboardText,
      @NonNull Switch pushClipboardSwitch, @NonNull SeekBar greyscaleSeekBar,
      @NonNull TextView greyscaleValueText, @NonNull TextView logViewText,
      @NonNull NonPeakSettingsBinding nonPeakSettings, @NonNull LinearLayout peakHoursContainer,
      @NonNull RobotoTextView pushInfoText, @NonNull RobotoTextView pushTitleText,
      @NonNull Switch wssDebugSwitch) {
    this.rootView = rootView;
    this.addPeakHourButton = addPeakHourButton;
    this.applyButton = applyButton;
    this.configDashboardText = configDashboardText;
    this.pushClipboardSwitch = pushClipboardSwitch;
    this.greyscaleSeekBar = greyscaleSeekBar;
    this.greyscaleValueText = greyscaleValueText;
    this.logViewText = logViewText;
    this.nonPeakSettings = nonPeakSettings;
    this.peakHoursContainer = peakHoursContainer;
    this.pushInfoText = pushInfoText;
    this.pushTitleText = pushTitleText;
    this.wssDebugSwitch = wssDebugSwitch;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static PushInfoBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience overload: with no parent and no attaching, the root receives no container layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PushInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, only supplies layout params here. Attaching is done below, so
    // attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.activity_push_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PushInfoBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported.
    int id;
    // Lookups run in alphabetical order of the id names. When several views are missing, the one
    // reported is the alphabetically first; later ids are never checked.
    missingId: {
      id = R.id.addPeakHourBtn;
      Button addPeakHourButton = ViewBindings.findChildViewById(rootView, id);
      if (addPeakHourButton == null) {
        break missingId;
      }

      id = R.id.applyButton;
      Button applyButton = ViewBindings.findChildViewById(rootView, id);
      if (applyButton == null) {
        break missingId;
      }

      id = R.id.configDashboard;
      TextView configDashboardText = ViewBindings.findChildViewById(rootView, id);
      if (configDashboardText == null) {
        break missingId;
      }

      id = R.id.enable_push_clipboard;
      Switch pushClipboardSwitch = ViewBindings.findChildViewById(rootView, id);
      if (pushClipboardSwitch == null) {
        break missingId;
      }

      id = R.id.greyscaleSeekBar;
      SeekBar greyscaleSeekBar = ViewBindings.findChildViewById(rootView, id);
      if (greyscaleSeekBar == null) {
        break missingId;
      }

      id = R.id.greyscaleValue;
      TextView greyscaleValueText = ViewBindings.findChildViewById(rootView, id);
      if (greyscaleValueText == null) {
        break missingId;
      }

      id = R.id.logView;
      TextView logViewText = ViewBindings.findChildViewById(rootView, id);
      if (logViewText == null) {
        break missingId;
      }

      id = R.id.nonPeakSettings;
      // Fetched as a plain view because the section's own binding does the typed lookups inside
      // it.
      View nonPeakSettings = ViewBindings.findChildViewById(rootView, id);
      if (nonPeakSettings == null) {
        break missingId;
      }
      // Runs only after the null check, so that bind never receives null. Any exception it throws
      // propagates from here, before the peak-hours and later ids are checked.
      NonPeakSettingsBinding binding_nonPeakSettings = NonPeakSettingsBinding.bind(nonPeakSettings);

      id = R.id.peakHoursContainer;
      LinearLayout peakHoursContainer = ViewBindings.findChildViewById(rootView, id);
      if (peakHoursContainer == null) {
        break missingId;
      }

      id = R.id.push_info;
      RobotoTextView pushInfoText = ViewBindings.findChildViewById(rootView, id);
      if (pushInfoText == null) {
        break missingId;
      }

      id = R.id.push_title;
      RobotoTextView pushTitleText = ViewBindings.findChildViewById(rootView, id);
      if (pushTitleText == null) {
        break missingId;
      }

      id = R.id.wssDebugSwitch;
      Switch wssDebugSwitch = ViewBindings.findChildViewById(rootView, id);
      if (wssDebugSwitch == null) {
        break missingId;
      }

      // The cast throws ClassCastException unless the root passed in is a nested scroll view.
      return new PushInfoBinding((NestedScrollView) rootView, addPeakHourButton, applyButton,
          configDashboardText, pushClipboardSwitch, greyscaleSeekBar, greyscaleValueText,
          logViewText, binding_nonPeakSettings, peakHoursContainer, pushInfoText, pushTitleText,
          wssDebugSwitch);
    }
    // Turns the numeric id left by the last lookup into its full resource name, the package
    // followed by ":id/" and the entry; a missing logView, for example, ends in ":id/logView".
    String missingId = rootView.getResources().getResourceName(id);
    // Callers get an exception carrying that name rather than a partly filled binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
