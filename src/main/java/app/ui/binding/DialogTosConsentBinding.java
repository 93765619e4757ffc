/*
 * Exposes the views of a terms-consent dialog and one bindable data item on top of the
 * data-binding base class. Instances come from inflate. Both overloads end in the base class's
 * internal inflation with this layout id, a null parent and no attaching, so the caller receives a
 * detached root to place itself. Data reaches the bound views only through the abstract setter
 * that a subclass implements.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.foody.android.image.service.AsyncImageView;
import com.dalveren.android.base.roboto.widget.RobotoTextView;
import com.dalveren.foody.driver.th.R;

public abstract class DialogTosConsentBinding extends ViewDataBinding {
  /**
   * Each view field is final and set once in the constructor, in the same order as its parameters.
   */
  @NonNull
  public final RobotoTextView titleText;

  @NonNull
  public final RobotoTextView subtitleText;

  @NonNull
  public final CheckBox agreeCheckBox;

  @NonNull
  public final LinearLayout contentContainer;

  @NonNull
  public final LinearLayout buttonContainer;

  @NonNull
  public final FrameLayout imageFrame;

  @NonNull
  public final AsyncImageView imageView;

  @NonNull
  public final LinearLayout footerContainer;

  @NonNull
  public final LottieAnimationView loadingAnimation;

  @NonNull
  public final RobotoTextView linkText;

  @NonNull
  public final RobotoTextView confirmText;

  @NonNull
  public final RobotoTextView cancelText;

  /**
   * Stays null until setDataItem is called, because nothing else assigns it.
   */
  @Bindable
  public consent.DataItem mDataItem;

  public DialogTosConsentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RobotoTextView titleText, RobotoTextView subtitleText, CheckBox agreeCheckBox,
      LinearLayout contentContainer, LinearLayout buttonContainer, FrameLayout imageFrame,
      AsyncImageView imageView, LinearLayout footerContainer,
      LottieAnimationView loadingAnimation, RobotoTextView linkText, RobotoTextView confirmText,
      RobotoTextView cancelText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.agreeCheckBox = agreeCheckBox;
    this.contentContainer = contentContainer;
    this.buttonContainer = buttonContainer;
    this.imageFrame = imageFrame;
    this.imageView = imageView;
    this.footerContainer = footerContainer;
    this.loadingAnimation = loadingAnimation;
    this.linkText = linkText;
    this.confirmText = confirmText;
    this.cancelText = cancelText;
  }

  /**
   * Implemented by a subclass; null is accepted.
   */
  public abstract void setDataItem(@Nullable consent.DataItem dataItem);

  @NonNull
  public static DialogTosConsentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Marked deprecated; the single-argument overload reaches the same inflation with the default
   * component.
   */
  @Deprecated
  @NonNull
  public static DialogTosConsentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null parent and attachToParent false, the root gets no layout params from a
    // container. The returned object is the binding tied to this layout id.
    return ViewDataBinding.<DialogTosConsentBinding>inflateInternal(inflater, R.layout.dialog_shopee_tos_consent, null, false, component);
  }
}
