/*
 * Typed holder for a filter form's views (two buttons, three text inputs and five spinners) plus
 * bindable filter and sort options, built on ViewDataBinding. A subclass passes the views to the
 * constructor and implements the two setters that update the options.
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

import app.model.FilterOption;
import app.model.SortOption;

public abstract class FilterFormBinding extends ViewDataBinding {
  @NonNull
  public final Button cancelButton;

  @NonNull
  public final EditText emailInput;

  /**
   * Both option fields stay null until their setters run, because the constructor never assigns
   * them.
   */
  @Bindable
  public FilterOption mFilterOption;

  @Bindable
  public SortOption mSortOption;

  @NonNull
  public final Spinner citySpinner;

  @NonNull
  public final Spinner districtSpinner;

  @NonNull
  public final EditText nameInput;

  @NonNull
  public final EditText phoneInput;

  @NonNull
  public final Spinner regionSpinner;

  @NonNull
  public final Button submitButton;

  @NonNull
  public final Spinner typeSpinner;

  @NonNull
  public final Spinner wardSpinner;

  /**
   * Views are matched by position, with the inputs and spinners between the two buttons and
   * submitButton last, so callers must follow this order rather than the field order.
   */
  public FilterFormBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button cancelButton, EditText emailInput, EditText nameInput, EditText phoneInput,
      Spinner citySpinner, Spinner districtSpinner, Spinner regionSpinner, Spinner typeSpinner,
      Spinner wardSpinner, Button submitButton) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cancelButton = cancelButton;
    this.emailInput = emailInput;
    this.citySpinner = citySpinner;
    this.districtSpinner = districtSpinner;
    this.nameInput = nameInput;
    this.phoneInput = phoneInput;
    this.regionSpinner = regionSpinner;
    this.submitButton = submitButton;
    this.typeSpinner = typeSpinner;
    this.wardSpinner = wardSpinner;
  }

  /**
   * Null is accepted here and in setSortOption.
   */
  public abstract void setFilterOption(@Nullable FilterOption filterOption);

  public abstract void setSortOption(@Nullable SortOption sortOption);
}
