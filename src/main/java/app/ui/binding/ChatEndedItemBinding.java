/*
 * Wraps an item layout whose root is a constraint layout holding one notification text view.
 * Calling inflate builds the view tree and passes it to bind, which looks up that text view and
 * throws with the missing id's resource name if the layout lacks it.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalveren.android.base.roboto.widget.RobotoTextView;
import com.dalveren.foody.driver.th.R;

public final class ChatEndedItemBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final RobotoTextView notificationText;

  public ChatEndedItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull RobotoTextView notificationText) {
    this.rootView = rootView;
    this.notificationText = notificationText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChatEndedItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false still lets a non-null parent supply layout params.
    // Attaching is a separate step, so attachToParent true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.chat_ended_item_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChatEndedItemBinding bind(@NonNull View rootView) {
    // Records the looked-up id so a missing view can be reported.
    int id;
    // Leaving this labeled block by break is the only way to reach the throw below; on success the
    // return inside exits first.
    missingId: {
      id = R.id.tv_chat_notification_text;
      RobotoTextView notificationText = ViewBindings.findChildViewById(rootView, id);
      if (notificationText == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the supplied root is not a constraint layout.
      return new ChatEndedItemBinding((ConstraintLayout) rootView, notificationText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
