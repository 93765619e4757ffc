/*
 * Binds a small test screen whose root is a linear layout holding five buttons that trigger
 * different notification tests. Calling inflate builds the layout and passes the root to bind.
 * Each button is looked up by id in a fixed order, and the first one not found makes bind throw
 * with that id's resource name. When all are found, they are stored in final fields and returned
 * together with the root.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalveren.foody.driver.th.R;

public final class TestNotifyBinding implements ViewBinding {
  /**
   * Exposed through getRoot as the same linear layout that bind received.
   */
  @NonNull
  public final LinearLayout rootView;

  /**
   * Each button field is final and set only in the constructor; the binding holds no listeners or
   * other state.
   */
  @NonNull
  public final Button btnTestNotifyToCurrent;

  @NonNull
  public final Button btnTestNotifyToNotify;

  @NonNull
  public final Button btnTestNotifyToUnique;

  @NonNull
  public final Button btnTestNotifyToWeb;

  @NonNull
  public final Button btnTestOpsNotify;

  public TestNotifyBinding(@NonNull LinearLayout rootView,
      @NonNull Button btnTestNotifyToCurrent, @NonNull Button btnTestNotifyToNotify,
      @NonNull Button btnTestNotifyToUnique, @NonNull Button btnTestNotifyToWeb,
      @NonNull Button btnTestOpsNotify) {
    this.rootView = rootView;
    this.btnTestNotifyToCurrent = btnTestNotifyToCurrent;
    this.btnTestNotifyToNotify = btnTestNotifyToNotify;
    this.btnTestNotifyToUnique = btnTestNotifyToUnique;
    this.btnTestNotifyToWeb = btnTestNotifyToWeb;
    this.btnTestOpsNotify = btnTestOpsNotify;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TestNotifyBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience overload with no parent and no attaching, so the root has no container layout
    // params until the caller places it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TestNotifyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if given, only provides layout params here. attachToParent true is honoured by
    // the addView below and therefore needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_test_notify, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TestNotifyBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported.
    int id;
    // Lookups go in alphabetical order of the id names, so with several buttons missing, the one
    // reported is the alphabetically first.
    missingId: {
      // The id is stored before each lookup so that, after a break, it names the view that was not
      // found.
      id = R.id.btn_test_notify_to_current;
      Button btnTestNotifyToCurrent = ViewBindings.findChildViewById(rootView, id);
      if (btnTestNotifyToCurrent == null) {
        break missingId;
      }

      id = R.id.btn_test_notify_to_notify;
      Button btnTestNotifyToNotify = ViewBindings.findChildViewById(rootView, id);
      if (btnTestNotifyToNotify == null) {
        break missingId;
      }

      id = R.id.btn_test_notify_to_unique;
      Button btnTestNotifyToUnique = ViewBindings.findChildViewById(rootView, id);
      if (btnTestNotifyToUnique == null) {
        break missingId;
      }

      id = R.id.btn_test_notify_to_web;
      Button btnTestNotifyToWeb = ViewBindings.findChildViewById(rootView, id);
      if (btnTestNotifyToWeb == null) {
        break missingId;
      }

      id = R.id.btn_test_ops_notify;
      Button btnTestOpsNotify = ViewBindings.findChildViewById(rootView, id);
      if (btnTestOpsNotify == null) {
        break missingId;
      }

      // The cast throws ClassCastException unless the root is a linear layout. The buttons are
      // passed in the same order as the constructor's parameters, which all share one type, so a
      // swap would compile silently.
      return new TestNotifyBinding((LinearLayout) rootView, btnTestNotifyToCurrent,
          btnTestNotifyToNotify, btnTestNotifyToUnique, btnTestNotifyToWeb, btnTestOpsNotify);
    }
    // Reached only through a break. The name is built from the id of the failed lookup; a missing
    // web button, for example, reports a name ending in ":id/btn_test_notify_to_web".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
