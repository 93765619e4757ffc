/*
 * Holds direct references to the views of the R.layout.activity_test_page layout so callers can
 * reach each one without their own findViewById calls. A caller either inflates the layout through
 * one of the inflate overloads, which pass the new root to bind, or passes an already inflated
 * root straight to bind. bind looks up each expected view by its resource id, one after another.
 * Only when each lookup returns a view does it call the constructor, which copies the views into
 * public final fields. The first lookup that finds nothing stops with a NullPointerException
 * naming that id, so a layout lacking a view fails at binding time and not at first use.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalveren.foody.driver.th.R;

/**
 * Meets the ViewBinding contract with a ScrollView root. An instance keeps no state beyond its
 * final view references, so it stays tied to the single view tree it was bound to; binding a
 * second inflation needs a new instance from bind.
 */
public final class ActivityTestPageBinding implements ViewBinding {
  /**
   * Root of the bound tree, the same object given to bind after a cast to ScrollView. The other
   * fields are views found beneath it, so this is the view a host should display or attach.
   */
  @NonNull
  public final ScrollView rootView;

  /**
   * Declared, and looked up in bind, as a Button. The layout must define amount_edit_text_test as
   * a Button or a subclass of it; any other view type makes the assignment in bind throw
   * ClassCastException, not the missing-view NullPointerException.
   */
  @NonNull
  public final Button amountEditTextTest;

  /**
   * Most of the Button fields that follow mirror one layout id each, which bind looks up under the
   * snake_case form of the field name, for example btnBenefitOrders under R.id.btn_benefit_orders.
   * Adding or removing a view means keeping four places in step: the field, the constructor
   * parameter and assignment, the lookup in bind, and the argument in bind's constructor call.
   */
  @NonNull
  public final Button btnBenefitOrders;

  @NonNull
  public final Button btnCamera;

  @NonNull
  public final Button btnChangeLanguage;

  @NonNull
  public final Button btnChat;

  @NonNull
  public final Button btnCheckBackgroundPopup;

  @NonNull
  public final Button btnClearAfCert;

  @NonNull
  public final Button btnCoreServer;

  @NonNull
  public final Button btnDailyCheckInToSlc;

  @NonNull
  public final Button btnDeliveriesRequest;

  @NonNull
  public final Button btnDownloadTest;

  @NonNull
  public final Button btnDriverDeliveriesRequest;

  @NonNull
  public final Button btnFileCache;

  @NonNull
  public final Button btnFloatingTest;

  @NonNull
  public final Button btnFontSetting;

  @NonNull
  public final Button btnGetDeliveries;

  @NonNull
  public final Button btnGetProfile;

  @NonNull
  public final Button btnGotoLivechat;

  @NonNull
  public final Button btnHovToSlc;

  @NonNull
  public final Button btnImageTest;

  @NonNull
  public final Button btnJumpApprlPage;

  @NonNull
  public final Button btnJumpH5Page;

  @NonNull
  public final Button btnJumpMainPage;

  @NonNull
  public final Button btnJumpWithAppPath;

  @NonNull
  public final Button btnLaunchConsentAcquirePage;

  @NonNull
  public final Button btnLaunchConsentSettingsPage;

  @NonNull
  public final Button btnLaunchToggleableTextViewTest;

  @NonNull
  public final Button btnLocation;

  @NonNull
  public final Button btnLogTest;

  @NonNull
  public final Button btnNotification;

  @NonNull
  public final Button btnNotificationTest;

  @NonNull
  public final Button btnOffline;

  @NonNull
  public final Button btnOpenBackgroundPopup;

  @NonNull
  public final Button btnOpenQrActivity;

  @NonNull
  public final Button btnOrderTest;

  @NonNull
  public final Button btnPhotoSelect;

  @NonNull
  public final Button btnPhotoSelectOne;

  @NonNull
  public final Button btnPhotoViewTest;

  @NonNull
  public final Button btnPlaySoundTest;

  @NonNull
  public final Button btnPopManager;

  @NonNull
  public final Button btnRcToSlc;

  @NonNull
  public final Button btnReportNoFatal;

  @NonNull
  public final Button btnSelfRegistration;

  @NonNull
  public final Button btnSendVnRegisterSuccess;

  @NonNull
  public final Button btnSpxConsentPage;

  @NonNull
  public final Button btnSpxExpressesRequest;

  @NonNull
  public final Button btnSpxSameDayTrainingFinished;

  @NonNull
  public final Button btnSpxWarehousePickupOrderConfirmed;

  @NonNull
  public final Button btnSpxWarehouseQrScanned;

  @NonNull
  public final Button btnStartPinService;

  @NonNull
  public final Button btnSwitchVnDrawerFull;

  @NonNull
  public final Button btnSwitchVnDrawerPart;

  @NonNull
  public final Button btnSystemTest;

  @NonNull
  public final Button btnTestBackgroundPopup;

  @NonNull
  public final Button btnTestRnForbiddenZone;

  @NonNull
  public final Button btnTestRnPageNotFound;

  @NonNull
  public final Button btnThrowCrashContextNpe;

  @NonNull
  public final Button btnThrowCrashResourceNpe;

  @NonNull
  public final Button btnThrowNativeCrash;

  @NonNull
  public final Button btnToConditionTaskTest;

  @NonNull
  public final Button btnUpdateLocation;

  @NonNull
  public final Button btnUpload;

  @NonNull
  public final Button btnUploadReceipt;

  @NonNull
  public final Button btnUploadS3;

  @NonNull
  public final Button btnVideoTesting;

  @NonNull
  public final Button btnVnChat;

  @NonNull
  public final Button btnWssDisconnect;

  @NonNull
  public final Button checkIsForeignNum;

  @NonNull
  public final Button clearPushMsgDb;

  @NonNull
  public final Button eventBroadcast;

  @NonNull
  public final Button h5Test;

  @NonNull
  public final Button idCameraTest;

  @NonNull
  public final Button incomeSummeryTest;

  @NonNull
  public final Button jsBridgeTest;

  @NonNull
  public final Button levelScrollTest;

  @NonNull
  public final Button loginScopePage;

  @NonNull
  public final Button mockCall;

  @NonNull
  public final Button mockMissCall;

  @NonNull
  public final Button mockReceiveCall;

  @NonNull
  public final Button notifyTest;

  /**
   * The only EditText in the binding; bind requires phone_input to resolve to an EditText or a
   * subclass of it.
   */
  @NonNull
  public final EditText phoneInput;

  @NonNull
  public final Button profileCameraTest;

  @NonNull
  public final Button profileCameraTestId;

  @NonNull
  public final Button qmsTextTest;

  /**
   * Typed as TextView, so bind accepts any TextView subclass at result_output, a Button or an
   * EditText included.
   */
  @NonNull
  public final TextView resultOutput;

  @NonNull
  public final Button safeModePage;

  @NonNull
  public final Button selfRegNormalCameraTest;

  @NonNull
  public final Button selfieCameraTest;

  @NonNull
  public final Button selfieTipCameraTest;

  /**
   * The field name and the id it is found under differ: bind looks it up with
   * R.id.show_auto_delivery_remind_dialog. Renaming that id in the layout means editing the lookup
   * in bind, not this field.
   */
  @NonNull
  public final Button showIxnoTorRemindDialog;

  @NonNull
  public final Button switchUploadStrategy;

  /**
   * Like showIxnoTorRemindDialog, this is found under a differently named id,
   * R.id.test_auto_delivery_remind_dialog. Keep the two in mind separately when renaming.
   */
  @NonNull
  public final Button testIxnoTorRemindDialog;

  @NonNull
  public final Button testFailMonitor;

  @NonNull
  public final Button testFilePreview;

  @NonNull
  public final Button tierScrollTest;

  @NonNull
  public final Button tierViewTest;

  @NonNull
  public final Button vnContractsSigningTest;

  @NonNull
  public final Button vnContractsTest;

  /**
   * Last field, matching the final parameter of the constructor and the final argument bind
   * passes.
   */
  @NonNull
  public final Button wheelDatePickerTest;

  public ActivityTestPageBinding(@NonNull ScrollView rootView, @NonNull Button amountEditTextTest,
      @NonNull Button btnBenefitOrders, @NonNull Button btnCamera,
      @NonNull Button btnChangeLanguage, @NonNull Button btnChat,
      @NonNull Button btnCheckBackgroundPopup, @NonNull Button btnClearAfCert,
      @NonNull Button btnCoreServer, @NonNull Button btnDailyCheckInToSlc,
      @NonNull Button btnDeliveriesRequest, @NonNull Button btnDownloadTest,
      @NonNull Button btnDriverDeliveriesRequest, @NonNull Button btnFileCache,
      @NonNull Button btnFloatingTest, @NonNull Button btnFontSetting,
      @NonNull Button btnGetDeliveries, @NonNull Button btnGetProfile,
      @NonNull Button btnGotoLivechat, @NonNull Button btnHovToSlc, @NonNull Button btnImageTest,
      @NonNull Button btnJumpApprlPage, @NonNull Button btnJumpH5Page,
      @NonNull Button btnJumpMainPage, @NonNull Button btnJumpWithAppPath,
      @NonNull Button btnLaunchConsentAcquirePage, @NonNull Button btnLaunchConsentSettingsPage,
      @NonNull Button btnLaunchToggleableTextViewTest, @NonNull Button btnLocation,
      @NonNull Button btnLogTest, @NonNull Button btnNotification,
      @NonNull Button btnNotificationTest, @NonNull Button btnOffline,
      @NonNull Button btnOpenBackgroundPopup, @NonNull Button btnOpenQrActivity,
      @NonNull Button btnOrderTest, @NonNull Button btnPhotoSelect,
      @NonNull Button btnPhotoSelectOne, @NonNull Button btnPhotoViewTest,
      @NonNull Button btnPlaySoundTest, @NonNull Button btnPopManager, @NonNull Button btnRcToSlc,
      @NonNull Button btnReportNoFatal, @NonNull Button btnSelfRegistration,
      @NonNull Button btnSendVnRegisterSuccess, @NonNull Button btnSpxConsentPage,
      @NonNull Button btnSpxExpressesRequest, @NonNull Button btnSpxSameDayTrainingFinished,
      @NonNull Button btnSpxWarehousePickupOrderConfirmed,
      @NonNull Button btnSpxWarehouseQrScanned, @NonNull Button btnStartPinService,
      @NonNull Button btnSwitchVnDrawerFull, @NonNull Button btnSwitchVnDrawerPart,
      @NonNull Button btnSystemTest, @NonNull Button btnTestBackgroundPopup,
      @NonNull Button btnTestRnForbiddenZone, @NonNull Button btnTestRnPageNotFound,
      @NonNull Button btnThrowCrashContextNpe, @NonNull Button btnThrowCrashResourceNpe,
      @NonNull Button btnThrowNativeCrash, @NonNull Button btnToConditionTaskTest,
      @NonNull Button btnUpdateLocation, @NonNull Button btnUpload,
      @NonNull Button btnUploadReceipt, @NonNull Button btnUploadS3, @NonNull Button btnVideoTesting,
      @NonNull Button btnVnChat, @NonNull Button btnWssDisconnect,
      @NonNull Button checkIsForeignNum, @NonNull Button clearPushMsgDb,
      @NonNull Button eventBroadcast, @NonNull Button h5Test, @NonNull Button idCameraTest,
      @NonNull Button incomeSummeryTest, @NonNull Button jsBridgeTest,
      @NonNull Button levelScrollTest, @NonNull Button loginScopePage, @NonNull Button mockCall,
      @NonNull Button mockMissCall, @NonNull Button mockReceiveCall, @NonNull Button notifyTest,
      @NonNull EditText phoneInput, @NonNull Button profileCameraTest,
      @NonNull Button profileCameraTestId, @NonNull Button qmsTextTest,
      @NonNull TextView resultOutput, @NonNull Button safeModePage,
      @NonNull Button selfRegNormalCameraTest, @NonNull Button selfieCameraTest,
      @NonNull Button selfieTipCameraTest, @NonNull Button showIxnoTorRemindDialog,
      @NonNull Button switchUploadStrategy, @NonNull Button testIxnoTorRemindDialog,
      @NonNull Button testFailMonitor, @NonNull Button testFilePreview,
      @NonNull Button tierScrollTest, @NonNull Button tierViewTest,
      @NonNull Button vnContractsSigningTest, @NonNull Button vnContractsTest,
      @NonNull Button wheelDatePickerTest) {
    // Plain field copies in declaration order. No listeners, text or other view state is set here,
    // so any setup belongs to the caller after construction.
    this.rootView = rootView;
    this.amountEditTextTest = amountEditTextTest;
    this.btnBenefitOrders = btnBenefitOrders;
    this.btnCamera = btnCamera;
    this.btnChangeLanguage = btnChangeLanguage;
    this.btnChat = btnChat;
    this.btnCheckBackgroundPopup = btnCheckBackgroundPopup;
    this.btnClearAfCert = btnClearAfCert;
    this.btnCoreServer = btnCoreServer;
    this.btnDailyCheckInToSlc = btnDailyCheckInToSlc;
    this.btnDeliveriesRequest = btnDeliveriesRequest;
    this.btnDownloadTest = btnDownloadTest;
    this.btnDriverDeliveriesRequest = btnDriverDeliveriesRequest;
    this.btnFileCache = btnFileCache;
    this.btnFloatingTest = btnFloatingTest;
    this.btnFontSetting = btnFontSetting;
    this.btnGetDeliveries = btnGetDeliveries;
    this.btnGetProfile = btnGetProfile;
    this.btnGotoLivechat = btnGotoLivechat;
    this.btnHovToSlc = btnHovToSlc;
    this.btnImageTest = btnImageTest;
    this.btnJumpApprlPage = btnJumpApprlPage;
    this.btnJumpH5Page = btnJumpH5Page;
    this.btnJumpMainPage = btnJumpMainPage;
    this.btnJumpWithAppPath = btnJumpWithAppPath;
    this.btnLaunchConsentAcquirePage = btnLaunchConsentAcquirePage;
    this.btnLaunchConsentSettingsPage = btnLaunchConsentSettingsPage;
    this.btnLaunchToggleableTextViewTest = btnLaunchToggleableTextViewTest;
    this.btnLocation = btnLocation;
    this.btnLogTest = btnLogTest;
    this.btnNotification = btnNotification;
    this.btnNotificationTest = btnNotificationTest;
    this.btnOffline = btnOffline;
    this.btnOpenBackgroundPopup = btnOpenBackgroundPopup;
    this.btnOpenQrActivity = btnOpenQrActivity;
    this.btnOrderTest = btnOrderTest;
    this.btnPhotoSelect = btnPhotoSelect;
    this.btnPhotoSelectOne = btnPhotoSelectOne;
    this.btnPhotoViewTest = btnPhotoViewTest;
    this.btnPlaySoundTest = btnPlaySoundTest;
    this.btnPopManager = btnPopManager;
    this.btnRcToSlc = btnRcToSlc;
    this.btnReportNoFatal = btnReportNoFatal;
    this.btnSelfRegistration = btnSelfRegistration;
    this.btnSendVnRegisterSuccess = btnSendVnRegisterSuccess;
    this.btnSpxConsentPage = btnSpxConsentPage;
    this.btnSpxExpressesRequest = btnSpxExpressesRequest;
    this.btnSpxSameDayTrainingFinished = btnSpxSameDayTrainingFinished;
    this.btnSpxWarehousePickupOrderConfirmed = btnSpxWarehousePickupOrderConfirmed;
    this.btnSpxWarehouseQrScanned = btnSpxWarehouseQrScanned;
    this.btnStartPinService = btnStartPinService;
    this.btnSwitchVnDrawerFull = btnSwitchVnDrawerFull;
    this.btnSwitchVnDrawerPart = btnSwitchVnDrawerPart;
    this.btnSystemTest = btnSystemTest;
    this.btnTestBackgroundPopup = btnTestBackgroundPopup;
    this.btnTestRnForbiddenZone = btnTestRnForbiddenZone;
    this.btnTestRnPageNotFound = btnTestRnPageNotFound;
    this.btnThrowCrashContextNpe = btnThrowCrashContextNpe;
    this.btnThrowCrashResourceNpe = btnThrowCrashResourceNpe;
    this.btnThrowNativeCrash = btnThrowNativeCrash;
    this.btnToConditionTaskTest = btnToConditionTaskTest;
    this.btnUpdateLocation = btnUpdateLocation;
    this.btnUpload = btnUpload;
    this.btnUploadReceipt = btnUploadReceipt;
    this.btnUploadS3 = btnUploadS3;
    this.btnVideoTesting = btnVideoTesting;
    this.btnVnChat = btnVnChat;
    this.btnWssDisconnect = btnWssDisconnect;
    this.checkIsForeignNum = checkIsForeignNum;
    this.clearPushMsgDb = clearPushMsgDb;
    this.eventBroadcast = eventBroadcast;
    this.h5Test = h5Test;
    this.idCameraTest = idCameraTest;
    this.incomeSummeryTest = incomeSummeryTest;
    this.jsBridgeTest = jsBridgeTest;
    this.levelScrollTest = levelScrollTest;
    this.loginScopePage = loginScopePage;
    this.mockCall = mockCall;
    this.mockMissCall = mockMissCall;
    this.mockReceiveCall = mockReceiveCall;
    this.notifyTest = notifyTest;
    this.phoneInput = phoneInput;
    this.profileCameraTest = profileCameraTest;
    this.profileCameraTestId = profileCameraTestId;
    this.qmsTextTest = qmsTextTest;
    this.resultOutput = resultOutput;
    this.safeModePage = safeModePage;
    this.selfRegNormalCameraTest = selfRegNormalCameraTest;
    this.selfieCameraTest = selfieCameraTest;
    this.selfieTipCameraTest = selfieTipCameraTest;
    this.showIxnoTorRemindDialog = showIxnoTorRemindDialog;
    this.switchUploadStrategy = switchUploadStrategy;
    this.testIxnoTorRemindDialog = testIxnoTorRemindDialog;
    this.testFailMonitor = testFailMonitor;
    this.testFilePreview = testFilePreview;
    this.tierScrollTest = tierScrollTest;
    this.tierViewTest = tierViewTest;
    this.vnContractsSigningTest = vnContractsSigningTest;
    this.vnContractsTest = vnContractsTest;
    this.wheelDatePickerTest = wheelDatePickerTest;
  }

  /**
   * Narrows ViewBinding.getRoot's View return type to ScrollView through a covariant override, so
   * callers get the concrete type without casting.
   */
  @Override
  @NonNull
  public ScrollView getRoot() {
    // Returns the stored field, so every call yields the same ScrollView instance that bind
    // received.
    return rootView;
  }

  /**
   * Inflates with no parent and no attaching. With no parent, the root's own layout_* attributes
   * have nothing to build LayoutParams from; this suits a root that is set as a whole window's
   * content.
   */
  @NonNull
  public static ActivityTestPageBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing null with false means the three-argument overload never reaches its addView branch,
    // so no parent is needed.
    return inflate(inflater, null, false);
  }

  /**
   * A caller that passes attachToParent as true must also pass a non-null parent. parent may be
   * null only when attachToParent is false.
   */
  @NonNull
  public static ActivityTestPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToRoot false, so LayoutInflater returns the inflated root itself
    // and not parent, which is the view bind needs. When parent is non-null it still supplies
    // LayoutParams built from the layout's root attributes.
    View root = inflater.inflate(R.layout.activity_test_page, parent, false);
    // Attaching by hand after inflation gives the same result as inflating with attachToRoot true
    // while keeping root as the value to bind. If parent is null here, addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind can still throw for a missing view. When attachToParent was true, root has already been
    // added to parent by that point, so a failure leaves the inflated tree in the parent.
    return bind(root);
  }

  /**
   * Works with any view whose tree contains all the ids below, whether it was inflated by the
   * methods above or elsewhere. rootView must itself be a ScrollView, because the final step casts
   * it; otherwise the call fails even when every child is found.
   */
  @NonNull
  public static ActivityTestPageBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so that its last value survives a break. It always holds
    // the id of the lookup that has just run, which is what the error message after the block
    // reports.
    int id;
    // Labeled block used as a single exit for every failed lookup. Each null check breaks out,
    // skipping the constructor call and reaching the exception code after the block. The label
    // shares its name with the String local declared after the block; labels and variables live in
    // separate namespaces, so they do not clash.
    missingId: {
      // Each step assigns id before its lookup so that, if this view is absent, the error names
      // this id and not the one from the step before.
      id = R.id.amount_edit_text_test;
      // ViewBindings.findChildViewById is generic, so the result type is inferred from the
      // declared Button. A view with this id but an unrelated type throws ClassCastException on
      // assignment instead of reaching the null check. A Button subclass passes.
      Button amountEditTextTest = ViewBindings.findChildViewById(rootView, id);
      // Lookups run in a fixed order and stop at the first null, so when several views are missing
      // only the earliest in this order is reported. Fixing that one and binding again reveals the
      // next.
      if (amountEditTextTest == null) {
        break missingId;
      }

      id = R.id.btn_benefit_orders;
      Button btnBenefitOrders = ViewBindings.findChildViewById(rootView, id);
      if (btnBenefitOrders == null) {
        break missingId;
      }

      id = R.id.btn_camera;
      Button btnCamera = ViewBindings.findChildViewById(rootView, id);
      if (btnCamera == null) {
        break missingId;
      }

      id = R.id.btn_change_language;
      Button btnChangeLanguage = ViewBindings.findChildViewById(rootView, id);
      if (btnChangeLanguage == null) {
        break missingId;
      }

      // Worked trace: if the layout lacks btn_chat, the four lookups above succeed, id is set to
      // R.id.btn_chat, this lookup returns null, and control breaks past the constructor. The
      // thrown message then reads "Missing required view with ID: " followed by the
      // package-qualified name ending in id/btn_chat.
      id = R.id.btn_chat;
      Button btnChat = ViewBindings.findChildViewById(rootView, id);
      if (btnChat == null) {
        break missingId;
      }

      id = R.id.btn_check_background_popup;
      Button btnCheckBackgroundPopup = ViewBindings.findChildViewById(rootView, id);
      if (btnCheckBackgroundPopup == null) {
        break missingId;
      }

      id = R.id.btn_clear_af_cert;
      Button btnClearAfCert = ViewBindings.findChildViewById(rootView, id);
      if (btnClearAfCert == null) {
        break missingId;
      }

      id = R.id.btn_core_server;
      Button btnCoreServer = ViewBindings.findChildViewById(rootView, id);
      if (btnCoreServer == null) {
        break missingId;
      }

      id = R.id.btn_daily_check_in_to_slc;
      Button btnDailyCheckInToSlc = ViewBindings.findChildViewById(rootView, id);
      if (btnDailyCheckInToSlc == null) {
        break missingId;
      }

      id = R.id.btn_deliveries_request;
      Button btnDeliveriesRequest = ViewBindings.findChildViewById(rootView, id);
      if (btnDeliveriesRequest == null) {
        break missingId;
      }

      id = R.id.btn_download_test;
      Button btnDownloadTest = ViewBindings.findChildViewById(rootView, id);
      if (btnDownloadTest == null) {
        break missingId;
      }

      id = R.id.btn_driver_deliveries_request;
      Button btnDriverDeliveriesRequest = ViewBindings.findChildViewById(rootView, id);
      if (btnDriverDeliveriesRequest == null) {
        break missingId;
      }

      id = R.id.btn_file_cache;
      Button btnFileCache = ViewBindings.findChildViewById(rootView, id);
      if (btnFileCache == null) {
        break missingId;
      }

      id = R.id.btn_floating_test;
      Button btnFloatingTest = ViewBindings.findChildViewById(rootView, id);
      if (btnFloatingTest == null) {
        break missingId;
      }

      id = R.id.btn_font_setting;
      Button btnFontSetting = ViewBindings.findChildViewById(rootView, id);
      if (btnFontSetting == null) {
        break missingId;
      }

      id = R.id.btn_get_deliveries;
      Button btnGetDeliveries = ViewBindings.findChildViewById(rootView, id);
      if (btnGetDeliveries == null) {
        break missingId;
      }

      id = R.id.btn_get_profile;
      Button btnGetProfile = ViewBindings.findChildViewById(rootView, id);
      if (btnGetProfile == null) {
        break missingId;
      }

      id = R.id.btn_goto_livechat;
      Button btnGotoLivechat = ViewBindings.findChildViewById(rootView, id);
      if (btnGotoLivechat == null) {
        break missingId;
      }

      id = R.id.btn_hov_to_slc;
      Button btnHovToSlc = ViewBindings.findChildViewById(rootView, id);
      if (btnHovToSlc == null) {
        break missingId;
      }

      id = R.id.btn_image_test;
      Button btnImageTest = ViewBindings.findChildViewById(rootView, id);
      if (btnImageTest == null) {
        break missingId;
      }

      id = R.id.btn_jump_apprl_page;
      Button btnJumpApprlPage = ViewBindings.findChildViewById(rootView, id);
      if (btnJumpApprlPage == null) {
        break missingId;
      }

      id = R.id.btn_jump_h5_page;
      Button btnJumpH5Page = ViewBindings.findChildViewById(rootView, id);
      if (btnJumpH5Page == null) {
        break missingId;
      }

      id = R.id.btn_jump_main_page;
      Button btnJumpMainPage = ViewBindings.findChildViewById(rootView, id);
      if (btnJumpMainPage == null) {
        break missingId;
      }

      id = R.id.btn_jump_with_app_path;
      Button btnJumpWithAppPath = ViewBindings.findChildViewById(rootView, id);
      if (btnJumpWithAppPath == null) {
        break missingId;
      }

      id = R.id.btn_launch_consent_acquire_page;
      Button btnLaunchConsentAcquirePage = ViewBindings.findChildViewById(rootView, id);
      if (btnLaunchConsentAcquirePage == null) {
        break missingId;
      }

      id = R.id.btn_launch_consent_settings_page;
      Button btnLaunchConsentSettingsPage = ViewBindings.findChildViewById(rootView, id);
      if (btnLaunchConsentSettingsPage == null) {
        break missingId;
      }

      // The lookups for btn_launch_consent_acquire_page, btn_launch_consent_settings_page and this
      // one use different ids. Each must exist on its own in the layout even though their names
      // share a prefix.
      id = R.id.btn_launch_toggleable_text_view_test;
      Button btnLaunchToggleableTextViewTest = ViewBindings.findChildViewById(rootView, id);
      if (btnLaunchToggleableTextViewTest == null) {
        break missingId;
      }

      id = R.id.btn_location;
      Button btnLocation = ViewBindings.findChildViewById(rootView, id);
      if (btnLocation == null) {
        break missingId;
      }

      id = R.id.btn_log_test;
      Button btnLogTest = ViewBindings.findChildViewById(rootView, id);
      if (btnLogTest == null) {
        break missingId;
      }

      id = R.id.btn_notification;
      Button btnNotification = ViewBindings.findChildViewById(rootView, id);
      if (btnNotification == null) {
        break missingId;
      }

      id = R.id.btn_notification_test;
      Button btnNotificationTest = ViewBindings.findChildViewById(rootView, id);
      if (btnNotificationTest == null) {
        break missingId;
      }

      id = R.id.btn_offline;
      Button btnOffline = ViewBindings.findChildViewById(rootView, id);
      if (btnOffline == null) {
        break missingId;
      }

      id = R.id.btn_open_background_popup;
      Button btnOpenBackgroundPopup = ViewBindings.findChildViewById(rootView, id);
      if (btnOpenBackgroundPopup == null) {
        break missingId;
      }

      id = R.id.btn_open_qr_activity;
      Button btnOpenQrActivity = ViewBindings.findChildViewById(rootView, id);
      if (btnOpenQrActivity == null) {
        break missingId;
      }

      id = R.id.btn_order_test;
      Button btnOrderTest = ViewBindings.findChildViewById(rootView, id);
      if (btnOrderTest == null) {
        break missingId;
      }

      id = R.id.btn_photo_select;
      Button btnPhotoSelect = ViewBindings.findChildViewById(rootView, id);
      if (btnPhotoSelect == null) {
        break missingId;
      }

      // btn_photo_select and btn_photo_select_one are separate ids. If the layout gave both
      // buttons one id, both lookups would return the same first match and the other button would
      // be left without a field.
      id = R.id.btn_photo_select_one;
      Button btnPhotoSelectOne = ViewBindings.findChildViewById(rootView, id);
      if (btnPhotoSelectOne == null) {
        break missingId;
      }

      id = R.id.btn_photo_view_test;
      Button btnPhotoViewTest = ViewBindings.findChildViewById(rootView, id);
      if (btnPhotoViewTest == null) {
        break missingId;
      }

      id = R.id.btn_play_sound_test;
      Button btnPlaySoundTest = ViewBindings.findChildViewById(rootView, id);
      if (btnPlaySoundTest == null) {
        break missingId;
      }

      id = R.id.btn_pop_manager;
      Button btnPopManager = ViewBindings.findChildViewById(rootView, id);
      if (btnPopManager == null) {
        break missingId;
      }

      id = R.id.btn_rc_to_slc;
      Button btnRcToSlc = ViewBindings.findChildViewById(rootView, id);
      if (btnRcToSlc == null) {
        break missingId;
      }

      id = R.id.btn_report_no_fatal;
      Button btnReportNoFatal = ViewBindings.findChildViewById(rootView, id);
      if (btnReportNoFatal == null) {
        break missingId;
      }

      id = R.id.btn_self_registration;
      Button btnSelfRegistration = ViewBindings.findChildViewById(rootView, id);
      if (btnSelfRegistration == null) {
        break missingId;
      }

      id = R.id.btn_send_vn_register_success;
      Button btnSendVnRegisterSuccess = ViewBindings.findChildViewById(rootView, id);
      if (btnSendVnRegisterSuccess == null) {
        break missingId;
      }

      id = R.id.btn_spx_consent_page;
      Button btnSpxConsentPage = ViewBindings.findChildViewById(rootView, id);
      if (btnSpxConsentPage == null) {
        break missingId;
      }

      id = R.id.btn_spx_expresses_request;
      Button btnSpxExpressesRequest = ViewBindings.findChildViewById(rootView, id);
      if (btnSpxExpressesRequest == null) {
        break missingId;
      }

      id = R.id.btn_spx_same_day_training_finished;
      Button btnSpxSameDayTrainingFinished = ViewBindings.findChildViewById(rootView, id);
      if (btnSpxSameDayTrainingFinished == null) {
        break missingId;
      }

      id = R.id.btn_spx_warehouse_pickup_order_confirmed;
      Button btnSpxWarehousePickupOrderConfirmed = ViewBindings.findChildViewById(rootView, id);
      if (btnSpxWarehousePickupOrderConfirmed == null) {
        break missingId;
      }

      id = R.id.btn_spx_warehouse_qr_scanned;
      Button btnSpxWarehouseQrScanned = ViewBindings.findChildViewById(rootView, id);
      if (btnSpxWarehouseQrScanned == null) {
        break missingId;
      }

      id = R.id.btn_start_pin_service;
      Button btnStartPinService = ViewBindings.findChildViewById(rootView, id);
      if (btnStartPinService == null) {
        break missingId;
      }

      id = R.id.btn_switch_vn_drawer_full;
      Button btnSwitchVnDrawerFull = ViewBindings.findChildViewById(rootView, id);
      if (btnSwitchVnDrawerFull == null) {
        break missingId;
      }

      id = R.id.btn_switch_vn_drawer_part;
      Button btnSwitchVnDrawerPart = ViewBindings.findChildViewById(rootView, id);
      if (btnSwitchVnDrawerPart == null) {
        break missingId;
      }

      id = R.id.btn_system_test;
      Button btnSystemTest = ViewBindings.findChildViewById(rootView, id);
      if (btnSystemTest == null) {
        break missingId;
      }

      id = R.id.btn_test_background_popup;
      Button btnTestBackgroundPopup = ViewBindings.findChildViewById(rootView, id);
      if (btnTestBackgroundPopup == null) {
        break missingId;
      }

      id = R.id.btn_test_rn_forbidden_zone;
      Button btnTestRnForbiddenZone = ViewBindings.findChildViewById(rootView, id);
      if (btnTestRnForbiddenZone == null) {
        break missingId;
      }

      id = R.id.btn_test_rn_page_not_found;
      Button btnTestRnPageNotFound = ViewBindings.findChildViewById(rootView, id);
      if (btnTestRnPageNotFound == null) {
        break missingId;
      }

      id = R.id.btn_throw_crash_context_npe;
      Button btnThrowCrashContextNpe = ViewBindings.findChildViewById(rootView, id);
      if (btnThrowCrashContextNpe == null) {
        break missingId;
      }

      id = R.id.btn_throw_crash_resource_npe;
      Button btnThrowCrashResourceNpe = ViewBindings.findChildViewById(rootView, id);
      if (btnThrowCrashResourceNpe == null) {
        break missingId;
      }

      id = R.id.btn_throw_native_crash;
      Button btnThrowNativeCrash = ViewBindings.findChildViewById(rootView, id);
      if (btnThrowNativeCrash == null) {
        break missingId;
      }

      id = R.id.btn_to_condition_task_test;
      Button btnToConditionTaskTest = ViewBindings.findChildViewById(rootView, id);
      if (btnToConditionTaskTest == null) {
        break missingId;
      }

      id = R.id.btn_update_location;
      Button btnUpdateLocation = ViewBindings.findChildViewById(rootView, id);
      if (btnUpdateLocation == null) {
        break missingId;
      }

      id = R.id.btn_upload;
      Button btnUpload = ViewBindings.findChildViewById(rootView, id);
      if (btnUpload == null) {
        break missingId;
      }

      id = R.id.btn_upload_receipt;
      Button btnUploadReceipt = ViewBindings.findChildViewById(rootView, id);
      if (btnUploadReceipt == null) {
        break missingId;
      }

      id = R.id.btn_upload_s3;
      Button btnUploadS3 = ViewBindings.findChildViewById(rootView, id);
      if (btnUploadS3 == null) {
        break missingId;
      }

      id = R.id.btn_video_testing;
      Button btnVideoTesting = ViewBindings.findChildViewById(rootView, id);
      if (btnVideoTesting == null) {
        break missingId;
      }

      id = R.id.btn_vn_chat;
      Button btnVnChat = ViewBindings.findChildViewById(rootView, id);
      if (btnVnChat == null) {
        break missingId;
      }

      // Every step up to here and after follows the same pattern: set id, look up, break on null.
      // A new view belongs in this sequence, and its position decides which id is reported first
      // when several are missing.
      id = R.id.btn_wss_disconnect;
      Button btnWssDisconnect = ViewBindings.findChildViewById(rootView, id);
      if (btnWssDisconnect == null) {
        break missingId;
      }

      id = R.id.check_is_foreign_num;
      Button checkIsForeignNum = ViewBindings.findChildViewById(rootView, id);
      if (checkIsForeignNum == null) {
        break missingId;
      }

      id = R.id.clear_push_msg_db;
      Button clearPushMsgDb = ViewBindings.findChildViewById(rootView, id);
      if (clearPushMsgDb == null) {
        break missingId;
      }

      id = R.id.event_broadcast;
      Button eventBroadcast = ViewBindings.findChildViewById(rootView, id);
      if (eventBroadcast == null) {
        break missingId;
      }

      id = R.id.h5_test;
      Button h5Test = ViewBindings.findChildViewById(rootView, id);
      if (h5Test == null) {
        break missingId;
      }

      id = R.id.id_camera_test;
      Button idCameraTest = ViewBindings.findChildViewById(rootView, id);
      if (idCameraTest == null) {
        break missingId;
      }

      id = R.id.income_summery_test;
      Button incomeSummeryTest = ViewBindings.findChildViewById(rootView, id);
      if (incomeSummeryTest == null) {
        break missingId;
      }

      id = R.id.js_bridge_test;
      Button jsBridgeTest = ViewBindings.findChildViewById(rootView, id);
      if (jsBridgeTest == null) {
        break missingId;
      }

      id = R.id.level_scroll_test;
      Button levelScrollTest = ViewBindings.findChildViewById(rootView, id);
      if (levelScrollTest == null) {
        break missingId;
      }

      id = R.id.login_scope_page;
      Button loginScopePage = ViewBindings.findChildViewById(rootView, id);
      if (loginScopePage == null) {
        break missingId;
      }

      id = R.id.mock_call;
      Button mockCall = ViewBindings.findChildViewById(rootView, id);
      if (mockCall == null) {
        break missingId;
      }

      id = R.id.mock_miss_call;
      Button mockMissCall = ViewBindings.findChildViewById(rootView, id);
      if (mockMissCall == null) {
        break missingId;
      }

      id = R.id.mock_receive_call;
      Button mockReceiveCall = ViewBindings.findChildViewById(rootView, id);
      if (mockReceiveCall == null) {
        break missingId;
      }

      id = R.id.notify_test;
      Button notifyTest = ViewBindings.findChildViewById(rootView, id);
      if (notifyTest == null) {
        break missingId;
      }

      // The inferred type here is EditText. A Button placed at phone_input would throw
      // ClassCastException, since Button is not an EditText subclass.
      id = R.id.phone_input;
      EditText phoneInput = ViewBindings.findChildViewById(rootView, id);
      if (phoneInput == null) {
        break missingId;
      }

      id = R.id.profile_camera_test;
      Button profileCameraTest = ViewBindings.findChildViewById(rootView, id);
      if (profileCameraTest == null) {
        break missingId;
      }

      id = R.id.profile_camera_test_id;
      Button profileCameraTestId = ViewBindings.findChildViewById(rootView, id);
      if (profileCameraTestId == null) {
        break missingId;
      }

      id = R.id.qms_text_test;
      Button qmsTextTest = ViewBindings.findChildViewById(rootView, id);
      if (qmsTextTest == null) {
        break missingId;
      }

      // Inferred as TextView, the widest type in this method after View. The check is looser here
      // than for the Button lookups, since a Button at this id would also pass.
      id = R.id.result_output;
      TextView resultOutput = ViewBindings.findChildViewById(rootView, id);
      if (resultOutput == null) {
        break missingId;
      }

      id = R.id.safe_mode_page;
      Button safeModePage = ViewBindings.findChildViewById(rootView, id);
      if (safeModePage == null) {
        break missingId;
      }

      id = R.id.self_reg_normal_camera_test;
      Button selfRegNormalCameraTest = ViewBindings.findChildViewById(rootView, id);
      if (selfRegNormalCameraTest == null) {
        break missingId;
      }

      id = R.id.selfie_camera_test;
      Button selfieCameraTest = ViewBindings.findChildViewById(rootView, id);
      if (selfieCameraTest == null) {
        break missingId;
      }

      id = R.id.selfie_tip_camera_test;
      Button selfieTipCameraTest = ViewBindings.findChildViewById(rootView, id);
      if (selfieTipCameraTest == null) {
        break missingId;
      }

      // The lookup id and the local and field name differ here. When the layout id changes, this
      // line must change with it, while the field and the constructor parameter keep their name.
      id = R.id.show_auto_delivery_remind_dialog;
      Button showIxnoTorRemindDialog = ViewBindings.findChildViewById(rootView, id);
      if (showIxnoTorRemindDialog == null) {
        break missingId;
      }

      id = R.id.switch_upload_strategy;
      Button switchUploadStrategy = ViewBindings.findChildViewById(rootView, id);
      if (switchUploadStrategy == null) {
        break missingId;
      }

      // As with the show lookup above, the id names the view differently from its field. Renaming
      // one does not rename the other.
      id = R.id.test_auto_delivery_remind_dialog;
      Button testIxnoTorRemindDialog = ViewBindings.findChildViewById(rootView, id);
      if (testIxnoTorRemindDialog == null) {
        break missingId;
      }

      id = R.id.test_fail_monitor;
      Button testFailMonitor = ViewBindings.findChildViewById(rootView, id);
      if (testFailMonitor == null) {
        break missingId;
      }

      id = R.id.test_file_preview;
      Button testFilePreview = ViewBindings.findChildViewById(rootView, id);
      if (testFilePreview == null) {
        break missingId;
      }

      id = R.id.tier_scroll_test;
      Button tierScrollTest = ViewBindings.findChildViewById(rootView, id);
      if (tierScrollTest == null) {
        break missingId;
      }

      id = R.id.tier_view_test;
      Button tierViewTest = ViewBindings.findChildViewById(rootView, id);
      if (tierViewTest == null) {
        break missingId;
      }

      id = R.id.vn_contracts_signing_test;
      Button vnContractsSigningTest = ViewBindings.findChildViewById(rootView, id);
      if (vnContractsSigningTest == null) {
        break missingId;
      }

      id = R.id.vn_contracts_test;
      Button vnContractsTest = ViewBindings.findChildViewById(rootView, id);
      if (vnContractsTest == null) {
        break missingId;
      }

      // Last lookup in the sequence. Passing its null check means every earlier check also passed,
      // so the code after this point runs with a full set of non-null views.
      id = R.id.wheel_date_picker_test;
      Button wheelDatePickerTest = ViewBindings.findChildViewById(rootView, id);
      if (wheelDatePickerTest == null) {
        break missingId;
      }

      // Reached only when no lookup broke out, so every argument is non-null. The ScrollView cast
      // throws ClassCastException if the root is another view type, even after all children were
      // found. Arguments must follow the constructor's parameter order one for one.
      return new ActivityTestPageBinding((ScrollView) rootView, amountEditTextTest,
          btnBenefitOrders, btnCamera, btnChangeLanguage, btnChat, btnCheckBackgroundPopup,
          btnClearAfCert, btnCoreServer, btnDailyCheckInToSlc, btnDeliveriesRequest,
          btnDownloadTest, btnDriverDeliveriesRequest, btnFileCache, btnFloatingTest,
          btnFontSetting, btnGetDeliveries, btnGetProfile, btnGotoLivechat, btnHovToSlc,
          btnImageTest, btnJumpApprlPage, btnJumpH5Page, btnJumpMainPage, btnJumpWithAppPath,
          btnLaunchConsentAcquirePage, btnLaunchConsentSettingsPage,
          btnLaunchToggleableTextViewTest, btnLocation, btnLogTest, btnNotification,
          btnNotificationTest, btnOffline, btnOpenBackgroundPopup, btnOpenQrActivity, btnOrderTest,
          btnPhotoSelect, btnPhotoSelectOne, btnPhotoViewTest, btnPlaySoundTest, btnPopManager,
          btnRcToSlc, btnReportNoFatal, btnSelfRegistration, btnSendVnRegisterSuccess,
          btnSpxConsentPage, btnSpxExpressesRequest, btnSpxSameDayTrainingFinished,
          btnSpxWarehousePickupOrderConfirmed, btnSpxWarehouseQrScanned, btnStartPinService,
          btnSwitchVnDrawerFull, btnSwitchVnDrawerPart, btnSystemTest, btnTestBackgroundPopup,
          btnTestRnForbiddenZone, btnTestRnPageNotFound, btnThrowCrashContextNpe,
          btnThrowCrashResourceNpe, btnThrowNativeCrash, btnToConditionTaskTest,
          btnUpdateLocation, btnUpload, btnUploadReceipt, btnUploadS3, btnVideoTesting, btnVnChat,
          btnWssDisconnect, checkIsForeignNum, clearPushMsgDb, eventBroadcast, h5Test,
          idCameraTest, incomeSummeryTest, jsBridgeTest, levelScrollTest, loginScopePage, mockCall,
          mockMissCall, mockReceiveCall, notifyTest, phoneInput, profileCameraTest,
          profileCameraTestId, qmsTextTest, resultOutput, safeModePage, selfRegNormalCameraTest,
          selfieCameraTest, selfieTipCameraTest, showIxnoTorRemindDialog, switchUploadStrategy,
          testIxnoTorRemindDialog, testFailMonitor, testFilePreview, tierScrollTest,
          tierViewTest, vnContractsSigningTest, vnContractsTest, wheelDatePickerTest);
    }
    // Runs only after a break. getResourceName turns the int id back into its package:type/entry
    // name. It throws Resources.NotFoundException instead if the id is unknown to those resources,
    // which then replaces the NullPointerException below.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as a NullPointerException, so a binding failure shows up as a null failure at bind
    // time, not later at the view's first use. String.concat places the resolved name after the
    // fixed prefix.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
