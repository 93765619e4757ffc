/*
 * Binds a menu layout whose root is a LinearLayout by finding each required child view by id and
 * keeping it in a final field. The static bind method tries the ids in a fixed order inside a
 * labelled block. The first lookup that returns null breaks out with id still naming that view,
 * and the method then throws a NullPointerException carrying its resource name. Only when every
 * lookup succeeds does it cast the root and call the constructor, which just stores the
 * references; getRoot returns that same LinearLayout.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalveren.android.base.roboto.widget.RobotoTextView;
import com.dalveren.foody.driver.th.R;
import com.dalveren.foody.driver.widgets.BadgeView;

public final class MenuEntrancesBinding implements ViewBinding {
  /**
   * Root of the menu; bind casts the view it receives to LinearLayout, so the layout's top element
   * must be one.
   */
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ConstraintLayout academyEntrance;

  @NonNull
  public final RobotoTextView academyEntranceTitle;

  @NonNull
  public final AppCompatTextView academyNew;

  @NonNull
  public final FrameLayout benefitEntrance;

  @NonNull
  public final FrameLayout debugEntrance;

  @NonNull
  public final ConstraintLayout destinationEntrance;

  @NonNull
  public final RobotoTextView destinationEntranceTitle;

  @NonNull
  public final AppCompatTextView destinationNewLabel;

  @NonNull
  public final BadgeView helpBadgeView;

  @NonNull
  public final FrameLayout helpEntrance;

  @NonNull
  public final ConstraintLayout hubEntrance;

  @NonNull
  public final ImageView hubEntranceArrow;

  @NonNull
  public final FrameLayout incentivesEntrance;

  @NonNull
  public final RobotoTextView myBalanceTitle;

  @NonNull
  public final ImageView myDestinationEntranceArrow;

  @NonNull
  public final FrameLayout notificationEntrance;

  @NonNull
  public final BadgeView notifyBadgeView;

  @NonNull
  public final BadgeView orderHistoryBadgeView;

  @NonNull
  public final FrameLayout orderHistoryEntrance;

  @NonNull
  public final AppCompatTextView qmsEntranceNewIcon;

  @NonNull
  public final RobotoTextView qmsLabel;

  @NonNull
  public final ConstraintLayout qualityEntrance;

  @NonNull
  public final ConstraintLayout referEntrance;

  @NonNull
  public final ImageView referEntranceNewIcon;

  @NonNull
  public final RobotoTextView referEntranceTitle;

  @NonNull
  public final AppCompatTextView rewardLabel;

  @NonNull
  public final BadgeView settingBadgeView;

  @NonNull
  public final FrameLayout settingEntrance;

  @NonNull
  public final FrameLayout tierEntrance;

  @NonNull
  public final RobotoTextView tvJoinUs;

  @NonNull
  public final FrameLayout walletEntrance;

  /**
   * Stores the given references without looking anything up; bind proves every view exists before
   * calling it, so code that builds an instance directly takes on that check itself.
   */
  public MenuEntrancesBinding(@NonNull LinearLayout rootView,
      @NonNull ConstraintLayout academyEntrance, @NonNull RobotoTextView academyEntranceTitle,
      @NonNull AppCompatTextView academyNew, @NonNull FrameLayout benefitEntrance,
      @NonNull FrameLayout debugEntrance, @NonNull ConstraintLayout destinationEntrance,
      @NonNull RobotoTextView destinationEntranceTitle,
      @NonNull AppCompatTextView destinationNewLabel, @NonNull BadgeView helpBadgeView,
      @NonNull FrameLayout helpEntrance, @NonNull ConstraintLayout hubEntrance,
      @NonNull ImageView hubEntranceArrow, @NonNull FrameLayout incentivesEntrance,
      @NonNull RobotoTextView myBalanceTitle, @NonNull ImageView myDestinationEntranceArrow,
      @NonNull FrameLayout notificationEntrance, @NonNull BadgeView notifyBadgeView,
      @NonNull BadgeView orderHistoryBadgeView, @NonNull FrameLayout orderHistoryEntrance,
      @NonNull AppCompatTextView qmsEntranceNewIcon, @NonNull RobotoTextView qmsLabel,
      @NonNull ConstraintLayout qualityEntrance, @NonNull ConstraintLayout referEntrance,
      @NonNull ImageView referEntranceNewIcon, @NonNull RobotoTextView referEntranceTitle,
      @NonNull AppCompatTextView rewardLabel, @NonNull BadgeView settingBadgeView,
      @NonNull FrameLayout settingEntrance, @NonNull FrameLayout tierEntrance,
      @NonNull RobotoTextView tvJoinUs, @NonNull FrameLayout walletEntrance) {
    // All fields are final, so the set of views is fixed for the life of the binding; the
    // assignments have no side effects and no order dependency.
    this.rootView = rootView;
    this.academyEntrance = academyEntrance;
    this.academyEntranceTitle = academyEntranceTitle;
    this.academyNew = academyNew;
    this.benefitEntrance = benefitEntrance;
    this.debugEntrance = debugEntrance;
    this.destinationEntrance = destinationEntrance;
    this.destinationEntranceTitle = destinationEntranceTitle;
    this.destinationNewLabel = destinationNewLabel;
    this.helpBadgeView = helpBadgeView;
    this.helpEntrance = helpEntrance;
    this.hubEntrance = hubEntrance;
    this.hubEntranceArrow = hubEntranceArrow;
    this.incentivesEntrance = incentivesEntrance;
    this.myBalanceTitle = myBalanceTitle;
    this.myDestinationEntranceArrow = myDestinationEntranceArrow;
    this.notificationEntrance = notificationEntrance;
    this.notifyBadgeView = notifyBadgeView;
    this.orderHistoryBadgeView = orderHistoryBadgeView;
    this.orderHistoryEntrance = orderHistoryEntrance;
    this.qmsEntranceNewIcon = qmsEntranceNewIcon;
    this.qmsLabel = qmsLabel;
    this.qualityEntrance = qualityEntrance;
    this.referEntrance = referEntrance;
    this.referEntranceNewIcon = referEntranceNewIcon;
    this.referEntranceTitle = referEntranceTitle;
    this.rewardLabel = rewardLabel;
    this.settingBadgeView = settingBadgeView;
    this.settingEntrance = settingEntrance;
    this.tierEntrance = tierEntrance;
    this.tvJoinUs = tvJoinUs;
    this.walletEntrance = walletEntrance;
  }

  /**
   * Narrows ViewBinding's View return type to LinearLayout, so callers get layout-specific methods
   * without a cast; the same object is returned on every call.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Expects rootView to be the menu's root and a LinearLayout. Returns a binding holding every
   * child view, or throws a NullPointerException naming the first absent id. If all ids resolve
   * but the root is another type, the cast at the end throws ClassCastException instead.
   */
  @NonNull
  public static MenuEntrancesBinding bind(@NonNull View rootView) {
    // Declared outside the block so it still holds the last id tried after a break; it is the only
    // state carried from the lookups to the error path.
    int id;
    // A labelled block rather than a loop: break missingId jumps past the closing brace and skips
    // the constructor call. The label shares its name with the String local declared later, which
    // Java allows because labels have their own namespace.
    missingId: {
      // id is always set before its lookup, so the value left in it when a null check breaks is
      // exactly the missing view's id.
      id = R.id.academy_entrance;
      // ViewBindings.findChildViewById searches beneath rootView and returns null when nothing
      // matches. The result is cast to the variable's type, so a view of the wrong type under this
      // id fails with ClassCastException rather than null.
      ConstraintLayout academyEntrance = ViewBindings.findChildViewById(rootView, id);
      if (academyEntrance == null) {
        break missingId;
      }

      // Example: if academy_entrance resolves but academy_entrance_title does not, id now holds
      // R.id.academy_entrance_title, the check below breaks, and the error names the title view;
      // no further lookups run.
      id = R.id.academy_entrance_title;
      RobotoTextView academyEntranceTitle = ViewBindings.findChildViewById(rootView, id);
      if (academyEntranceTitle == null) {
        break missingId;
      }

      id = R.id.academy_new;
      AppCompatTextView academyNew = ViewBindings.findChildViewById(rootView, id);
      if (academyNew == null) {
        break missingId;
      }

      id = R.id.benefit_entrance;
      FrameLayout benefitEntrance = ViewBindings.findChildViewById(rootView, id);
      if (benefitEntrance == null) {
        break missingId;
      }

      // debug_entrance is required like every other id; a layout lacking it makes bind throw even
      // when every other view is present.
      id = R.id.debug_entrance;
      FrameLayout debugEntrance = ViewBindings.findChildViewById(rootView, id);
      if (debugEntrance == null) {
        break missingId;
      }

      id = R.id.destination_entrance;
      ConstraintLayout destinationEntrance = ViewBindings.findChildViewById(rootView, id);
      if (destinationEntrance == null) {
        break missingId;
      }

      id = R.id.destination_entrance_title;
      RobotoTextView destinationEntranceTitle = ViewBindings.findChildViewById(rootView, id);
      if (destinationEntranceTitle == null) {
        break missingId;
      }

      id = R.id.destination_new_label;
      AppCompatTextView destinationNewLabel = ViewBindings.findChildViewById(rootView, id);
      if (destinationNewLabel == null) {
        break missingId;
      }

      // Badge views are looked up by their own ids, independently of the entrance views, so each
      // one must be present on its own.
      id = R.id.help_badge_view;
      BadgeView helpBadgeView = ViewBindings.findChildViewById(rootView, id);
      if (helpBadgeView == null) {
        break missingId;
      }

      id = R.id.help_entrance;
      FrameLayout helpEntrance = ViewBindings.findChildViewById(rootView, id);
      if (helpEntrance == null) {
        break missingId;
      }

      id = R.id.hub_entrance;
      ConstraintLayout hubEntrance = ViewBindings.findChildViewById(rootView, id);
      if (hubEntrance == null) {
        break missingId;
      }

      id = R.id.hub_entrance_arrow;
      ImageView hubEntranceArrow = ViewBindings.findChildViewById(rootView, id);
      if (hubEntranceArrow == null) {
        break missingId;
      }

      id = R.id.incentives_entrance;
      FrameLayout incentivesEntrance = ViewBindings.findChildViewById(rootView, id);
      if (incentivesEntrance == null) {
        break missingId;
      }

      id = R.id.my_balance_title;
      RobotoTextView myBalanceTitle = ViewBindings.findChildViewById(rootView, id);
      if (myBalanceTitle == null) {
        break missingId;
      }

      id = R.id.my_destination_entrance_arrow;
      ImageView myDestinationEntranceArrow = ViewBindings.findChildViewById(rootView, id);
      if (myDestinationEntranceArrow == null) {
        break missingId;
      }

      id = R.id.notification_entrance;
      FrameLayout notificationEntrance = ViewBindings.findChildViewById(rootView, id);
      if (notificationEntrance == null) {
        break missingId;
      }

      id = R.id.notify_badge_view;
      BadgeView notifyBadgeView = ViewBindings.findChildViewById(rootView, id);
      if (notifyBadgeView == null) {
        break missingId;
      }

      id = R.id.order_history_badge_view;
      BadgeView orderHistoryBadgeView = ViewBindings.findChildViewById(rootView, id);
      if (orderHistoryBadgeView == null) {
        break missingId;
      }

      id = R.id.order_history_entrance;
      FrameLayout orderHistoryEntrance = ViewBindings.findChildViewById(rootView, id);
      if (orderHistoryEntrance == null) {
        break missingId;
      }

      id = R.id.qms_entrance_new_icon;
      AppCompatTextView qmsEntranceNewIcon = ViewBindings.findChildViewById(rootView, id);
      if (qmsEntranceNewIcon == null) {
        break missingId;
      }

      id = R.id.qms_label;
      RobotoTextView qmsLabel = ViewBindings.findChildViewById(rootView, id);
      if (qmsLabel == null) {
        break missingId;
      }

      id = R.id.quality_entrance;
      ConstraintLayout qualityEntrance = ViewBindings.findChildViewById(rootView, id);
      if (qualityEntrance == null) {
        break missingId;
      }

      id = R.id.refer_entrance;
      ConstraintLayout referEntrance = ViewBindings.findChildViewById(rootView, id);
      if (referEntrance == null) {
        break missingId;
      }

      id = R.id.refer_entrance_new_icon;
      ImageView referEntranceNewIcon = ViewBindings.findChildViewById(rootView, id);
      if (referEntranceNewIcon == null) {
        break missingId;
      }

      id = R.id.refer_entrance_title;
      RobotoTextView referEntranceTitle = ViewBindings.findChildViewById(rootView, id);
      if (referEntranceTitle == null) {
        break missingId;
      }

      id = R.id.reward_label;
      AppCompatTextView rewardLabel = ViewBindings.findChildViewById(rootView, id);
      if (rewardLabel == null) {
        break missingId;
      }

      id = R.id.setting_badge_view;
      BadgeView settingBadgeView = ViewBindings.findChildViewById(rootView, id);
      if (settingBadgeView == null) {
        break missingId;
      }

      id = R.id.setting_entrance;
      FrameLayout settingEntrance = ViewBindings.findChildViewById(rootView, id);
      if (settingEntrance == null) {
        break missingId;
      }

      id = R.id.tier_entrance;
      FrameLayout tierEntrance = ViewBindings.findChildViewById(rootView, id);
      if (tierEntrance == null) {
        break missingId;
      }

      id = R.id.tv_join_us;
      RobotoTextView tvJoinUs = ViewBindings.findChildViewById(rootView, id);
      if (tvJoinUs == null) {
        break missingId;
      }

      // Last required lookup; reaching the return below means every earlier check passed, so no
      // constructor argument is null.
      id = R.id.wallet_entrance;
      FrameLayout walletEntrance = ViewBindings.findChildViewById(rootView, id);
      if (walletEntrance == null) {
        break missingId;
      }

      // The cast happens only here, after all lookups, so a missing view is reported ahead of a
      // wrong root type. Arguments are positional and follow the constructor's parameter order.
      return new MenuEntrancesBinding((LinearLayout) rootView, academyEntrance,
          academyEntranceTitle, academyNew, benefitEntrance, debugEntrance, destinationEntrance,
          destinationEntranceTitle, destinationNewLabel, helpBadgeView, helpEntrance, hubEntrance,
          hubEntranceArrow, incentivesEntrance, myBalanceTitle, myDestinationEntranceArrow,
          notificationEntrance, notifyBadgeView, orderHistoryBadgeView, orderHistoryEntrance,
          qmsEntranceNewIcon, qmsLabel, qualityEntrance, referEntrance, referEntranceNewIcon,
          referEntranceTitle, rewardLabel, settingBadgeView, settingEntrance, tierEntrance, tvJoinUs,
          walletEntrance);
    }
    // Reached only through a break. getResourceName turns the numeric id into its full resource
    // name, in package:type/entry form, so the message names the view. If the id is unknown to
    // these resources, it throws Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    // The message reads "Missing required view with ID: " followed by that name. Throwing here
    // keeps the @NonNull return contract: bind either returns a complete binding or does not
    // return at all.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
