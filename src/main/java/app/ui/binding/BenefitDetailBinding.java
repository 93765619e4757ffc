/*
 * Holds typed references to every view of a benefit detail screen, plus two bindable model slots,
 * on top of the data-binding base class. A subclass passes the views it has already located into
 * the constructor, and each is stored in a final field. That subclass also implements the two
 * abstract setters that feed a promo record and a benefit item into the layout's bound
 * expressions. Callers read the view fields directly and change displayed data only through those
 * setters.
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

import com.foody.android.image.service.AsyncImageView;
import com.dalveren.android.base.roboto.widget.RobotoTextView;
import com.dalveren.android.base.roboto.widget.RobotoToolBar;
import com.dalveren.foody.driver.benefit.ui.BenefitDetailActivity;

/**
 * Abstract because both setters are left to a subclass, so every live instance is of that subclass
 * while callers can hold it as this type.
 */
public abstract class BenefitDetailBinding extends ViewDataBinding {
  /**
   * Every view field is final and assigned only in the constructor, so it names the same view for
   * the life of the binding. The non-null annotation records that the constructor expects a real
   * view for each slot.
   */
  @NonNull
  public final AsyncImageView coverImage;

  @NonNull
  public final AsyncImageView logoImage;

  @NonNull
  public final ConstraintLayout headerCard;

  @NonNull
  public final ConstraintLayout detailCard;

  @NonNull
  public final ConstraintLayout footerCard;

  @NonNull
  public final AppCompatImageView iconFirst;

  @NonNull
  public final AppCompatImageView iconSecond;

  @NonNull
  public final AppCompatImageView iconThird;

  @NonNull
  public final LinearLayout rowFirst;

  @NonNull
  public final LinearLayout rowSecond;

  @NonNull
  public final LinearLayout rowThird;

  @NonNull
  public final LinearLayout rowFourth;

  @NonNull
  public final ConstraintLayout sectionFirst;

  @NonNull
  public final ConstraintLayout sectionSecond;

  @NonNull
  public final ConstraintLayout sectionThird;

  /**
   * Only the reference is held here; nothing in this class configures the toolbar.
   */
  @NonNull
  public final RobotoToolBar toolbar;

  @NonNull
  public final RobotoTextView titleText;

  @NonNull
  public final RobotoTextView subtitleText;

  @NonNull
  public final RobotoTextView priceText;

  @NonNull
  public final RobotoTextView discountText;

  @NonNull
  public final RobotoTextView expiryText;

  @NonNull
  public final RobotoTextView termsText;

  @NonNull
  public final RobotoTextView descriptionText;

  @NonNull
  public final RobotoTextView actionText;

  @NonNull
  public final RobotoTextView buttonText;

  @NonNull
  public final RobotoTextView counterText;

  @NonNull
  public final RobotoTextView statusText;

  @NonNull
  public final RobotoTextView noteText;

  @NonNull
  public final NestedScrollView scrollContainer;

  @NonNull
  public final Space spacer;

  @NonNull
  public final View divider;

  /**
   * Both bindable fields start null and are only filled through the setters, which accept null.
   * Any expression reading them must therefore cope with an absent promo or benefit.
   */
  @Bindable
  public BenefitDetailActivity.PromoInfo mPromoInfo;

  @Bindable
  public benefit.BenefitDetailItem mBenefitDetail;

  /**
   * The view arguments map one to one onto fields in declaration order. Many neighbours share a
   * type (two image views, three cards, four rows, eleven text views), so a swapped pair would
   * still compile but would expose the wrong widget under a field's name.
   */
  public BenefitDetailBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AsyncImageView coverImage, AsyncImageView logoImage, ConstraintLayout headerCard,
      ConstraintLayout detailCard, ConstraintLayout footerCard, AppCompatImageView iconFirst,
      AppCompatImageView iconSecond, AppCompatImageView iconThird, LinearLayout rowFirst,
      LinearLayout rowSecond, LinearLayout rowThird, LinearLayout rowFourth,
      ConstraintLayout sectionFirst, ConstraintLayout sectionSecond, ConstraintLayout sectionThird,
      RobotoToolBar toolbar, RobotoTextView titleText, RobotoTextView subtitleText,
      RobotoTextView priceText, RobotoTextView discountText, RobotoTextView expiryText,
      RobotoTextView termsText, RobotoTextView descriptionText, RobotoTextView actionText,
      RobotoTextView buttonText, RobotoTextView counterText, RobotoTextView statusText,
      RobotoTextView noteText, NestedScrollView scrollContainer, Space spacer, View divider) {
    // The base constructor must run first, as Java requires. It records the binding component, the
    // root view and the count of local observable fields before any view field is stored.
    super(_bindingComponent, _root, _localFieldCount);
    this.coverImage = coverImage;
    this.logoImage = logoImage;
    this.headerCard = headerCard;
    this.detailCard = detailCard;
    this.footerCard = footerCard;
    this.iconFirst = iconFirst;
    this.iconSecond = iconSecond;
    this.iconThird = iconThird;
    this.rowFirst = rowFirst;
    this.rowSecond = rowSecond;
    this.rowThird = rowThird;
    this.rowFourth = rowFourth;
    this.sectionFirst = sectionFirst;
    this.sectionSecond = sectionSecond;
    this.sectionThird = sectionThird;
    this.toolbar = toolbar;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.priceText = priceText;
    this.discountText = discountText;
    this.expiryText = expiryText;
    this.termsText = termsText;
    this.descriptionText = descriptionText;
    this.actionText = actionText;
    this.buttonText = buttonText;
    this.counterText = counterText;
    this.statusText = statusText;
    this.noteText = noteText;
    this.scrollContainer = scrollContainer;
    this.spacer = spacer;
    this.divider = divider;
  }

  /**
   * Implemented by a subclass; passing null is a valid call and leaves the promo slot empty.
   */
  public abstract void setPromoInfo(@Nullable BenefitDetailActivity.PromoInfo promoInfo);

  /**
   * Implemented by a subclass; accepts null the same way as the promo setter.
   */
  public abstract void setBenefitDetail(@Nullable benefit.BenefitDetailItem benefitDetail);
}
