/*
 * Turns a root view into the binding object for one of 80 layouts, and translates between layout
 * resource ids, root-view tag strings and binding variable names. getDataBinder maps a resource id
 * through layoutIds to a small internal number and reads the root view's tag. It then passes both
 * to bindFirstGroup or bindSecondGroup, which compare the tag with the one string expected for
 * that layout and construct the matching binding class. getLayoutId goes the other way, from tag
 * string to resource id, through LayoutIdMap, and convertBrIdToString reads variable names from
 * BrIdMap. All tables are static and filled once in static initializers, and collectDependencies
 * lists the further mappers to consult beside this one.
 */
package com.dalveren.foody.driver;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import binding.ActivityAboutBinding;
import binding.ActivityAccountDeletionBinding;
import binding.ActivityAccountDeletionResultBinding;
import binding.ActivityAssignOrderBinding;
import binding.ActivityAutoAcceptOrderBinding;
import binding.ActivityBenefitDetailBinding;
import binding.ActivityBenefitHomeBinding;
import binding.ActivityBenefitOrdersBinding;
import binding.ActivityBenefitSavedBinding;
import binding.ActivityBenefitUseBinding;
import binding.ActivityCameraLayoutBinding;
import binding.ActivityConsentAcquireBinding;
import binding.ActivityConsentSettingsBinding;
import binding.ActivityContractSignatureBinding;
import binding.ActivityDownloadSingleBinding;
import binding.ActivityHubSlotSummaryBinding;
import binding.ActivityIdCameraLayoutBinding;
import binding.ActivityIncomeSummaryBinding;
import binding.ActivityLanguageBinding;
import binding.ActivityLoginBinding;
import binding.ActivityNavigationSettingsBinding;
import binding.ActivityNotificationBinding;
import binding.ActivityNotificationSettingsBinding;
import binding.ActivityOrderCompleteBinding;
import binding.ActivityOrderStackCancelBinding;
import binding.ActivityPfbSearchBinding;
import binding.ActivityProfileCameraLayoutBinding;
import binding.ActivityQrScanBinding;
import binding.ActivitySelfRegNormalCameraLayoutBinding;
import binding.ActivitySelfieCameraLayoutBinding;
import binding.ActivitySelfieTipCameraLayoutBinding;
import binding.ActivitySettingBinding;
import binding.ActivitySlcBinding;
import binding.ActivitySplashBinding;
import binding.ActivitySystemSettingsBinding;
import binding.ActivityTestLoginScopeBinding;
import binding.ActivityTestSpxChatBinding;
import binding.ActivityTestWheelDatePickerBinding;
import binding.ActivityTrackingBinding;
import binding.ActivityUnreponsivePickupsBinding;
import app.ui.binding.DriverProfileBinding;
import binding.ActivityChatBinding;
import binding.BaseTitleBarBinding;
import binding.ChatMsgNotifyLayoutBinding;
import binding.DialogHubIncomeSummaryDetailBinding;
import binding.DialogIncomeSummaryFeeDetailBinding;
import binding.DialogShopeeFoodKjnTosConsentBinding;
import binding.DialogShopeeTosConsentBinding;
import binding.DialogTaxpayerConsentBinding;
import binding.DrawerContentBinding;
import binding.FaceRecognitionConfigDialogLayoutBinding;
import binding.FragmentConsentWebBinding;
import binding.FragmentDataSharingBinding;
import binding.FragmentLocationRequirementBinding;
import binding.ItemBenefitCategoryBinding;
import binding.ItemBenefitHomeHeaderBinding;
import binding.ItemBenefitHomeViewBinding;
import binding.ItemBenefitOrderCommonBinding;
import binding.ItemBenefitOrderStatusBinding;
import binding.ItemBenefitSavedBinding;
import binding.LayoutDayItemBinding;
import app.ui.binding.DriverDebugBinding;
import binding.LayoutDebugLocationBinding;
import binding.LayoutDebugLocationListItemBinding;
import binding.LayoutDrawerItemBinding;
import binding.LayoutIncomeDailyDetailBinding;
import binding.LayoutIncomeSummaryTagBinding;
import binding.LayoutIncomeWeeklyDetailBinding;
import app.ui.binding.MockGpsBinding;
import binding.LayoutMockLoginBinding;
import binding.LayoutWeekItemBinding;
import binding.LoadableSwitchCompatBinding;
import binding.LoadingFooterItemBinding;
import binding.NotificationItemBinding;
import binding.PfbNormalItemBinding;
import binding.SelfRegAvatarCameraLayoutBinding;
import app.ui.binding.CardTextBinding;
import binding.V5ChatMsgNotifyLayoutBinding;
import binding.WorkmanagerConfigDialogLayoutBinding;
import binding.AcademyVideoPlayerBinding;

/**
 * Instances hold no fields of their own; every instance reads the same static tables, so separate
 * instances behave identically. A layout is known here only when five places agree: a LAYOUT_
 * constant, a layoutIds entry, a case in the group method that covers its number, the same
 * constant in the matching case list of the single-view getDataBinder, and a LayoutIdMap entry. If
 * the layoutIds entry or either case is left out, getDataBinder returns null for that layout. If
 * the LayoutIdMap entry is left out, getLayoutId returns 0 for its tag.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

  /**
   * The LAYOUT_ constants are internal numbers, not resource ids. They run from 1 to 80 with no
   * gaps and no repeats. The value 0 is kept free because SparseIntArray.get returns 0 for a
   * missing key, and getDataBinder reads 0 as "not a layout of this mapper". A constant's value
   * also picks its group: values up to 50 go to bindFirstGroup, values above 50 to
   * bindSecondGroup, so renumbering one can move it to the other method.
   */
  private static final int LAYOUT_ACADEMYVIDEOPLAYER = 1;

  private static final int LAYOUT_ACTIVITYABOUT = 2;

  private static final int LAYOUT_ACTIVITYACCOUNTDELETION = 3;

  private static final int LAYOUT_ACTIVITYACCOUNTDELETIONRESULT = 4;

  private static final int LAYOUT_ACTIVITYASSIGNORDER = 5;

  private static final int LAYOUT_ACTIVITYAUTOACCEPTORDER = 6;

  private static final int LAYOUT_ACTIVITYBENEFITDETAIL = 7;

  private static final int LAYOUT_ACTIVITYBENEFITHOME = 8;

  private static final int LAYOUT_ACTIVITYBENEFITORDERS = 9;

  private static final int LAYOUT_ACTIVITYBENEFITSAVED = 10;

  private static final int LAYOUT_ACTIVITYBENEFITUSE = 11;

  private static final int LAYOUT_ACTIVITYCAMERALAYOUT = 12;

  private static final int LAYOUT_ACTIVITYCONSENTACQUIRE = 13;

  private static final int LAYOUT_ACTIVITYCONSENTSETTINGS = 14;

  private static final int LAYOUT_ACTIVITYCONTRACTSIGNATURE = 15;

  private static final int LAYOUT_ACTIVITYDOWNLOADSINGLE = 16;

  private static final int LAYOUT_ACTIVITYHUBSLOTSUMMARY = 17;

  private static final int LAYOUT_ACTIVITYIDCAMERALAYOUT = 18;

  private static final int LAYOUT_ACTIVITYINCOMESUMMARY = 19;

  private static final int LAYOUT_ACTIVITYLANGUAGE = 20;

  private static final int LAYOUT_ACTIVITYLOGIN = 21;

  private static final int LAYOUT_ACTIVITYNAVIGATIONSETTINGS = 22;

  private static final int LAYOUT_ACTIVITYNOTIFICATION = 23;

  private static final int LAYOUT_ACTIVITYNOTIFICATIONSETTINGS = 24;

  private static final int LAYOUT_ACTIVITYORDERCOMPLETE = 25;

  private static final int LAYOUT_ACTIVITYORDERSTACKCANCEL = 26;

  private static final int LAYOUT_ACTIVITYPFBSEARCH = 27;

  private static final int LAYOUT_ACTIVITYPROFILECAMERALAYOUT = 28;

  private static final int LAYOUT_ACTIVITYQRSCAN = 29;

  private static final int LAYOUT_ACTIVITYSELFREGNORMALCAMERALAYOUT = 30;

  private static final int LAYOUT_ACTIVITYSELFIECAMERALAYOUT = 31;

  private static final int LAYOUT_ACTIVITYSELFIETIPCAMERALAYOUT = 32;

  private static final int LAYOUT_ACTIVITYSETTING = 33;

  private static final int LAYOUT_ACTIVITYSLC = 34;

  private static final int LAYOUT_ACTIVITYSPLASH = 35;

  private static final int LAYOUT_ACTIVITYSYSTEMSETTINGS = 36;

  private static final int LAYOUT_ACTIVITYTESTLOGINSCOPE = 37;

  private static final int LAYOUT_ACTIVITYTESTSPXCHAT = 38;

  private static final int LAYOUT_ACTIVITYTESTWHEELDATEPICKER = 39;

  private static final int LAYOUT_ACTIVITYTRACKING = 40;

  private static final int LAYOUT_ACTIVITYUNREPONSIVEPICKUPS = 41;

  /**
   * Number 42 is bound by DriverProfileBinding, from another package, whose name does not follow
   * the layout name. To trace this layout, search for its tag string rather than for a binding
   * class named after the layout.
   */
  private static final int LAYOUT_ACTIVITYUSERINFO = 42;

  /**
   * Here the binding class is ActivityChatBinding while the layout and its tag keep the layout's
   * own spelling. The tag literal must match the layout name exactly as spelled, not the class
   * name.
   */
  private static final int LAYOUT_ACTIVTYCHAT = 43;

  private static final int LAYOUT_BASETITLEBAR = 44;

  private static final int LAYOUT_CHATMSGNOTIFYLAYOUT = 45;

  private static final int LAYOUT_DIALOGHUBINCOMESUMMARYDETAIL = 46;

  private static final int LAYOUT_DIALOGINCOMESUMMARYFEEDETAIL = 47;

  private static final int LAYOUT_DIALOGSHOPEEFOODKJNTOSCONSENT = 48;

  private static final int LAYOUT_DIALOGSHOPEETOSCONSENT = 49;

  /**
   * Number 50 is the last value handled by bindFirstGroup. A layout added with a higher number
   * belongs in bindSecondGroup and in the second case list of getDataBinder.
   */
  private static final int LAYOUT_DIALOGTAXPAYERCONSENT = 50;

  /**
   * Number 51 opens the range that getDataBinder routes to bindSecondGroup.
   */
  private static final int LAYOUT_DRAWERCONTENT = 51;

  private static final int LAYOUT_FACERECOGNITIONCONFIGDIALOGLAYOUT = 52;

  private static final int LAYOUT_FRAGMENTCONSENTWEB = 53;

  private static final int LAYOUT_FRAGMENTDATASHARING = 54;

  private static final int LAYOUT_FRAGMENTLOCATIONREQUIREMENT = 55;

  private static final int LAYOUT_ITEMBENEFITCATEGORY = 56;

  private static final int LAYOUT_ITEMBENEFITHOMEHEADER = 57;

  private static final int LAYOUT_ITEMBENEFITHOMEVIEW = 58;

  private static final int LAYOUT_ITEMBENEFITORDERCOMMON = 59;

  private static final int LAYOUT_ITEMBENEFITORDERSTATUS = 60;

  private static final int LAYOUT_ITEMBENEFITSAVED = 61;

  private static final int LAYOUT_LAYOUTDAYITEM = 62;

  /**
   * Number 63 is bound by DriverDebugBinding from another package, so this class name also does
   * not follow its layout name.
   */
  private static final int LAYOUT_LAYOUTDEBUGACTIVITY = 63;

  private static final int LAYOUT_LAYOUTDEBUGLOCATION = 64;

  private static final int LAYOUT_LAYOUTDEBUGLOCATIONLISTITEM = 65;

  private static final int LAYOUT_LAYOUTDRAWERITEM = 66;

  private static final int LAYOUT_LAYOUTINCOMEDAILYDETAIL = 67;

  private static final int LAYOUT_LAYOUTINCOMESUMMARYTAG = 68;

  private static final int LAYOUT_LAYOUTINCOMEWEEKLYDETAIL = 69;

  /**
   * Number 70 is bound by MockGpsBinding, whose name does not follow the layout name
   * layout_mock_gps.
   */
  private static final int LAYOUT_LAYOUTMOCKGPS = 70;

  private static final int LAYOUT_LAYOUTMOCKLOGIN = 71;

  private static final int LAYOUT_LAYOUTWEEKITEM = 72;

  /**
   * Number 73 is the only layout the View[] overload of getDataBinder can bind. Its binding
   * constructor takes an array of views, so both getDataBinder overloads reach the same
   * constructor.
   */
  private static final int LAYOUT_LOADABLESWITCHCOMPAT = 73;

  private static final int LAYOUT_LOADINGFOOTERITEM = 74;

  private static final int LAYOUT_NOTIFICATIONITEM = 75;

  private static final int LAYOUT_PFBNORMALITEM = 76;

  private static final int LAYOUT_SELFREGAVATARCAMERALAYOUT = 77;

  /**
   * Number 78 is bound by CardTextBinding, whose name does not follow the layout name
   * simple_notify_layout.
   */
  private static final int LAYOUT_SIMPLENOTIFYLAYOUT = 78;

  private static final int LAYOUT_V5CHATMSGNOTIFYLAYOUT = 79;

  /**
   * Number 80 is the highest internal number; 80 is also the initial capacity given to layoutIds
   * and LayoutIdMap.
   */
  private static final int LAYOUT_WORKMANAGERCONFIGDIALOGLAYOUT = 80;

  /**
   * Keys are layout resource ids and values are the LAYOUT_ numbers. SparseIntArray keeps its keys
   * sorted and finds them by binary search, so the order of the puts below does not affect
   * lookups. The capacity of 80 equals the number of entries. A resource id that is not a key
   * reads back as 0, which is how getDataBinder tells foreign layouts from its own.
   */
  public static final SparseIntArray layoutIds = new SparseIntArray(80);

  static {
    // Keys come from com.dalveren.foody.driver.th.R, not from an R class in this package. Every
    // entry here and in LayoutIdMap uses that same class, so an id from any other R class is not
    // found.
    layoutIds.put(com.dalveren.foody.driver.th.R.layout.academy_video_player, LAYOUT_ACADEMYVIDEOPLAYER);
    // Each put pairs a resource id with the constant of the same name. That pairing must match the
    // case that uses the number: here activity_about's id reads back as 2, and case 2 in
    // bindFirstGroup expects the tag "layout/activity_about_0".
    layoutIds.put(com.dalveren.foody.driver.th.R.layout.activity_about, LAYOUT_ACTIVITYABOUT);
    layoutIds.put(com.dalveren.foody.driver.th.R.layout.activity_account_deletion, LAYOUT_ACTIVITYACCOUNTDELETION);
    layoutIds.put(com.dalveren.foody.driver.th.R.layout.activity_account_deletion_result, LAYOUT_ACTIVITYACCOUNTDELETIONRESULT);
    layoutIds.put(com.dalveren.foody.driver.th.R.layout.activity_assign_order, LAYOUT_ACTIVITYASSIGNORDER);
    layoutIds.put(com.dalveren.foody.driver.th.R.layout.activity_auto_accept_order, LAYOUT_ACTIVITYAUTOACCEPTORDER);
    layoutIds.put(com.dalveren.foody.driver.th.R.layout.activity_benefit_detail, LAYOUT_ACTIVITYBENEFITDETAIL);
    layoutIds.put(com.dalveren.foody.driver.th.R.layout.activity_benefit_home, LAYOUT_ACTIVITYBENEFITHOME);
    layoutIds.put(com.dalveren.foody.driver.th.R.layout.activity_benefit_orders, LAYOUT_ACTIVITYBENEFITORDERS);
    layoutIds.put(com.dalveren.foody.driver.th.R.layout.activity_benefit_saved, LAYOUT_ACTIVITYBENEFITSAVED);
    layoutIds.put(com.dalveren.foody.driver.th.R.layout.activity_benefit_use, LAYOUT_ACTIVITYBENEFITUSE);
    layoutIds.put(com.dalveren.foody.driver.th.R.layout.activity_camera_layout, LAYOUT_ACTIVITYCAMERALAYOUT);
    layoutIds.put(com.dalveren.foody.driver.th.R.layout.activity_consent_acquire, LAYOUT_ACTIVITYCONSENTACQUIRE);
    layoutIds.put(com.dalveren.foody.driver.th.R.layout.activity_consent_settings, LAYOUT_ACTIVITYCONSENTSETTINGS);
    layoutIds.put(com.dalveren.foody.driver.th.R.layout.activity_contract_signature, LAYOUT_ACTIVITYCONTRACTSIGNATURE);
    layoutIds.put(com.dalveren.foody.driver.th.R.layout.activity_download_single, LAYOUT_ACTIVITYDOWNLOADSINGLE);
    layoutIds.put(com.dalveren.foody.driver.th.R.layout.activity_hub_slot_summary, LAYOUT_ACTIVITYHUBSLOTSUMMARY);
    layoutIds.put(com.dalveren.foody.driver.th.R.layout.activity_id_camera_layout, LAYOUT_ACTIVITYIDCAMERALAYOUT);
    layoutIds.put(com.dalveren.foody.driver.th.R.layout.activity_income_summary, LAYOUT_ACTIVITYINCOMESUMMARY);
    layoutIds.put(com.dalveren.foody.driver.th.R.layout.activity_language, LAYOUT_ACTIVITYLANGUAGE);
    layoutIds.put(com.dalveren.foody.driver.th.R.layout.activity_login, LAYOUT_ACTIVITYLOGIN);
    layoutIds.put(com.dalveren.foody.driver.th.R.layout.activity_navigation_settings, LAYOUT_ACTIVITYNAVIGATIONSETTINGS);
    layoutIds.put(com.dalveren.foody.driver.th.R.layout.activity_notification, LAYOUT_ACTIVITYNOTIFICATION);
    layoutIds.put(com.dalveren.foody.driver.th.R.layout.activity_notification_settings, LAYOUT_ACTIVITYNOTIFICATIONSETTINGS);
    layoutIds.put(com.dalveren.foody.driver.th.R.layout.activity_order_complete, LAYOUT_ACTIVITYORDERCOMPLETE);
    layoutIds.put(com.dalveren.foody.driver.th.R.layout.activity_order_stack_cancel, LAYOUT_ACTIVITYORDERSTACKCANCEL);
    layoutIds.put(com.dalveren.foody.driver.th.R.layout.activity_pfb_search, LAYOUT_ACTIVITYPFBSEARCH);
    layoutIds.put(com.dalveren.foody.driver.th.R.layout.activity_profile_camera_layout, LAYOUT_ACTIVITYPROFILECAMERALAYOUT);
    layoutIds.put(com.dalveren.foody.driver.th.R.layout.activity_qr_scan, LAYOUT_ACTIVITYQRSCAN);
    layoutIds.put(com.dalveren.foody.driver.th.R.layout.activity_self_reg_normal_camera_layout, LAYOUT_ACTIVITYSELFREGNORMALCAMERALAYOUT);
    layoutIds.put(com.dalveren.foody.driver.th.R.layout.activity_selfie_camera_layout, LAYOUT_ACTIVITYSELFIECAMERALAYOUT);
    layoutIds.put(com.dalveren.foody.driver.th.R.layout.activity_selfie_tip_camera_layout, LAYOUT_ACTIVITYSELFIETIPCAMERALAYOUT);
    layoutIds.put(com.dalveren.foody.driver.th.R.layout.activity_setting, LAYOUT_ACTIVITYSETTING);
    layoutIds.put(com.dalveren.foody.driver.th.R.layout.activity_slc, LAYOUT_ACTIVITYSLC);
    layoutIds.put(com.dalveren.foody.driver.th.R.layout.activity_splash, LAYOUT_ACTIVITYSPLASH);
    layoutIds.put(com.dalveren.foody.driver.th.R.layout.activity_system_settings, LAYOUT_ACTIVITYSYSTEMSETTINGS);
    layoutIds.put(com.dalveren.foody.driver.th.R.layout.activity_test_login_scope, LAYOUT_ACTIVITYTESTLOGINSCOPE);
    layoutIds.put(com.dalveren.foody.driver.th.R.layout.activity_test_spx_chat, LAYOUT_ACTIVITYTESTSPXCHAT);
    layoutIds.put(com.dalveren.foody.driver.th.R.layout.activity_test_wheel_date_picker, LAYOUT_ACTIVITYTESTWHEELDATEPICKER);
    layoutIds.put(com.dalveren.foody.driver.th.R.layout.activity_tracking, LAYOUT_ACTIVITYTRACKING);
    layoutIds.put(com.dalveren.foody.driver.th.R.layout.activity_unreponsive_pickups, LAYOUT_ACTIVITYUNREPONSIVEPICKUPS);
    // Example of one full path: the resource id for activity_user_info reads back as 42.
    // getDataBinder finds 42 in its first case list and calls bindFirstGroup, which checks for
    // "layout/activity_user_info_0" and builds DriverProfileBinding.
    layoutIds.put(com.dalveren.foody.driver.th.R.layout.activity_user_info, LAYOUT_ACTIVITYUSERINFO);
    layoutIds.put(com.dalveren.foody.driver.th.R.layout.activty_chat, LAYOUT_ACTIVTYCHAT);
    layoutIds.put(com.dalveren.foody.driver.th.R.layout.base_title_bar, LAYOUT_BASETITLEBAR);
    layoutIds.put(com.dalveren.foody.driver.th.R.layout.chat_msg_notify_layout, LAYOUT_CHATMSGNOTIFYLAYOUT);
    layoutIds.put(com.dalveren.foody.driver.th.R.layout.dialog_hub_income_summary_detail, LAYOUT_DIALOGHUBINCOMESUMMARYDETAIL);
    layoutIds.put(com.dalveren.foody.driver.th.R.layout.dialog_income_summary_fee_detail, LAYOUT_DIALOGINCOMESUMMARYFEEDETAIL);
    layoutIds.put(com.dalveren.foody.driver.th.R.layout.dialog_shopee_food_kjn_tos_consent, LAYOUT_DIALOGSHOPEEFOODKJNTOSCONSENT);
    layoutIds.put(com.dalveren.foody.driver.th.R.layout.dialog_shopee_tos_consent, LAYOUT_DIALOGSHOPEETOSCONSENT);
    layoutIds.put(com.dalveren.foody.driver.th.R.layout.dialog_taxpayer_consent, LAYOUT_DIALOGTAXPAYERCONSENT);
    layoutIds.put(com.dalveren.foody.driver.th.R.layout.drawer_content, LAYOUT_DRAWERCONTENT);
    layoutIds.put(com.dalveren.foody.driver.th.R.layout.face_recognition_config_dialog_layout, LAYOUT_FACERECOGNITIONCONFIGDIALOGLAYOUT);
    layoutIds.put(com.dalveren.foody.driver.th.R.layout.fragment_consent_web, LAYOUT_FRAGMENTCONSENTWEB);
    layoutIds.put(com.dalveren.foody.driver.th.R.layout.fragment_data_sharing, LAYOUT_FRAGMENTDATASHARING);
    layoutIds.put(com.dalveren.foody.driver.th.R.layout.fragment_location_requirement, LAYOUT_FRAGMENTLOCATIONREQUIREMENT);
    layoutIds.put(com.dalveren.foody.driver.th.R.layout.item_benefit_category, LAYOUT_ITEMBENEFITCATEGORY);
    layoutIds.put(com.dalveren.foody.driver.th.R.layout.item_benefit_home_header, LAYOUT_ITEMBENEFITHOMEHEADER);
    layoutIds.put(com.dalveren.foody.driver.th.R.layout.item_benefit_home_view, LAYOUT_ITEMBENEFITHOMEVIEW);
    layoutIds.put(com.dalveren.foody.driver.th.R.layout.item_benefit_order_common, LAYOUT_ITEMBENEFITORDERCOMMON);
    layoutIds.put(com.dalveren.foody.driver.th.R.layout.item_benefit_order_status, LAYOUT_ITEMBENEFITORDERSTATUS);
    layoutIds.put(com.dalveren.foody.driver.th.R.layout.item_benefit_saved, LAYOUT_ITEMBENEFITSAVED);
    layoutIds.put(com.dalveren.foody.driver.th.R.layout.layout_day_item, LAYOUT_LAYOUTDAYITEM);
    layoutIds.put(com.dalveren.foody.driver.th.R.layout.layout_debug_activity, LAYOUT_LAYOUTDEBUGACTIVITY);
    layoutIds.put(com.dalveren.foody.driver.th.R.layout.layout_debug_location, LAYOUT_LAYOUTDEBUGLOCATION);
    layoutIds.put(com.dalveren.foody.driver.th.R.layout.layout_debug_location_list_item, LAYOUT_LAYOUTDEBUGLOCATIONLISTITEM);
    layoutIds.put(com.dalveren.foody.driver.th.R.layout.layout_drawer_item, LAYOUT_LAYOUTDRAWERITEM);
    layoutIds.put(com.dalveren.foody.driver.th.R.layout.layout_income_daily_detail, LAYOUT_LAYOUTINCOMEDAILYDETAIL);
    layoutIds.put(com.dalveren.foody.driver.th.R.layout.layout_income_summary_tag, LAYOUT_LAYOUTINCOMESUMMARYTAG);
    layoutIds.put(com.dalveren.foody.driver.th.R.layout.layout_income_weekly_detail, LAYOUT_LAYOUTINCOMEWEEKLYDETAIL);
    layoutIds.put(com.dalveren.foody.driver.th.R.layout.layout_mock_gps, LAYOUT_LAYOUTMOCKGPS);
    layoutIds.put(com.dalveren.foody.driver.th.R.layout.layout_mock_login, LAYOUT_LAYOUTMOCKLOGIN);
    layoutIds.put(com.dalveren.foody.driver.th.R.layout.layout_week_item, LAYOUT_LAYOUTWEEKITEM);
    layoutIds.put(com.dalveren.foody.driver.th.R.layout.loadable_switch_compat, LAYOUT_LOADABLESWITCHCOMPAT);
    layoutIds.put(com.dalveren.foody.driver.th.R.layout.loading_footer_item, LAYOUT_LOADINGFOOTERITEM);
    layoutIds.put(com.dalveren.foody.driver.th.R.layout.notification_item, LAYOUT_NOTIFICATIONITEM);
    layoutIds.put(com.dalveren.foody.driver.th.R.layout.pfb_normal_item, LAYOUT_PFBNORMALITEM);
    layoutIds.put(com.dalveren.foody.driver.th.R.layout.self_reg_avatar_camera_layout, LAYOUT_SELFREGAVATARCAMERALAYOUT);
    layoutIds.put(com.dalveren.foody.driver.th.R.layout.simple_notify_layout, LAYOUT_SIMPLENOTIFYLAYOUT);
    layoutIds.put(com.dalveren.foody.driver.th.R.layout.v5_chat_msg_notify_layout, LAYOUT_V5CHATMSGNOTIFYLAYOUT);
    // Last of the 80 puts, one per constant. If the same resource id were put twice,
    // SparseIntArray would keep only the later value and the earlier layout would no longer be
    // found.
    layoutIds.put(com.dalveren.foody.driver.th.R.layout.workmanager_config_dialog_layout, LAYOUT_WORKMANAGERCONFIGDIALOGLAYOUT);
  }

  // Binds the layouts numbered 1 to 50.
  public final ViewDataBinding bindFirstGroup(DataBindingComponent component, View view,
      int internalId, Object tag) {
    // Each case accepts exactly one tag string and either returns a new binding built from the
    // component and the view, or throws IllegalArgumentException with the layout name and the
    // received tag. The comparison is written as literal.equals(tag), so a null tag would simply
    // fail to match rather than fail on the call. getDataBinder rejects a null tag before reaching
    // this point anyway.
    switch (internalId) {
      // Example: internalId 1 with tag "layout/academy_video_player_0" returns a new
      // AcademyVideoPlayerBinding. internalId 1 with tag "layout/activity_about_0" throws, because
      // the view is not the root of the layout that number stands for. The trailing _0 is part of
      // the exact string, so any other suffix also fails.
      case LAYOUT_ACADEMYVIDEOPLAYER: {
        if ("layout/academy_video_player_0".equals(tag)) {
          return new AcademyVideoPlayerBinding(component, view);
        }
        // Unlike an unknown internal number, which ends in null, a known number with a wrong tag
        // ends in an exception. The message carries the received tag, which shows which layout the
        // view actually came from.
        throw new IllegalArgumentException("The tag for academy_video_player is invalid. Received: " + tag);
      }
      case LAYOUT_ACTIVITYABOUT: {
        if ("layout/activity_about_0".equals(tag)) {
          return new ActivityAboutBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_about is invalid. Received: " + tag);
      }
      case LAYOUT_ACTIVITYACCOUNTDELETION: {
        if ("layout/activity_account_deletion_0".equals(tag)) {
          return new ActivityAccountDeletionBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_account_deletion is invalid. Received: " + tag);
      }
      case LAYOUT_ACTIVITYACCOUNTDELETIONRESULT: {
        if ("layout/activity_account_deletion_result_0".equals(tag)) {
          return new ActivityAccountDeletionResultBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_account_deletion_result is invalid. Received: " + tag);
      }
      case LAYOUT_ACTIVITYASSIGNORDER: {
        if ("layout/activity_assign_order_0".equals(tag)) {
          return new ActivityAssignOrderBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_assign_order is invalid. Received: " + tag);
      }
      case LAYOUT_ACTIVITYAUTOACCEPTORDER: {
        if ("layout/activity_auto_accept_order_0".equals(tag)) {
          return new ActivityAutoAcceptOrderBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_auto_accept_order is invalid. Received: " + tag);
      }
      case LAYOUT_ACTIVITYBENEFITDETAIL: {
        if ("layout/activity_benefit_detail_0".equals(tag)) {
          return new ActivityBenefitDetailBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_benefit_detail is invalid. Received: " + tag);
      }
      case LAYOUT_ACTIVITYBENEFITHOME: {
        if ("layout/activity_benefit_home_0".equals(tag)) {
          return new ActivityBenefitHomeBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_benefit_home is invalid. Received: " + tag);
      }
      case LAYOUT_ACTIVITYBENEFITORDERS: {
        if ("layout/activity_benefit_orders_0".equals(tag)) {
          return new ActivityBenefitOrdersBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_benefit_orders is invalid. Received: " + tag);
      }
      case LAYOUT_ACTIVITYBENEFITSAVED: {
        if ("layout/activity_benefit_saved_0".equals(tag)) {
          return new ActivityBenefitSavedBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_benefit_saved is invalid. Received: " + tag);
      }
      case LAYOUT_ACTIVITYBENEFITUSE: {
        if ("layout/activity_benefit_use_0".equals(tag)) {
          return new ActivityBenefitUseBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_benefit_use is invalid. Received: " + tag);
      }
      case LAYOUT_ACTIVITYCAMERALAYOUT: {
        if ("layout/activity_camera_layout_0".equals(tag)) {
          return new ActivityCameraLayoutBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_camera_layout is invalid. Received: " + tag);
      }
      case LAYOUT_ACTIVITYCONSENTACQUIRE: {
        if ("layout/activity_consent_acquire_0".equals(tag)) {
          return new ActivityConsentAcquireBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_consent_acquire is invalid. Received: " + tag);
      }
      case LAYOUT_ACTIVITYCONSENTSETTINGS: {
        if ("layout/activity_consent_settings_0".equals(tag)) {
          return new ActivityConsentSettingsBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_consent_settings is invalid. Received: " + tag);
      }
      case LAYOUT_ACTIVITYCONTRACTSIGNATURE: {
        if ("layout/activity_contract_signature_0".equals(tag)) {
          return new ActivityContractSignatureBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_contract_signature is invalid. Received: " + tag);
      }
      case LAYOUT_ACTIVITYDOWNLOADSINGLE: {
        if ("layout/activity_download_single_0".equals(tag)) {
          return new ActivityDownloadSingleBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_download_single is invalid. Received: " + tag);
      }
      case LAYOUT_ACTIVITYHUBSLOTSUMMARY: {
        if ("layout/activity_hub_slot_summary_0".equals(tag)) {
          return new ActivityHubSlotSummaryBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_hub_slot_summary is invalid. Received: " + tag);
      }
      case LAYOUT_ACTIVITYIDCAMERALAYOUT: {
        if ("layout/activity_id_camera_layout_0".equals(tag)) {
          return new ActivityIdCameraLayoutBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_id_camera_layout is invalid. Received: " + tag);
      }
      case LAYOUT_ACTIVITYINCOMESUMMARY: {
        if ("layout/activity_income_summary_0".equals(tag)) {
          return new ActivityIncomeSummaryBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_income_summary is invalid. Received: " + tag);
      }
      case LAYOUT_ACTIVITYLANGUAGE: {
        if ("layout/activity_language_0".equals(tag)) {
          return new ActivityLanguageBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_language is invalid. Received: " + tag);
      }
      case LAYOUT_ACTIVITYLOGIN: {
        if ("layout/activity_login_0".equals(tag)) {
          return new ActivityLoginBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_login is invalid. Received: " + tag);
      }
      case LAYOUT_ACTIVITYNAVIGATIONSETTINGS: {
        if ("layout/activity_navigation_settings_0".equals(tag)) {
          return new ActivityNavigationSettingsBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_navigation_settings is invalid. Received: " + tag);
      }
      case LAYOUT_ACTIVITYNOTIFICATION: {
        if ("layout/activity_notification_0".equals(tag)) {
          return new ActivityNotificationBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_notification is invalid. Received: " + tag);
      }
      case LAYOUT_ACTIVITYNOTIFICATIONSETTINGS: {
        if ("layout/activity_notification_settings_0".equals(tag)) {
          return new ActivityNotificationSettingsBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_notification_settings is invalid. Received: " + tag);
      }
      case LAYOUT_ACTIVITYORDERCOMPLETE: {
        if ("layout/activity_order_complete_0".equals(tag)) {
          return new ActivityOrderCompleteBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_order_complete is invalid. Received: " + tag);
      }
      case LAYOUT_ACTIVITYORDERSTACKCANCEL: {
        if ("layout/activity_order_stack_cancel_0".equals(tag)) {
          return new ActivityOrderStackCancelBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_order_stack_cancel is invalid. Received: " + tag);
      }
      case LAYOUT_ACTIVITYPFBSEARCH: {
        if ("layout/activity_pfb_search_0".equals(tag)) {
          return new ActivityPfbSearchBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_pfb_search is invalid. Received: " + tag);
      }
      case LAYOUT_ACTIVITYPROFILECAMERALAYOUT: {
        if ("layout/activity_profile_camera_layout_0".equals(tag)) {
          return new ActivityProfileCameraLayoutBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_profile_camera_layout is invalid. Received: " + tag);
      }
      case LAYOUT_ACTIVITYQRSCAN: {
        if ("layout/activity_qr_scan_0".equals(tag)) {
          return new ActivityQrScanBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_qr_scan is invalid. Received: " + tag);
      }
      case LAYOUT_ACTIVITYSELFREGNORMALCAMERALAYOUT: {
        if ("layout/activity_self_reg_normal_camera_layout_0".equals(tag)) {
          return new ActivitySelfRegNormalCameraLayoutBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_self_reg_normal_camera_layout is invalid. Received: " + tag);
      }
      case LAYOUT_ACTIVITYSELFIECAMERALAYOUT: {
        if ("layout/activity_selfie_camera_layout_0".equals(tag)) {
          return new ActivitySelfieCameraLayoutBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_selfie_camera_layout is invalid. Received: " + tag);
      }
      case LAYOUT_ACTIVITYSELFIETIPCAMERALAYOUT: {
        if ("layout/activity_selfie_tip_camera_layout_0".equals(tag)) {
          return new ActivitySelfieTipCameraLayoutBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_selfie_tip_camera_layout is invalid. Received: " + tag);
      }
      case LAYOUT_ACTIVITYSETTING: {
        if ("layout/activity_setting_0".equals(tag)) {
          return new ActivitySettingBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_setting is invalid. Received: " + tag);
      }
      case LAYOUT_ACTIVITYSLC: {
        if ("layout/activity_slc_0".equals(tag)) {
          return new ActivitySlcBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_slc is invalid. Received: " + tag);
      }
      case LAYOUT_ACTIVITYSPLASH: {
        if ("layout/activity_splash_0".equals(tag)) {
          return new ActivitySplashBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_splash is invalid. Received: " + tag);
      }
      case LAYOUT_ACTIVITYSYSTEMSETTINGS: {
        if ("layout/activity_system_settings_0".equals(tag)) {
          return new ActivitySystemSettingsBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_system_settings is invalid. Received: " + tag);
      }
      case LAYOUT_ACTIVITYTESTLOGINSCOPE: {
        if ("layout/activity_test_login_scope_0".equals(tag)) {
          return new ActivityTestLoginScopeBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_test_login_scope is invalid. Received: " + tag);
      }
      case LAYOUT_ACTIVITYTESTSPXCHAT: {
        if ("layout/activity_test_spx_chat_0".equals(tag)) {
          return new ActivityTestSpxChatBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_test_spx_chat is invalid. Received: " + tag);
      }
      case LAYOUT_ACTIVITYTESTWHEELDATEPICKER: {
        if ("layout/activity_test_wheel_date_picker_0".equals(tag)) {
          return new ActivityTestWheelDatePickerBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_test_wheel_date_picker is invalid. Received: " + tag);
      }
      case LAYOUT_ACTIVITYTRACKING: {
        if ("layout/activity_tracking_0".equals(tag)) {
          return new ActivityTrackingBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_tracking is invalid. Received: " + tag);
      }
      case LAYOUT_ACTIVITYUNREPONSIVEPICKUPS: {
        if ("layout/activity_unreponsive_pickups_0".equals(tag)) {
          return new ActivityUnreponsivePickupsBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_unreponsive_pickups is invalid. Received: " + tag);
      }
      // The tag literal keeps the layout name while the class built differs; both must change
      // together if the layout is renamed, and LayoutIdMap must change with them.
      case LAYOUT_ACTIVITYUSERINFO: {
        if ("layout/activity_user_info_0".equals(tag)) {
          return new DriverProfileBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_user_info is invalid. Received: " + tag);
      }
      case LAYOUT_ACTIVTYCHAT: {
        if ("layout/activty_chat_0".equals(tag)) {
          return new ActivityChatBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for activty_chat is invalid. Received: " + tag);
      }
      case LAYOUT_BASETITLEBAR: {
        if ("layout/base_title_bar_0".equals(tag)) {
          return new BaseTitleBarBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for base_title_bar is invalid. Received: " + tag);
      }
      case LAYOUT_CHATMSGNOTIFYLAYOUT: {
        if ("layout/chat_msg_notify_layout_0".equals(tag)) {
          return new ChatMsgNotifyLayoutBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for chat_msg_notify_layout is invalid. Received: " + tag);
      }
      case LAYOUT_DIALOGHUBINCOMESUMMARYDETAIL: {
        if ("layout/dialog_hub_income_summary_detail_0".equals(tag)) {
          return new DialogHubIncomeSummaryDetailBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for dialog_hub_income_summary_detail is invalid. Received: " + tag);
      }
      case LAYOUT_DIALOGINCOMESUMMARYFEEDETAIL: {
        if ("layout/dialog_income_summary_fee_detail_0".equals(tag)) {
          return new DialogIncomeSummaryFeeDetailBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for dialog_income_summary_fee_detail is invalid. Received: " + tag);
      }
      case LAYOUT_DIALOGSHOPEEFOODKJNTOSCONSENT: {
        if ("layout/dialog_shopee_food_kjn_tos_consent_0".equals(tag)) {
          return new DialogShopeeFoodKjnTosConsentBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for dialog_shopee_food_kjn_tos_consent is invalid. Received: " + tag);
      }
      case LAYOUT_DIALOGSHOPEETOSCONSENT: {
        if ("layout/dialog_shopee_tos_consent_0".equals(tag)) {
          return new DialogShopeeTosConsentBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for dialog_shopee_tos_consent is invalid. Received: " + tag);
      }
      case LAYOUT_DIALOGTAXPAYERCONSENT: {
        if ("layout/dialog_taxpayer_consent_0".equals(tag)) {
          return new DialogTaxpayerConsentBinding(component, view);
        }
        // Last case of this method. Number 50 must also stay in the first case list of
        // getDataBinder, or this binding is never reached.
        throw new IllegalArgumentException("The tag for dialog_taxpayer_consent is invalid. Received: " + tag);
      }
    }
    // Reached for any internalId without a case here, such as 0 or any value from 51 to 80. Those
    // values return null rather than throwing.
    return null;
  }

  // Binds the layouts numbered 51 to 80.
  public final ViewDataBinding bindSecondGroup(DataBindingComponent component, View view,
      int internalId, Object tag) {
    // Works like bindFirstGroup for numbers 51 to 80: one exact tag per case, a new binding on a
    // match, IllegalArgumentException otherwise, and null for a number with no case here.
    switch (internalId) {
      case LAYOUT_DRAWERCONTENT: {
        if ("layout/drawer_content_0".equals(tag)) {
          return new DrawerContentBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for drawer_content is invalid. Received: " + tag);
      }
      case LAYOUT_FACERECOGNITIONCONFIGDIALOGLAYOUT: {
        if ("layout/face_recognition_config_dialog_layout_0".equals(tag)) {
          return new FaceRecognitionConfigDialogLayoutBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for face_recognition_config_dialog_layout is invalid. Received: " + tag);
      }
      case LAYOUT_FRAGMENTCONSENTWEB: {
        if ("layout/fragment_consent_web_0".equals(tag)) {
          return new FragmentConsentWebBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_consent_web is invalid. Received: " + tag);
      }
      case LAYOUT_FRAGMENTDATASHARING: {
        if ("layout/fragment_data_sharing_0".equals(tag)) {
          return new FragmentDataSharingBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_data_sharing is invalid. Received: " + tag);
      }
      case LAYOUT_FRAGMENTLOCATIONREQUIREMENT: {
        if ("layout/fragment_location_requirement_0".equals(tag)) {
          return new FragmentLocationRequirementBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_location_requirement is invalid. Received: " + tag);
      }
      case LAYOUT_ITEMBENEFITCATEGORY: {
        if ("layout/item_benefit_category_0".equals(tag)) {
          return new ItemBenefitCategoryBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for item_benefit_category is invalid. Received: " + tag);
      }
      case LAYOUT_ITEMBENEFITHOMEHEADER: {
        if ("layout/item_benefit_home_header_0".equals(tag)) {
          return new ItemBenefitHomeHeaderBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for item_benefit_home_header is invalid. Received: " + tag);
      }
      case LAYOUT_ITEMBENEFITHOMEVIEW: {
        if ("layout/item_benefit_home_view_0".equals(tag)) {
          return new ItemBenefitHomeViewBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for item_benefit_home_view is invalid. Received: " + tag);
      }
      case LAYOUT_ITEMBENEFITORDERCOMMON: {
        if ("layout/item_benefit_order_common_0".equals(tag)) {
          return new ItemBenefitOrderCommonBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for item_benefit_order_common is invalid. Received: " + tag);
      }
      case LAYOUT_ITEMBENEFITORDERSTATUS: {
        if ("layout/item_benefit_order_status_0".equals(tag)) {
          return new ItemBenefitOrderStatusBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for item_benefit_order_status is invalid. Received: " + tag);
      }
      case LAYOUT_ITEMBENEFITSAVED: {
        if ("layout/item_benefit_saved_0".equals(tag)) {
          return new ItemBenefitSavedBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for item_benefit_saved is invalid. Received: " + tag);
      }
      case LAYOUT_LAYOUTDAYITEM: {
        if ("layout/layout_day_item_0".equals(tag)) {
          return new LayoutDayItemBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_day_item is invalid. Received: " + tag);
      }
      // The tag is checked against layout_debug_activity, but the binding returned is
      // DriverDebugBinding from another package.
      case LAYOUT_LAYOUTDEBUGACTIVITY: {
        if ("layout/layout_debug_activity_0".equals(tag)) {
          return new DriverDebugBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_debug_activity is invalid. Received: " + tag);
      }
      case LAYOUT_LAYOUTDEBUGLOCATION: {
        if ("layout/layout_debug_location_0".equals(tag)) {
          return new LayoutDebugLocationBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_debug_location is invalid. Received: " + tag);
      }
      case LAYOUT_LAYOUTDEBUGLOCATIONLISTITEM: {
        if ("layout/layout_debug_location_list_item_0".equals(tag)) {
          return new LayoutDebugLocationListItemBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_debug_location_list_item is invalid. Received: " + tag);
      }
      case LAYOUT_LAYOUTDRAWERITEM: {
        if ("layout/layout_drawer_item_0".equals(tag)) {
          return new LayoutDrawerItemBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_drawer_item is invalid. Received: " + tag);
      }
      case LAYOUT_LAYOUTINCOMEDAILYDETAIL: {
        if ("layout/layout_income_daily_detail_0".equals(tag)) {
          return new LayoutIncomeDailyDetailBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_income_daily_detail is invalid. Received: " + tag);
      }
      case LAYOUT_LAYOUTINCOMESUMMARYTAG: {
        if ("layout/layout_income_summary_tag_0".equals(tag)) {
          return new LayoutIncomeSummaryTagBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_income_summary_tag is invalid. Received: " + tag);
      }
      case LAYOUT_LAYOUTINCOMEWEEKLYDETAIL: {
        if ("layout/layout_income_weekly_detail_0".equals(tag)) {
          return new LayoutIncomeWeeklyDetailBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_income_weekly_detail is invalid. Received: " + tag);
      }
      // The layout_mock_gps tag yields a MockGpsBinding, a class whose name differs from the
      // layout name.
      case LAYOUT_LAYOUTMOCKGPS: {
        if ("layout/layout_mock_gps_0".equals(tag)) {
          return new MockGpsBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_mock_gps is invalid. Received: " + tag);
      }
      case LAYOUT_LAYOUTMOCKLOGIN: {
        if ("layout/layout_mock_login_0".equals(tag)) {
          return new LayoutMockLoginBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_mock_login is invalid. Received: " + tag);
      }
      case LAYOUT_LAYOUTWEEKITEM: {
        if ("layout/layout_week_item_0".equals(tag)) {
          return new LayoutWeekItemBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_week_item is invalid. Received: " + tag);
      }
      case LAYOUT_LOADABLESWITCHCOMPAT: {
        if ("layout/loadable_switch_compat_0".equals(tag)) {
          // The binding constructor here takes a View array, so the single root view is wrapped in
          // a one-element array. The View[] overload of getDataBinder passes its array unchanged
          // to the same constructor.
          return new LoadableSwitchCompatBinding(component, new View[]{view});
        }
        throw new IllegalArgumentException("The tag for loadable_switch_compat is invalid. Received: " + tag);
      }
      case LAYOUT_LOADINGFOOTERITEM: {
        if ("layout/loading_footer_item_0".equals(tag)) {
          return new LoadingFooterItemBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for loading_footer_item is invalid. Received: " + tag);
      }
      case LAYOUT_NOTIFICATIONITEM: {
        if ("layout/notification_item_0".equals(tag)) {
          return new NotificationItemBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for notification_item is invalid. Received: " + tag);
      }
      case LAYOUT_PFBNORMALITEM: {
        if ("layout/pfb_normal_item_0".equals(tag)) {
          return new PfbNormalItemBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for pfb_normal_item is invalid. Received: " + tag);
      }
      case LAYOUT_SELFREGAVATARCAMERALAYOUT: {
        if ("layout/self_reg_avatar_camera_layout_0".equals(tag)) {
          return new SelfRegAvatarCameraLayoutBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for self_reg_avatar_camera_layout is invalid. Received: " + tag);
      }
      case LAYOUT_SIMPLENOTIFYLAYOUT: {
        if ("layout/simple_notify_layout_0".equals(tag)) {
          // The simple_notify_layout tag yields a CardTextBinding; search for the tag when tracing
          // this layout.
          return new CardTextBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for simple_notify_layout is invalid. Received: " + tag);
      }
      case LAYOUT_V5CHATMSGNOTIFYLAYOUT: {
        if ("layout/v5_chat_msg_notify_layout_0".equals(tag)) {
          return new V5ChatMsgNotifyLayoutBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for v5_chat_msg_notify_layout is invalid. Received: " + tag);
      }
      // Last case, number 80. Any number added after it needs a case here and an entry in the
      // second case list of getDataBinder.
      case LAYOUT_WORKMANAGERCONFIGDIALOGLAYOUT: {
        if ("layout/workmanager_config_dialog_layout_0".equals(tag)) {
          return new WorkmanagerConfigDialogLayoutBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for workmanager_config_dialog_layout is invalid. Received: " + tag);
      }
    }
    // Reached for numbers without a case here, such as 1 to 50 or 0, and returns null rather than
    // throwing.
    return null;
  }

  /**
   * Returns the other mappers to consult beside this one: first the library's base adapters
   * mapper, then five mappers from other packages. Each call builds a new list with new mapper
   * instances, so changes a caller makes to the returned list do not carry over to later calls.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    // The capacity of 6 equals the number of adds below, so the list never grows while it is
    // filled.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(6);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.dalveren.android.networkstatus.service.DataBinderMapperImpl());
    result.add(new com.dalveren.android.player.videoplayer.DataBinderMapperImpl());
    result.add(new com.dalveren.foody.camera.camerax.DataBinderMapperImpl());
    result.add(new com.dalveren.foody.voip.DataBinderMapperImpl());
    result.add(new com.dalveren.sz.sdkversions.DataBinderMapperImpl());
    return result;
  }

  /**
   * Resolves in three steps. First the resource id goes through layoutIds to an internal number,
   * then the root view's tag is read, then the matching group method checks the tag and builds the
   * binding. A resource id that is not in layoutIds gives null. A known id on a view with no tag
   * gives RuntimeException. A known id with a mismatched tag gives IllegalArgumentException from
   * the group method.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // SparseIntArray.get returns 0 when the key is missing. A resource id for a layout that only
    // another mapper knows therefore comes back as 0 here.
    int localizedLayoutId = layoutIds.get(layoutId);
    // Only positive numbers are ours, because the constants start at 1. Example: an id absent from
    // layoutIds gives 0, skips this block and ends at the final return null.
    if(localizedLayoutId > 0) {
      // The tag is read once and passed on, so the group method compares the same object that was
      // checked for null here.
      final Object tag = view.getTag();
      // A view with no tag fails here with RuntimeException before any case runs. It never reaches
      // the tag comparison and never gets a null result.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // The two case lists must mirror the group methods exactly. A constant listed for the first
      // group but cased only in bindSecondGroup would reach bindFirstGroup, miss every case there
      // and return null. There is no default branch, but all 80 constants are listed, so every
      // positive value from layoutIds is sent to one of the two methods.
      switch(localizedLayoutId) {
        case  LAYOUT_ACADEMYVIDEOPLAYER:
        case  LAYOUT_ACTIVITYABOUT:
        case  LAYOUT_ACTIVITYACCOUNTDELETION:
        case  LAYOUT_ACTIVITYACCOUNTDELETIONRESULT:
        case  LAYOUT_ACTIVITYASSIGNORDER:
        case  LAYOUT_ACTIVITYAUTOACCEPTORDER:
        case  LAYOUT_ACTIVITYBENEFITDETAIL:
        case  LAYOUT_ACTIVITYBENEFITHOME:
        case  LAYOUT_ACTIVITYBENEFITORDERS:
        case  LAYOUT_ACTIVITYBENEFITSAVED:
        case  LAYOUT_ACTIVITYBENEFITUSE:
        case  LAYOUT_ACTIVITYCAMERALAYOUT:
        case  LAYOUT_ACTIVITYCONSENTACQUIRE:
        case  LAYOUT_ACTIVITYCONSENTSETTINGS:
        case  LAYOUT_ACTIVITYCONTRACTSIGNATURE:
        case  LAYOUT_ACTIVITYDOWNLOADSINGLE:
        case  LAYOUT_ACTIVITYHUBSLOTSUMMARY:
        case  LAYOUT_ACTIVITYIDCAMERALAYOUT:
        case  LAYOUT_ACTIVITYINCOMESUMMARY:
        case  LAYOUT_ACTIVITYLANGUAGE:
        case  LAYOUT_ACTIVITYLOGIN:
        case  LAYOUT_ACTIVITYNAVIGATIONSETTINGS:
        case  LAYOUT_ACTIVITYNOTIFICATION:
        case  LAYOUT_ACTIVITYNOTIFICATIONSETTINGS:
        case  LAYOUT_ACTIVITYORDERCOMPLETE:
        case  LAYOUT_ACTIVITYORDERSTACKCANCEL:
        case  LAYOUT_ACTIVITYPFBSEARCH:
        case  LAYOUT_ACTIVITYPROFILECAMERALAYOUT:
        case  LAYOUT_ACTIVITYQRSCAN:
        case  LAYOUT_ACTIVITYSELFREGNORMALCAMERALAYOUT:
        case  LAYOUT_ACTIVITYSELFIECAMERALAYOUT:
        case  LAYOUT_ACTIVITYSELFIETIPCAMERALAYOUT:
        case  LAYOUT_ACTIVITYSETTING:
        case  LAYOUT_ACTIVITYSLC:
        case  LAYOUT_ACTIVITYSPLASH:
        case  LAYOUT_ACTIVITYSYSTEMSETTINGS:
        case  LAYOUT_ACTIVITYTESTLOGINSCOPE:
        case  LAYOUT_ACTIVITYTESTSPXCHAT:
        case  LAYOUT_ACTIVITYTESTWHEELDATEPICKER:
        case  LAYOUT_ACTIVITYTRACKING:
        case  LAYOUT_ACTIVITYUNREPONSIVEPICKUPS:
        case  LAYOUT_ACTIVITYUSERINFO:
        case  LAYOUT_ACTIVTYCHAT:
        case  LAYOUT_BASETITLEBAR:
        case  LAYOUT_CHATMSGNOTIFYLAYOUT:
        case  LAYOUT_DIALOGHUBINCOMESUMMARYDETAIL:
        case  LAYOUT_DIALOGINCOMESUMMARYFEEDETAIL:
        case  LAYOUT_DIALOGSHOPEEFOODKJNTOSCONSENT:
        case  LAYOUT_DIALOGSHOPEETOSCONSENT:
        case  LAYOUT_DIALOGTAXPAYERCONSENT: {
          // Example: the resource id for activity_login reads back as 21, which is listed here.
          // bindFirstGroup then expects "layout/activity_login_0" and returns an
          // ActivityLoginBinding.
          return bindFirstGroup(component, view, localizedLayoutId, tag);
        }
        case 
        LAYOUT_DRAWERCONTENT:
        case  LAYOUT_FACERECOGNITIONCONFIGDIALOGLAYOUT:
        case  LAYOUT_FRAGMENTCONSENTWEB:
        case  LAYOUT_FRAGMENTDATASHARING:
        case  LAYOUT_FRAGMENTLOCATIONREQUIREMENT:
        case  LAYOUT_ITEMBENEFITCATEGORY:
        case  LAYOUT_ITEMBENEFITHOMEHEADER:
        case  LAYOUT_ITEMBENEFITHOMEVIEW:
        case  LAYOUT_ITEMBENEFITORDERCOMMON:
        case  LAYOUT_ITEMBENEFITORDERSTATUS:
        case  LAYOUT_ITEMBENEFITSAVED:
        case  LAYOUT_LAYOUTDAYITEM:
        case  LAYOUT_LAYOUTDEBUGACTIVITY:
        case  LAYOUT_LAYOUTDEBUGLOCATION:
        case  LAYOUT_LAYOUTDEBUGLOCATIONLISTITEM:
        case  LAYOUT_LAYOUTDRAWERITEM:
        case  LAYOUT_LAYOUTINCOMEDAILYDETAIL:
        case  LAYOUT_LAYOUTINCOMESUMMARYTAG:
        case  LAYOUT_LAYOUTINCOMEWEEKLYDETAIL:
        case  LAYOUT_LAYOUTMOCKGPS:
        case  LAYOUT_LAYOUTMOCKLOGIN:
        case  LAYOUT_LAYOUTWEEKITEM:
        case  LAYOUT_LOADABLESWITCHCOMPAT:
        case  LAYOUT_LOADINGFOOTERITEM:
        case  LAYOUT_NOTIFICATIONITEM:
        case  LAYOUT_PFBNORMALITEM:
        case  LAYOUT_SELFREGAVATARCAMERALAYOUT:
        case  LAYOUT_SIMPLENOTIFYLAYOUT:
        case  LAYOUT_V5CHATMSGNOTIFYLAYOUT:
        case  LAYOUT_WORKMANAGERCONFIGDIALOGLAYOUT: {
          // Example: the resource id for pfb_normal_item reads back as 76, which is listed here.
          // bindSecondGroup then expects "layout/pfb_normal_item_0" and returns a
          // PfbNormalItemBinding.
          return bindSecondGroup(component, view, localizedLayoutId, tag);
        }
      }
    }
    // Reached only when layoutIds has no entry for the resource id.
    return null;
  }

  /**
   * Maps a root-view tag back to its layout resource id, returning 0 when there is no match.
   * Example: "layout/activity_about_0" gives the activity_about resource id, while
   * "layout/activity_about_1" or a tag from another module's layout gives 0.
   */
  @Override
  public int getLayoutId(String tag) {
    // A null tag returns 0 before the map is touched, so the first call with null does not load
    // LayoutIdMap.
    if (tag == null) {
      return 0;
    }
    // The first read of layoutIdsByTag initializes LayoutIdMap, which runs its static block and
    // fills all 80 entries before the get runs.
    final Integer tmpVal = LayoutIdMap.layoutIdsByTag.get(tag);
    // The lookup gives an Integer that is null when the tag is unknown. Unboxing that null would
    // throw NullPointerException, so the ternary returns 0 instead.
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Array form of getDataBinder: it applies the same id lookup and null-tag rule as the
   * single-view form, but only loadable_switch_compat can produce a binding here. Every other
   * layout, known or not, ends in null.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views,
      int layoutId) {
    // A null or empty array returns null before views[0] is read, which would otherwise throw.
    if(views == null || views.length == 0) {
      return null;
    }
    // Same lookup as the single-view form: a resource id missing from layoutIds reads back as 0
    // and skips to the final return null.
    int localizedLayoutId = layoutIds.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag is read and checked; any other views in the array reach the
      // binding constructor unchecked.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // A single case: a known layout without one falls out of the switch to null. Example: the
      // activity_login id gives 21, which has no case here, so the result is null, while the
      // single-view form would return an ActivityLoginBinding.
      switch(localizedLayoutId) {
        case  LAYOUT_LOADABLESWITCHCOMPAT: {
          if ("layout/loadable_switch_compat_0".equals(tag)) {
            return new LoadableSwitchCompatBinding(component, views);
          }
          throw new IllegalArgumentException("The tag for loadable_switch_compat is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  /**
   * Looks a binding variable id up in BrIdMap. SparseArray.get returns null for a missing key, so
   * the result is null for any id outside 0 to 41. Example: 19 gives "item" and 42 gives null. The
   * first call initializes BrIdMap and fills its table.
   */
  @Override
  public String convertBrIdToString(int localId) {
    return BrIdMap.brNames.get(localId);
  }

  /**
   * Maps binding variable ids to their names. It is a nested class, so its table is filled the
   * first time brNames is read rather than when the outer class loads.
   */
  public static class BrIdMap {
    /**
     * The capacity of 42 equals the number of entries, ids 0 to 41 with no gaps.
     */
    public static final SparseArray<String> brNames = new SparseArray<String>(42);

    static {
      // Id 0 is "_all". Names follow ascending character order, with capital letters sorting
      // before lowercase: "mActivity" (21) and "mViewModel" (22) come before "mockLoginModel"
      // (23), and "viewModel" (38) and "viewModule" (39) come before "viewmodel" (40). A new name
      // placed in this order moves every later id by one, so all following entries would need
      // renumbering.
      brNames.put(0, "_all");
      brNames.put(1, "activity");
      brNames.put(2, "addressType");
      brNames.put(3, "afterTextChanged");
      brNames.put(4, "categoryText");
      brNames.put(5, "chatMsgData");
      brNames.put(6, "clickHandler");
      brNames.put(7, "clickListener");
      brNames.put(8, "content");
      brNames.put(9, "data");
      brNames.put(10, "dataBinding");
      brNames.put(11, "dividerVisibility");
      brNames.put(12, "entity");
      brNames.put(13, "gpsModel");
      brNames.put(14, "handler");
      brNames.put(15, "info");
      brNames.put(16, "isShowFixedEarning");
      brNames.put(17, "isShowFood");
      brNames.put(18, "isShowSpx");
      brNames.put(19, "item");
      brNames.put(20, "location");
      brNames.put(21, "mActivity");
      brNames.put(22, "mViewModel");
      brNames.put(23, "mockLoginModel");
      brNames.put(24, "navigationButtonOnClickListener");
      brNames.put(25, "onBackImageIconClickListener");
      brNames.put(26, "order");
      brNames.put(27, "orderStatusText");
      brNames.put(28, "rightButtonClickListener");
      brNames.put(29, "rightButtonVisibility");
      brNames.put(30, "rightIconClickListener");
      brNames.put(31, "rightIconVisibility");
      brNames.put(32, "selected");
      brNames.put(33, "spxFixedEarningStr");
      brNames.put(34, "state");
      brNames.put(35, "style");
      brNames.put(36, "switchCompat");
      brNames.put(37, "unread");
      brNames.put(38, "viewModel");
      brNames.put(39, "viewModule");
      brNames.put(40, "viewmodel");
      // Id 41 is the highest; convertBrIdToString returns null for every id above it.
      brNames.put(41, "vm");
    }
  }

  /**
   * Reverse of the tag checks: it maps each exact tag string that a group method accepts to that
   * layout's resource id, for use by getLayoutId. It is filled the first time layoutIdsByTag is
   * read, which is a separate moment from the outer class's own static block.
   */
  public static class LayoutIdMap {
    /**
     * The map is written only in the static block below, which the JVM runs once while
     * initializing this class. Each key must equal, character for character, the literal in the
     * matching case; otherwise getLayoutId and getDataBinder disagree about which tags belong to a
     * layout.
     */
    public static final HashMap<String, Integer> layoutIdsByTag = new HashMap<String, Integer>(80);

    static {
      // Example round trip: this tag gives the academy_video_player resource id. getDataBinder
      // turns that id into 1 through layoutIds, and case 1 accepts the same tag string.
      layoutIdsByTag.put("layout/academy_video_player_0", com.dalveren.foody.driver.th.R.layout.academy_video_player);
      layoutIdsByTag.put("layout/activity_about_0", com.dalveren.foody.driver.th.R.layout.activity_about);
      layoutIdsByTag.put("layout/activity_account_deletion_0", com.dalveren.foody.driver.th.R.layout.activity_account_deletion);
      layoutIdsByTag.put("layout/activity_account_deletion_result_0", com.dalveren.foody.driver.th.R.layout.activity_account_deletion_result);
      layoutIdsByTag.put("layout/activity_assign_order_0", com.dalveren.foody.driver.th.R.layout.activity_assign_order);
      layoutIdsByTag.put("layout/activity_auto_accept_order_0", com.dalveren.foody.driver.th.R.layout.activity_auto_accept_order);
      layoutIdsByTag.put("layout/activity_benefit_detail_0", com.dalveren.foody.driver.th.R.layout.activity_benefit_detail);
      layoutIdsByTag.put("layout/activity_benefit_home_0", com.dalveren.foody.driver.th.R.layout.activity_benefit_home);
      layoutIdsByTag.put("layout/activity_benefit_orders_0", com.dalveren.foody.driver.th.R.layout.activity_benefit_orders);
      layoutIdsByTag.put("layout/activity_benefit_saved_0", com.dalveren.foody.driver.th.R.layout.activity_benefit_saved);
      layoutIdsByTag.put("layout/activity_benefit_use_0", com.dalveren.foody.driver.th.R.layout.activity_benefit_use);
      layoutIdsByTag.put("layout/activity_camera_layout_0", com.dalveren.foody.driver.th.R.layout.activity_camera_layout);
      layoutIdsByTag.put("layout/activity_consent_acquire_0", com.dalveren.foody.driver.th.R.layout.activity_consent_acquire);
      layoutIdsByTag.put("layout/activity_consent_settings_0", com.dalveren.foody.driver.th.R.layout.activity_consent_settings);
      layoutIdsByTag.put("layout/activity_contract_signature_0", com.dalveren.foody.driver.th.R.layout.activity_contract_signature);
      layoutIdsByTag.put("layout/activity_download_single_0", com.dalveren.foody.driver.th.R.layout.activity_download_single);
      layoutIdsByTag.put("layout/activity_hub_slot_summary_0", com.dalveren.foody.driver.th.R.layout.activity_hub_slot_summary);
      layoutIdsByTag.put("layout/activity_id_camera_layout_0", com.dalveren.foody.driver.th.R.layout.activity_id_camera_layout);
      layoutIdsByTag.put("layout/activity_income_summary_0", com.dalveren.foody.driver.th.R.layout.activity_income_summary);
      layoutIdsByTag.put("layout/activity_language_0", com.dalveren.foody.driver.th.R.layout.activity_language);
      layoutIdsByTag.put("layout/activity_login_0", com.dalveren.foody.driver.th.R.layout.activity_login);
      layoutIdsByTag.put("layout/activity_navigation_settings_0", com.dalveren.foody.driver.th.R.layout.activity_navigation_settings);
      layoutIdsByTag.put("layout/activity_notification_0", com.dalveren.foody.driver.th.R.layout.activity_notification);
      layoutIdsByTag.put("layout/activity_notification_settings_0", com.dalveren.foody.driver.th.R.layout.activity_notification_settings);
      layoutIdsByTag.put("layout/activity_order_complete_0", com.dalveren.foody.driver.th.R.layout.activity_order_complete);
      layoutIdsByTag.put("layout/activity_order_stack_cancel_0", com.dalveren.foody.driver.th.R.layout.activity_order_stack_cancel);
      layoutIdsByTag.put("layout/activity_pfb_search_0", com.dalveren.foody.driver.th.R.layout.activity_pfb_search);
      layoutIdsByTag.put("layout/activity_profile_camera_layout_0", com.dalveren.foody.driver.th.R.layout.activity_profile_camera_layout);
      layoutIdsByTag.put("layout/activity_qr_scan_0", com.dalveren.foody.driver.th.R.layout.activity_qr_scan);
      layoutIdsByTag.put("layout/activity_self_reg_normal_camera_layout_0", com.dalveren.foody.driver.th.R.layout.activity_self_reg_normal_camera_layout);
      layoutIdsByTag.put("layout/activity_selfie_camera_layout_0", com.dalveren.foody.driver.th.R.layout.activity_selfie_camera_layout);
      layoutIdsByTag.put("layout/activity_selfie_tip_camera_layout_0", com.dalveren.foody.driver.th.R.layout.activity_selfie_tip_camera_layout);
      layoutIdsByTag.put("layout/activity_setting_0", com.dalveren.foody.driver.th.R.layout.activity_setting);
      layoutIdsByTag.put("layout/activity_slc_0", com.dalveren.foody.driver.th.R.layout.activity_slc);
      layoutIdsByTag.put("layout/activity_splash_0", com.dalveren.foody.driver.th.R.layout.activity_splash);
      layoutIdsByTag.put("layout/activity_system_settings_0", com.dalveren.foody.driver.th.R.layout.activity_system_settings);
      layoutIdsByTag.put("layout/activity_test_login_scope_0", com.dalveren.foody.driver.th.R.layout.activity_test_login_scope);
      layoutIdsByTag.put("layout/activity_test_spx_chat_0", com.dalveren.foody.driver.th.R.layout.activity_test_spx_chat);
      layoutIdsByTag.put("layout/activity_test_wheel_date_picker_0", com.dalveren.foody.driver.th.R.layout.activity_test_wheel_date_picker);
      layoutIdsByTag.put("layout/activity_tracking_0", com.dalveren.foody.driver.th.R.layout.activity_tracking);
      layoutIdsByTag.put("layout/activity_unreponsive_pickups_0", com.dalveren.foody.driver.th.R.layout.activity_unreponsive_pickups);
      layoutIdsByTag.put("layout/activity_user_info_0", com.dalveren.foody.driver.th.R.layout.activity_user_info);
      layoutIdsByTag.put("layout/activty_chat_0", com.dalveren.foody.driver.th.R.layout.activty_chat);
      layoutIdsByTag.put("layout/base_title_bar_0", com.dalveren.foody.driver.th.R.layout.base_title_bar);
      layoutIdsByTag.put("layout/chat_msg_notify_layout_0", com.dalveren.foody.driver.th.R.layout.chat_msg_notify_layout);
      layoutIdsByTag.put("layout/dialog_hub_income_summary_detail_0", com.dalveren.foody.driver.th.R.layout.dialog_hub_income_summary_detail);
      layoutIdsByTag.put("layout/dialog_income_summary_fee_detail_0", com.dalveren.foody.driver.th.R.layout.dialog_income_summary_fee_detail);
      layoutIdsByTag.put("layout/dialog_shopee_food_kjn_tos_consent_0", com.dalveren.foody.driver.th.R.layout.dialog_shopee_food_kjn_tos_consent);
      layoutIdsByTag.put("layout/dialog_shopee_tos_consent_0", com.dalveren.foody.driver.th.R.layout.dialog_shopee_tos_consent);
      layoutIdsByTag.put("layout/dialog_taxpayer_consent_0", com.dalveren.foody.driver.th.R.layout.dialog_taxpayer_consent);
      layoutIdsByTag.put("layout/drawer_content_0", com.dalveren.foody.driver.th.R.layout.drawer_content);
      layoutIdsByTag.put("layout/face_recognition_config_dialog_layout_0", com.dalveren.foody.driver.th.R.layout.face_recognition_config_dialog_layout);
      layoutIdsByTag.put("layout/fragment_consent_web_0", com.dalveren.foody.driver.th.R.layout.fragment_consent_web);
      layoutIdsByTag.put("layout/fragment_data_sharing_0", com.dalveren.foody.driver.th.R.layout.fragment_data_sharing);
      layoutIdsByTag.put("layout/fragment_location_requirement_0", com.dalveren.foody.driver.th.R.layout.fragment_location_requirement);
      layoutIdsByTag.put("layout/item_benefit_category_0", com.dalveren.foody.driver.th.R.layout.item_benefit_category);
      layoutIdsByTag.put("layout/item_benefit_home_header_0", com.dalveren.foody.driver.th.R.layout.item_benefit_home_header);
      layoutIdsByTag.put("layout/item_benefit_home_view_0", com.dalveren.foody.driver.th.R.layout.item_benefit_home_view);
      layoutIdsByTag.put("layout/item_benefit_order_common_0", com.dalveren.foody.driver.th.R.layout.item_benefit_order_common);
      layoutIdsByTag.put("layout/item_benefit_order_status_0", com.dalveren.foody.driver.th.R.layout.item_benefit_order_status);
      layoutIdsByTag.put("layout/item_benefit_saved_0", com.dalveren.foody.driver.th.R.layout.item_benefit_saved);
      layoutIdsByTag.put("layout/layout_day_item_0", com.dalveren.foody.driver.th.R.layout.layout_day_item);
      layoutIdsByTag.put("layout/layout_debug_activity_0", com.dalveren.foody.driver.th.R.layout.layout_debug_activity);
      layoutIdsByTag.put("layout/layout_debug_location_0", com.dalveren.foody.driver.th.R.layout.layout_debug_location);
      layoutIdsByTag.put("layout/layout_debug_location_list_item_0", com.dalveren.foody.driver.th.R.layout.layout_debug_location_list_item);
      layoutIdsByTag.put("layout/layout_drawer_item_0", com.dalveren.foody.driver.th.R.layout.layout_drawer_item);
      layoutIdsByTag.put("layout/layout_income_daily_detail_0", com.dalveren.foody.driver.th.R.layout.layout_income_daily_detail);
      layoutIdsByTag.put("layout/layout_income_summary_tag_0", com.dalveren.foody.driver.th.R.layout.layout_income_summary_tag);
      layoutIdsByTag.put("layout/layout_income_weekly_detail_0", com.dalveren.foody.driver.th.R.layout.layout_income_weekly_detail);
      layoutIdsByTag.put("layout/layout_mock_gps_0", com.dalveren.foody.driver.th.R.layout.layout_mock_gps);
      layoutIdsByTag.put("layout/layout_mock_login_0", com.dalveren.foody.driver.th.R.layout.layout_mock_login);
      layoutIdsByTag.put("layout/layout_week_item_0", com.dalveren.foody.driver.th.R.layout.layout_week_item);
      layoutIdsByTag.put("layout/loadable_switch_compat_0", com.dalveren.foody.driver.th.R.layout.loadable_switch_compat);
      layoutIdsByTag.put("layout/loading_footer_item_0", com.dalveren.foody.driver.th.R.layout.loading_footer_item);
      layoutIdsByTag.put("layout/notification_item_0", com.dalveren.foody.driver.th.R.layout.notification_item);
      layoutIdsByTag.put("layout/pfb_normal_item_0", com.dalveren.foody.driver.th.R.layout.pfb_normal_item);
      layoutIdsByTag.put("layout/self_reg_avatar_camera_layout_0", com.dalveren.foody.driver.th.R.layout.self_reg_avatar_camera_layout);
      layoutIdsByTag.put("layout/simple_notify_layout_0", com.dalveren.foody.driver.th.R.layout.simple_notify_layout);
      layoutIdsByTag.put("layout/v5_chat_msg_notify_layout_0", com.dalveren.foody.driver.th.R.layout.v5_chat_msg_notify_layout);
      // Last of the 80 entries, one per LAYOUT_ constant and one per layoutIds key.
      layoutIdsByTag.put("layout/workmanager_config_dialog_layout_0", com.dalveren.foody.driver.th.R.layout.workmanager_config_dialog_layout);
    }
  }
}
