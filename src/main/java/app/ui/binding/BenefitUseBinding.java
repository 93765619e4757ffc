/*
 * Holds typed references to the views of a benefit-use screen, plus two bindable variables, on top
 * of androidx's ViewDataBinding. A subclass passes the view instances to the constructor, which
 * forwards the binding component, root view and local field count to the superclass and then
 * stores each view in a final field. The two variables start as null and change only through the
 * abstract setters, which the subclass implements. Callers read the view fields directly and
 * supply the detail and state through the setters.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.Space;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import benefit.ViewState;

import com.dalveren.android.base.roboto.widget.RobotoTextView;
import com.dalveren.android.base.roboto.widget.RobotoToolBar;
import com.dalveren.foody.driver.benefit.ui.BenefitUseActivity;

/**
 * Abstract because setBenefitDetail and setState have no body here, so only a subclass that
 * implements both can be instantiated.
 */
public abstract class BenefitUseBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout bottomBar;

  @NonNull
  public final LinearLayout buttonContainer;

  @NonNull
  public final ConstraintLayout cardBenefit;

  @NonNull
  public final ConstraintLayout cardCode;

  @NonNull
  public final ConstraintLayout cardExpiry;

  @NonNull
  public final ConstraintLayout cardFooter;

  @NonNull
  public final ConstraintLayout cardHeader;

  @NonNull
  public final ConstraintLayout cardNote;

  @NonNull
  public final ConstraintLayout cardRedeem;

  @NonNull
  public final ConstraintLayout cardSteps;

  @NonNull
  public final ConstraintLayout cardTerms;

  @NonNull
  public final ConstraintLayout cardUsage;

  @NonNull
  public final RobotoTextView codeLabel;

  @NonNull
  public final RobotoTextView codeValue;

  @NonNull
  public final View dividerBottom;

  @NonNull
  public final View dividerTop;

  @NonNull
  public final RobotoTextView expiryLabel;

  @NonNull
  public final RobotoTextView expiryValue;

  @NonNull
  public final RobotoTextView footerText;

  @NonNull
  public final RobotoTextView hintText;

  @NonNull
  public final AppCompatImageView iconBack;

  @NonNull
  public final AppCompatImageView iconInfo;

  @NonNull
  public final AppCompatImageView iconShare;

  @NonNull
  public final RobotoTextView noteText;

  @NonNull
  public final RobotoTextView noteTitle;

  @NonNull
  public final NestedScrollView scrollContainer;

  @NonNull
  public final RobotoTextView statusLabel;

  @NonNull
  public final RobotoTextView statusValue;

  @NonNull
  public final RobotoTextView subtitleText;

  @NonNull
  public final RobotoTextView titleText;

  @NonNull
  public final Space topSpacer;

  @NonNull
  public final RobotoToolBar toolbar;

  @NonNull
  public final RobotoTextView descriptionText;

  @NonNull
  public final Space bottomSpacer;

  @NonNull
  public final RobotoTextView termsText;

  @NonNull
  public final RobotoTextView termsTitle;

  @NonNull
  public final RobotoTextView redeemValue;

  @NonNull
  public final RobotoTextView redeemLabel;

  @NonNull
  public final RobotoTextView stepTwoText;

  @NonNull
  public final RobotoTextView stepThreeText;

  @NonNull
  public final RobotoTextView stepOneText;

  @Bindable
  public BenefitUseActivity.BenefitDetail2 mBenefitDetail;

  /**
   * Current ViewState, null until setState runs; writing the field directly bypasses setState, so
   * whatever the subclass does in that setter would not happen.
   */
  @Bindable
  public ViewState mState;

  /**
   * Arguments are matched by position, and their order differs from the field order: cards, icons,
   * container, bar, toolbar, texts, scroll view, spacers, then dividers. Swapping two views of the
   * same type still compiles but wires the wrong view to a field.
   */
  public BenefitUseBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout cardBenefit, ConstraintLayout cardCode, ConstraintLayout cardExpiry,
      ConstraintLayout cardFooter, ConstraintLayout cardHeader, ConstraintLayout cardNote,
      ConstraintLayout cardRedeem, ConstraintLayout cardSteps, ConstraintLayout cardTerms,
      ConstraintLayout cardUsage, AppCompatImageView iconBack, AppCompatImageView iconInfo,
      AppCompatImageView iconShare, LinearLayout buttonContainer, ConstraintLayout bottomBar,
      RobotoToolBar toolbar, RobotoTextView codeLabel, RobotoTextView codeValue,
      RobotoTextView expiryLabel, RobotoTextView expiryValue, RobotoTextView footerText,
      RobotoTextView hintText, RobotoTextView noteText, RobotoTextView noteTitle,
      RobotoTextView statusLabel, RobotoTextView statusValue, RobotoTextView subtitleText,
      RobotoTextView titleText, RobotoTextView descriptionText, RobotoTextView termsText,
      RobotoTextView termsTitle, RobotoTextView redeemValue, RobotoTextView redeemLabel,
      RobotoTextView stepTwoText, RobotoTextView stepThreeText, RobotoTextView stepOneText,
      NestedScrollView scrollContainer, Space topSpacer, Space bottomSpacer, View dividerBottom,
      View dividerTop) {
    // Java requires the super call first, so the superclass constructor runs before any view field
    // is assigned and cannot read them.
    super(_bindingComponent, _root, _localFieldCount);
    // Nothing here checks for null, so the @NonNull marks hold only as far as the subclass passes
    // real views; once assigned, the final fields never change.
    this.bottomBar = bottomBar;
    this.buttonContainer = buttonContainer;
    this.cardBenefit = cardBenefit;
    this.cardCode = cardCode;
    this.cardExpiry = cardExpiry;
    this.cardFooter = cardFooter;
    this.cardHeader = cardHeader;
    this.cardNote = cardNote;
    this.cardRedeem = cardRedeem;
    this.cardSteps = cardSteps;
    this.cardTerms = cardTerms;
    this.cardUsage = cardUsage;
    this.codeLabel = codeLabel;
    this.codeValue = codeValue;
    this.dividerBottom = dividerBottom;
    this.dividerTop = dividerTop;
    this.expiryLabel = expiryLabel;
    this.expiryValue = expiryValue;
    this.footerText = footerText;
    this.hintText = hintText;
    this.iconBack = iconBack;
    this.iconInfo = iconInfo;
    this.iconShare = iconShare;
    this.noteText = noteText;
    this.noteTitle = noteTitle;
    this.scrollContainer = scrollContainer;
    this.statusLabel = statusLabel;
    this.statusValue = statusValue;
    this.subtitleText = subtitleText;
    this.titleText = titleText;
    this.topSpacer = topSpacer;
    this.toolbar = toolbar;
    this.descriptionText = descriptionText;
    this.bottomSpacer = bottomSpacer;
    this.termsText = termsText;
    this.termsTitle = termsTitle;
    this.redeemValue = redeemValue;
    this.redeemLabel = redeemLabel;
    this.stepTwoText = stepTwoText;
    this.stepThreeText = stepThreeText;
    this.stepOneText = stepOneText;
  }

  /**
   * Replaces the detail variable; null is accepted, and what the layout shows for it depends on
   * the subclass implementation.
   */
  public abstract void setBenefitDetail(@Nullable BenefitUseActivity.BenefitDetail2 benefitDetail);

  /**
   * Replaces the state variable; null is accepted, and this class places no order on calls to the
   * two setters.
   */
  public abstract void setState(@Nullable ViewState state);
}
