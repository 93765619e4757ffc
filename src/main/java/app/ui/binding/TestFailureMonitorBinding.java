/*
 * Binds a test screen rooted in a scroll view whose controls mostly come in GPS and network pairs:
 * a master switch, a duration field, a threshold field, a log text, and send-success and
 * send-failure buttons. A GPS-only accuracy field and a single save button complete the screen.
 * Calling inflate builds the tree and hands it to bind, which looks up all fourteen children by
 * id. The lookup stops at the first missing one and throws with its resource name; otherwise it
 * passes them in a fixed order to the constructor. The finished binding holds only final
 * references.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalveren.foody.driver.th.R;

public final class TestFailureMonitorBinding implements ViewBinding {
  @NonNull
  public final ScrollView rootView;

  /**
   * Only the GPS side has an accuracy field; no network counterpart is bound.
   */
  @NonNull
  public final EditText accuracyEditTextGps;

  @NonNull
  public final EditText durationEditTextGps;

  @NonNull
  public final EditText durationEditTextNetwork;

  /**
   * The two log dashboards are plain text views. The binding only exposes them, and whatever text
   * they show is written by the code using this binding.
   */
  @NonNull
  public final TextView logDashboardGps;

  @NonNull
  public final TextView logDashboardNetwork;

  @NonNull
  public final Switch masterSwitchGps;

  @NonNull
  public final Switch masterSwitchNetwork;

  /**
   * One save button serves both channels; no per-channel save is bound.
   */
  @NonNull
  public final Button saveButton;

  @NonNull
  public final Button sendGpsFailureButton;

  @NonNull
  public final Button sendGpsSuccessButton;

  @NonNull
  public final Button sendNetworkFailureButton;

  /**
   * The field follows the layout id send_networks_success, so renaming either one alone breaks the
   * pairing in bind.
   */
  @NonNull
  public final Button sendNetworksSuccessButton;

  @NonNull
  public final EditText thresholdEditTextGps;

  @NonNull
  public final EditText thresholdEditTextNetwork;

  /**
   * Five text-entry fields, four buttons and two switches sit among the parameters. Arguments of
   * the same type can be swapped without a compile error, so the order here must match the order
   * bind passes.
   */
  public TestFailureMonitorBinding(@NonNull ScrollView rootView,
      @NonNull EditText accuracyEditTextGps, @NonNull EditText durationEditTextGps,
      @NonNull EditText durationEditTextNetwork, @NonNull TextView logDashboardGps,
      @NonNull TextView logDashboardNetwork, @NonNull Switch masterSwitchGps,
      @NonNull Switch masterSwitchNetwork, @NonNull Button saveButton,
      @NonNull Button sendGpsFailureButton, @NonNull Button sendGpsSuccessButton,
      @NonNull Button sendNetworkFailureButton, @NonNull Button sendNetworksSuccessButton,
      @NonNull EditText thresholdEditTextGps, @NonNull EditText thresholdEditTextNetwork) {
    this.rootView = rootView;
    this.accuracyEditTextGps = accuracyEditTextGps;
    this.durationEditTextGps = durationEditTextGps;
    this.durationEditTextNetwork = durationEditTextNetwork;
    this.logDashboardGps = logDashboardGps;
    this.logDashboardNetwork = logDashboardNetwork;
    this.masterSwitchGps = masterSwitchGps;
    this.masterSwitchNetwork = masterSwitchNetwork;
    this.saveButton = saveButton;
    this.sendGpsFailureButton = sendGpsFailureButton;
    this.sendGpsSuccessButton = sendGpsSuccessButton;
    this.sendNetworkFailureButton = sendNetworkFailureButton;
    this.sendNetworksSuccessButton = sendNetworksSuccessButton;
    this.thresholdEditTextGps = thresholdEditTextGps;
    this.thresholdEditTextNetwork = thresholdEditTextNetwork;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static TestFailureMonitorBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience overload: no parent and no attaching, so the root gets no container layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TestFailureMonitorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A non-null parent only supplies layout params here. Attaching happens below, so
    // attachToParent true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.test_activity_failure_monitor, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TestFailureMonitorBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported.
    int id;
    // Lookups run in alphabetical order of the id names, from accuracy_edittext_gps to
    // threshold_edittext_network. With several views missing, the alphabetically first is the one
    // reported.
    missingId: {
      id = R.id.accuracy_edittext_gps;
      EditText accuracyEditTextGps = ViewBindings.findChildViewById(rootView, id);
      if (accuracyEditTextGps == null) {
        break missingId;
      }

      id = R.id.duration_edittext_gps;
      EditText durationEditTextGps = ViewBindings.findChildViewById(rootView, id);
      if (durationEditTextGps == null) {
        break missingId;
      }

      id = R.id.duration_edittext_network;
      EditText durationEditTextNetwork = ViewBindings.findChildViewById(rootView, id);
      if (durationEditTextNetwork == null) {
        break missingId;
      }

      id = R.id.log_dashboard_gps;
      TextView logDashboardGps = ViewBindings.findChildViewById(rootView, id);
      if (logDashboardGps == null) {
        break missingId;
      }

      id = R.id.log_dashboard_network;
      TextView logDashboardNetwork = ViewBindings.findChildViewById(rootView, id);
      if (logDashboardNetwork == null) {
        break missingId;
      }

      id = R.id.master_switch_gps;
      Switch masterSwitchGps = ViewBindings.findChildViewById(rootView, id);
      if (masterSwitchGps == null) {
        break missingId;
      }

      id = R.id.master_switch_network;
      Switch masterSwitchNetwork = ViewBindings.findChildViewById(rootView, id);
      if (masterSwitchNetwork == null) {
        break missingId;
      }

      // Once this id is assigned, a null result reports the save view, not the network switch
      // checked before it.
      id = R.id.save;
      Button saveButton = ViewBindings.findChildViewById(rootView, id);
      if (saveButton == null) {
        break missingId;
      }

      id = R.id.send_gps_failure;
      Button sendGpsFailureButton = ViewBindings.findChildViewById(rootView, id);
      if (sendGpsFailureButton == null) {
        break missingId;
      }

      id = R.id.send_gps_success;
      Button sendGpsSuccessButton = ViewBindings.findChildViewById(rootView, id);
      if (sendGpsSuccessButton == null) {
        break missingId;
      }

      id = R.id.send_network_failure;
      Button sendNetworkFailureButton = ViewBindings.findChildViewById(rootView, id);
      if (sendNetworkFailureButton == null) {
        break missingId;
      }

      id = R.id.send_networks_success;
      Button sendNetworksSuccessButton = ViewBindings.findChildViewById(rootView, id);
      if (sendNetworksSuccessButton == null) {
        break missingId;
      }

      id = R.id.threshold_edittext_gps;
      EditText thresholdEditTextGps = ViewBindings.findChildViewById(rootView, id);
      if (thresholdEditTextGps == null) {
        break missingId;
      }

      id = R.id.threshold_edittext_network;
      EditText thresholdEditTextNetwork = ViewBindings.findChildViewById(rootView, id);
      if (thresholdEditTextNetwork == null) {
        break missingId;
      }

      // The cast throws ClassCastException unless the root is a scroll view. Argument order
      // mirrors the lookup order above and the constructor's parameter list.
      return new TestFailureMonitorBinding((ScrollView) rootView, accuracyEditTextGps,
          durationEditTextGps, durationEditTextNetwork, logDashboardGps, logDashboardNetwork,
          masterSwitchGps, masterSwitchNetwork, saveButton, sendGpsFailureButton,
          sendGpsSuccessButton, sendNetworkFailureButton, sendNetworksSuccessButton,
          thresholdEditTextGps, thresholdEditTextNetwork);
    }
    // Resolves the id held by the last failed lookup to its full resource name; for the threshold
    // field it ends in ":id/threshold_edittext_network".
    String missingId = rootView.getResources().getResourceName(id);
    // The caller receives an exception with that name rather than a binding with a null field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
