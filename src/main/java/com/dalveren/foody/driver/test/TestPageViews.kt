/*
 * Gives the test page's click wiring its own names for the page's views. Each extension property
 * either returns a view field of the binding or searches the binding's root for an id. Nothing is
 * cached or created: both kinds resolve again on every access. Aliases in each group are declared
 * in alphabetical order of the alias, so related buttons do not always sit together.
 */
package com.dalveren.foody.driver.test

import android.widget.Button
import android.widget.EditText
import app.ui.binding.ActivityTestPageBinding
import com.dalveren.foody.driver.th.R

/*
 * The test page's buttons as its click wiring names them: most are views of
 * ActivityTestPageBinding, the rest are further buttons of the layout.
 */

internal val ActivityTestPageBinding.btnAmountEditText: Button get() = amountEditTextTest
/**
 * The number suffix does not follow the order of these lines: One is btnDeliveriesRequest, Two is
 * btnSpxExpressesRequest, and Three is btnDriverDeliveriesRequest. Three sorts before Two only
 * because of the alphabetical order.
 */
internal val ActivityTestPageBinding.btnApiRequestOne: Button get() = btnDeliveriesRequest
internal val ActivityTestPageBinding.btnApiRequestThree: Button get() = btnDriverDeliveriesRequest
internal val ActivityTestPageBinding.btnApiRequestTwo: Button get() = btnSpxExpressesRequest
/**
 * The three app-path buttons are btnAppRLInput (btnJumpWithAppPath), btnAppRLMainPage
 * (btnJumpMainPage) and btnRnDemo (btnJumpApprlPage).
 */
internal val ActivityTestPageBinding.btnAppRLInput: Button get() = btnJumpWithAppPath
internal val ActivityTestPageBinding.btnAppRLMainPage: Button get() = btnJumpMainPage
internal val ActivityTestPageBinding.btnAudioPlayer: Button get() = btnPlaySoundTest
internal val ActivityTestPageBinding.btnBenefitOrder: Button get() = btnBenefitOrders
/**
 * Three background-popup views sit under unrelated aliases: btnCheckPermission is
 * btnCheckBackgroundPopup, btnRequestPermission is btnOpenBackgroundPopup, and btnRelaunchMainPage
 * is btnTestBackgroundPopup.
 */
internal val ActivityTestPageBinding.btnCheckPermission: Button get() = btnCheckBackgroundPopup
internal val ActivityTestPageBinding.btnConsentAcquire: Button get() = btnLaunchConsentAcquirePage
internal val ActivityTestPageBinding.btnConsentSettings: Button get() = btnLaunchConsentSettingsPage
/**
 * Two contract views: btnContracts is vnContractsTest and btnSignaturePad is
 * vnContractsSigningTest.
 */
internal val ActivityTestPageBinding.btnContracts: Button get() = vnContractsTest
/**
 * The two offline buttons differ only by the Toast suffix of their aliases: btnCore Server and
 * btnOffline.
 */
internal val ActivityTestPageBinding.btnCoreServerOffline: Button get() = btnCoreServer
internal val ActivityTestPageBinding.btnCoreServerOfflineToast: Button get() = btnOffline
internal val ActivityTestPageBinding.btnDisconnectPush: Button get() = btnWssDisconnect
internal val ActivityTestPageBinding.btnFailureMonitor: Button get() = testFailMonitor
internal val ActivityTestPageBinding.btnFakeOrders: Button get() = testIxnoTorRemindDialog
internal val ActivityTestPageBinding.btnFloatingView: Button get() = btnFloatingTest
internal val ActivityTestPageBinding.btnForbiddenZone: Button get() = btnTestRnForbiddenZone
internal val ActivityTestPageBinding.btnGalleryEntryDialog: Button get() = btnCamera
/**
 * The page has two web-page buttons: btnH5Page is h5Test and btnOpenUrl is btnJumpH5Page.
 */
internal val ActivityTestPageBinding.btnH5Page: Button get() = h5Test
internal val ActivityTestPageBinding.btnIdCamera: Button get() = idCameraTest
internal val ActivityTestPageBinding.btnIncomeSummary: Button get() = incomeSummeryTest
internal val ActivityTestPageBinding.btnInvoicePreview: Button get() = testFilePreview
internal val ActivityTestPageBinding.btnJsBridge: Button get() = jsBridgeTest
internal val ActivityTestPageBinding.btnLanguage: Button get() = btnChangeLanguage
internal val ActivityTestPageBinding.btnLevelScroll: Button get() = levelScrollTest
internal val ActivityTestPageBinding.btnLiveChatEntry: Button get() = btnGotoLivechat
internal val ActivityTestPageBinding.btnLocationTest: Button get() = btnLocation
internal val ActivityTestPageBinding.btnLocationUpdate: Button get() = btnUpdateLocation
internal val ActivityTestPageBinding.btnLoginScope: Button get() = loginScopePage
internal val ActivityTestPageBinding.btnNotificationSettings: Button get() = btnNotificationTest
internal val ActivityTestPageBinding.btnNotifyTest: Button get() = notifyTest
internal val ActivityTestPageBinding.btnOpenUrl: Button get() = btnJumpH5Page
/**
 * btnPhotoSelectorWithLabel maps to btnPhotoSelectOne, not to a second selector field.
 */
internal val ActivityTestPageBinding.btnPhotoSelector: Button get() = btnPhotoSelect
internal val ActivityTestPageBinding.btnPhotoSelectorWithLabel: Button get() = btnPhotoSelectOne
internal val ActivityTestPageBinding.btnPhotoView: Button get() = btnPhotoViewTest
internal val ActivityTestPageBinding.btnPinMaps: Button get() = btnStartPinService
internal val ActivityTestPageBinding.btnPostEvents: Button get() = eventBroadcast
internal val ActivityTestPageBinding.btnProfileCamera: Button get() = profileCameraTest
/**
 * btnProfileCameraNew maps to profileCameraTestId.
 */
internal val ActivityTestPageBinding.btnProfileCameraNew: Button get() = profileCameraTestId
internal val ActivityTestPageBinding.btnQmsTest: Button get() = qmsTextTest
internal val ActivityTestPageBinding.btnRelaunchMainPage: Button get() = btnTestBackgroundPopup
internal val ActivityTestPageBinding.btnReportNonFatal: Button get() = btnReportNoFatal
internal val ActivityTestPageBinding.btnRequestPermission: Button get() = btnOpenBackgroundPopup
internal val ActivityTestPageBinding.btnRnDemo: Button get() = btnJumpApprlPage
internal val ActivityTestPageBinding.btnRnPageNotFound: Button get() = btnTestRnPageNotFound
internal val ActivityTestPageBinding.btnSafeMode: Button get() = safeModePage
internal val ActivityTestPageBinding.btnScanCode: Button get() = btnOpenQrActivity
internal val ActivityTestPageBinding.btnSelfRegNormalCamera: Button get() = selfRegNormalCameraTest
/**
 * The two selfie aliases map to different views: btnSelfie is selfieTipCameraTest and
 * btnSelfieCamera is selfieCameraTest.
 */
internal val ActivityTestPageBinding.btnSelfie: Button get() = selfieTipCameraTest
internal val ActivityTestPageBinding.btnSelfieCamera: Button get() = selfieCameraTest
internal val ActivityTestPageBinding.btnSignaturePad: Button get() = vnContractsSigningTest
/**
 * As with the request buttons, the suffixes follow the alias names. Two is btnHovToSlc, declared
 * after Three, which is btnRcToSlc.
 */
internal val ActivityTestPageBinding.btnSlcTaskOne: Button get() = btnDailyCheckInToSlc
internal val ActivityTestPageBinding.btnSlcTaskThree: Button get() = btnRcToSlc
internal val ActivityTestPageBinding.btnSlcTaskTwo: Button get() = btnHovToSlc
internal val ActivityTestPageBinding.btnSpxChat: Button get() = btnChat
internal val ActivityTestPageBinding.btnSpxConsentAcquire: Button get() = btnSpxConsentPage
/**
 * btnSubmitInput is checkIsForeignNum, the button that pairs with etTestInput (phoneInput) below.
 */
internal val ActivityTestPageBinding.btnSubmitInput: Button get() = checkIsForeignNum
internal val ActivityTestPageBinding.btnSystemSettings: Button get() = btnSystemTest
internal val ActivityTestPageBinding.btnTierScroll: Button get() = tierScrollTest
internal val ActivityTestPageBinding.btnTierView: Button get() = tierViewTest
internal val ActivityTestPageBinding.btnToggleableTextView: Button get() = btnLaunchToggleableTextViewTest
/**
 * The two upload buttons: FromPath is btnUpload and FromUri is btnUploadS3.
 */
internal val ActivityTestPageBinding.btnUploadFromPath: Button get() = btnUpload
internal val ActivityTestPageBinding.btnUploadFromUri: Button get() = btnUploadS3
internal val ActivityTestPageBinding.btnUploadStrategy: Button get() = switchUploadStrategy
internal val ActivityTestPageBinding.btnVideoTest: Button get() = btnVideoTesting
internal val ActivityTestPageBinding.btnWheelDatePicker: Button get() = wheelDatePickerTest
/**
 * This is the only alias typed as an EditText, not a Button.
 */
internal val ActivityTestPageBinding.etTestInput: EditText get() = phoneInput

/**
 * From here on, views are found by id under root on every access. An id missing from the inflated
 * layout, or a view that is not a Button, makes the getter throw instead of returning null.
 */
internal val ActivityTestPageBinding.btnDialogTaskOne: Button get() = root.findViewById(R.id.btn_dialog_task_one)
internal val ActivityTestPageBinding.btnDialogTaskThree: Button get() = root.findViewById(R.id.btn_dialog_task_three)
internal val ActivityTestPageBinding.btnDialogTaskTwo: Button get() = root.findViewById(R.id.btn_dialog_task_two)
internal val ActivityTestPageBinding.btnGlobalDefaultTask: Button get() = root.findViewById(R.id.btn_global_default_task)
internal val ActivityTestPageBinding.btnGlobalIoTask: Button get() = root.findViewById(R.id.btn_global_io_task)
internal val ActivityTestPageBinding.btnGlobalMainTask: Button get() = root.findViewById(R.id.btn_global_main_task)
/**
 * btnLaunchTask sits between the global and lifecycle groups only because of the alphabetical
 * order.
 */
internal val ActivityTestPageBinding.btnLaunchTask: Button get() = root.findViewById(R.id.btn_launch_task)
internal val ActivityTestPageBinding.btnLifecycleTaskOne: Button get() = root.findViewById(R.id.btn_lifecycle_task_one)
internal val ActivityTestPageBinding.btnLifecycleTaskThree: Button get() = root.findViewById(R.id.btn_lifecycle_task_three)
internal val ActivityTestPageBinding.btnLifecycleTaskTwo: Button get() = root.findViewById(R.id.btn_lifecycle_task_two)
internal val ActivityTestPageBinding.btnMainImmediateTask: Button get() = root.findViewById(R.id.btn_main_immediate_task)
internal val ActivityTestPageBinding.btnPlaceholder: Button get() = root.findViewById(R.id.btn_placeholder)
internal val ActivityTestPageBinding.btnRunIoTask: Button get() = root.findViewById(R.id.btn_run_io_task)
internal val ActivityTestPageBinding.btnRunTestCoroutine: Button get() = root.findViewById(R.id.btn_run_test_coroutine)
internal val ActivityTestPageBinding.btnSendPayload: Button get() = root.findViewById(R.id.btn_send_payload)
