/*
 * Holds the views of the activity_file_cache_test layout: a ConstraintLayout root with one preview
 * TextView and six buttons. Both inflate overloads end in bind. bind looks each child up by
 * resource id in a fixed order and builds the holder only when all seven are found. The first one
 * that is absent aborts with a NullPointerException naming that id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalveren.foody.driver.th.R;

public final class FileCacheTestBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TextView filePreviewText;

  @NonNull
  public final Button triggerA;

  @NonNull
  public final Button triggerB;

  @NonNull
  public final Button triggerC;

  @NonNull
  public final Button triggerD;

  @NonNull
  public final Button triggerE;

  @NonNull
  public final Button triggerFileTree;

  public FileCacheTestBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView filePreviewText, @NonNull Button triggerA, @NonNull Button triggerB,
      @NonNull Button triggerC, @NonNull Button triggerD, @NonNull Button triggerE,
      @NonNull Button triggerFileTree) {
    this.rootView = rootView;
    this.filePreviewText = filePreviewText;
    this.triggerA = triggerA;
    this.triggerB = triggerB;
    this.triggerC = triggerC;
    this.triggerD = triggerD;
    this.triggerE = triggerE;
    this.triggerFileTree = triggerFileTree;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FileCacheTestBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment, so the caller places getRoot() itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FileCacheTestBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach. When attachToParent is true, the root is added to parent
    // by hand, so parent must then be non-null or addView throws.
    View root = inflater.inflate(R.layout.activity_file_cache_test, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs on the inflated root itself, not on parent, so the lookups search only the new
    // hierarchy.
    return bind(root);
  }

  @NonNull
  public static FileCacheTestBinding bind(@NonNull View rootView) {
    // Holds the id currently being looked up, so the error path can report whichever view was
    // missing.
    int id;
    // Labeled block: each failed lookup breaks out to the error path below, and reaching the
    // return means every view was found.
    missingId: {
      id = R.id.file_text_preview;
      TextView filePreviewText = ViewBindings.findChildViewById(rootView, id);
      if (filePreviewText == null) {
        break missingId;
      }

      id = R.id.trigger_a;
      Button triggerA = ViewBindings.findChildViewById(rootView, id);
      if (triggerA == null) {
        break missingId;
      }

      id = R.id.trigger_b;
      Button triggerB = ViewBindings.findChildViewById(rootView, id);
      if (triggerB == null) {
        break missingId;
      }

      id = R.id.trigger_c;
      Button triggerC = ViewBindings.findChildViewById(rootView, id);
      if (triggerC == null) {
        break missingId;
      }

      id = R.id.trigger_d;
      Button triggerD = ViewBindings.findChildViewById(rootView, id);
      if (triggerD == null) {
        break missingId;
      }

      id = R.id.trigger_e;
      Button triggerE = ViewBindings.findChildViewById(rootView, id);
      if (triggerE == null) {
        break missingId;
      }

      id = R.id.trigger_file_tree;
      Button triggerFileTree = ViewBindings.findChildViewById(rootView, id);
      if (triggerFileTree == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout; a layout whose root is another type fails here with
      // a ClassCastException.
      return new FileCacheTestBinding((ConstraintLayout) rootView, filePreviewText, triggerA,
          triggerB, triggerC, triggerD, triggerE, triggerFileTree);
    }
    // Turns the numeric id into its resource name. For example, a missing trigger_c is reported in
    // the package:id/trigger_c form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
