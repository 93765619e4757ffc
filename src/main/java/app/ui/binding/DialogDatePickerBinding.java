/*
 * Wraps the inflated date-picker dialog layout and holds typed references to its calendar, header,
 * title, selected-date text and cancel and OK views. Both inflate overloads end in bind, which
 * looks up each child by ID and fails fast if any one is absent, so a built instance has every
 * field set.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.dalveren.android.base.roboto.widget.RobotoTextView;
import com.dalveren.foody.driver.th.R;

public final class DialogDatePickerBinding implements ViewBinding {
  /**
   * The layout's top view, which getRoot returns; bind casts the given root to FrameLayout, so any
   * other root type fails with a ClassCastException.
   */
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final MaterialCalendarView calendarView;

  @NonNull
  public final FrameLayout calendarViewHeader;

  @NonNull
  public final RobotoTextView tvCancel;

  @NonNull
  public final RobotoTextView tvOk;

  @NonNull
  public final RobotoTextView tvSelectedDate;

  @NonNull
  public final RobotoTextView tvTitle;

  public DialogDatePickerBinding(@NonNull FrameLayout rootView,
      @NonNull MaterialCalendarView calendarView, @NonNull FrameLayout calendarViewHeader,
      @NonNull RobotoTextView tvCancel, @NonNull RobotoTextView tvOk,
      @NonNull RobotoTextView tvSelectedDate, @NonNull RobotoTextView tvTitle) {
    this.rootView = rootView;
    this.calendarView = calendarView;
    this.calendarViewHeader = calendarViewHeader;
    this.tvCancel = tvCancel;
    this.tvOk = tvOk;
    this.tvSelectedDate = tvSelectedDate;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogDatePickerBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent and no attachment, the view comes back detached for the caller to place.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogDatePickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the view here, so bind always receives the layout's own root
    // rather than the parent; when attachToParent is true, parent must be non-null.
    View root = inflater.inflate(R.layout.dialog_date_picker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogDatePickerBinding bind(@NonNull View rootView) {
    // id always holds the most recently looked-up ID, so after a break it names the view that was
    // missing.
    int id;
    // Lookups run in a fixed order and the first null breaks out of the block, so if several views
    // are missing, only the first in this order is reported.
    missingId: {
      id = R.id.calendar_view;
      MaterialCalendarView calendarView = ViewBindings.findChildViewById(rootView, id);
      if (calendarView == null) {
        break missingId;
      }

      id = R.id.calendar_view_header;
      FrameLayout calendarViewHeader = ViewBindings.findChildViewById(rootView, id);
      if (calendarViewHeader == null) {
        break missingId;
      }

      id = R.id.tv_cancel;
      RobotoTextView tvCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvCancel == null) {
        break missingId;
      }

      id = R.id.tv_ok;
      RobotoTextView tvOk = ViewBindings.findChildViewById(rootView, id);
      if (tvOk == null) {
        break missingId;
      }

      id = R.id.tv_selected_date;
      RobotoTextView tvSelectedDate = ViewBindings.findChildViewById(rootView, id);
      if (tvSelectedDate == null) {
        break missingId;
      }

      id = R.id.tv_title;
      RobotoTextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Reached only when all six lookups returned a view.
      return new DialogDatePickerBinding((FrameLayout) rootView, calendarView, calendarViewHeader,
          tvCancel, tvOk, tvSelectedDate, tvTitle);
    }
    // getResourceName turns the numeric ID into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
