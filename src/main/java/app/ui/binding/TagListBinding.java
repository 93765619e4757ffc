/*
 * Exposes the views of a tag card and one bindable tag item on top of the data-binding base class.
 * The card consists of a flexbox container, a close icon, a constraint-layout root and eleven text
 * views. A subclass passes the located views into the constructor, which stores each in a final
 * field, and implements setTagItem to push the item into the layout's expressions.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.google.android.flexbox.FlexboxLayout;
import com.dalveren.android.base.roboto.widget.RobotoTextView;

public abstract class TagListBinding extends ViewDataBinding {
  /**
   * Only the container itself is referenced. Children placed inside it are not fields here, so
   * code filling it must add or find those children on its own.
   */
  @NonNull
  public final FlexboxLayout tagContainer;

  @NonNull
  public final ImageView closeIcon;

  @NonNull
  public final ConstraintLayout tagRoot;

  @NonNull
  public final RobotoTextView titleText;

  @NonNull
  public final RobotoTextView subtitleText;

  @NonNull
  public final RobotoTextView valueText;

  @NonNull
  public final RobotoTextView labelText;

  @NonNull
  public final RobotoTextView hintText;

  @NonNull
  public final RobotoTextView actionText;

  @NonNull
  public final RobotoTextView detailText;

  @NonNull
  public final RobotoTextView footerText;

  @NonNull
  public final RobotoTextView statusText;

  @NonNull
  public final RobotoTextView noteText;

  @NonNull
  public final RobotoTextView amountText;

  /**
   * Null until setTagItem is called, because nothing else assigns it.
   */
  @Bindable
  public tag.TagItem mTagItem;

  /**
   * Nine of the view arguments share one text view type, so their order is all that ties each to
   * its field; a swap compiles but mislabels the view.
   */
  public TagListBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FlexboxLayout tagContainer, ImageView closeIcon, ConstraintLayout tagRoot,
      RobotoTextView titleText, RobotoTextView subtitleText, RobotoTextView valueText,
      RobotoTextView labelText, RobotoTextView hintText, RobotoTextView actionText,
      RobotoTextView detailText, RobotoTextView footerText, RobotoTextView statusText,
      RobotoTextView noteText, RobotoTextView amountText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.tagContainer = tagContainer;
    this.closeIcon = closeIcon;
    this.tagRoot = tagRoot;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.valueText = valueText;
    this.labelText = labelText;
    this.hintText = hintText;
    this.actionText = actionText;
    this.detailText = detailText;
    this.footerText = footerText;
    this.statusText = statusText;
    this.noteText = noteText;
    this.amountText = amountText;
  }

  /**
   * Implemented by a subclass; null is accepted.
   */
  public abstract void setTagItem(@Nullable tag.TagItem tagItem);
}
