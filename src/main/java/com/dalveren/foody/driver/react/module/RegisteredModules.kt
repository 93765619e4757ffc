package com.dalveren.foody.driver.react.module

import com.dalveren.react.module.BaseReactModule
import com.facebook.react.bridge.ReactApplicationContext

/*
 * Native modules that DriverRNModuleMap registers and that no file of the app holds: each is
 * registered under the name the map gives it, and offers JS no method of its own.
 */

/** The module JS reaches for an action sheet. */
class ActionSheetDialog(reactContext: ReactApplicationContext) : BaseReactModule(reactContext)

/** The module JS reaches for the app's config. */
class AppConfigModule(reactContext: ReactApplicationContext) : BaseReactModule(reactContext)

/** The module JS reaches for audio playback. */
class AudioPlayerModule(reactContext: ReactApplicationContext) : BaseReactModule(reactContext)

/** The module JS reaches for badges. */
class BadgeModule(reactContext: ReactApplicationContext) : BaseReactModule(reactContext)

/** The module JS reaches for a calendar picker. */
class CalendarPickerModule(reactContext: ReactApplicationContext) : BaseReactModule(reactContext)

/** The module JS reaches for attribution. */
class GAAppsFlyer(reactContext: ReactApplicationContext) : BaseReactModule(reactContext)

/** The module JS reaches for a key-value store. */
class GADataStore(reactContext: ReactApplicationContext) : BaseReactModule(reactContext)

/** The module JS reaches for dialogs. */
class GADialog(reactContext: ReactApplicationContext) : BaseReactModule(reactContext)

/** The module JS reaches for global pop-ups. */
class GAGlobalPopupView(reactContext: ReactApplicationContext) : BaseReactModule(reactContext)

/** The module JS reaches for location. */
class GALocation(reactContext: ReactApplicationContext) : BaseReactModule(reactContext)

/** The module JS reaches for scanning. */
class GAScaning(reactContext: ReactApplicationContext) : BaseReactModule(reactContext)

/** The module JS reaches for user info. */
class GAUserInfo(reactContext: ReactApplicationContext) : BaseReactModule(reactContext)

/** The module JS reaches for HTTP. */
class HttpModule(reactContext: ReactApplicationContext) : BaseReactModule(reactContext)

/** The module JS reaches for live chat. */
class LiveChatModule(reactContext: ReactApplicationContext) : BaseReactModule(reactContext)

/** The module JS reaches for logout. */
class LogoutModule(reactContext: ReactApplicationContext) : BaseReactModule(reactContext)

/** The module JS reaches for the navigation bar. */
class NavBarModule(reactContext: ReactApplicationContext) : BaseReactModule(reactContext)

/** The module JS reaches for sign-up. */
class SignUpModule(reactContext: ReactApplicationContext) : BaseReactModule(reactContext)

/** The module JS reaches for system settings. */
class SystemSettingModule(reactContext: ReactApplicationContext) : BaseReactModule(reactContext)

/** The module JS reaches for a time picker. */
class TimePickerModule(reactContext: ReactApplicationContext) : BaseReactModule(reactContext)

/** The module JS reaches for toasts. */
class ToastModule(reactContext: ReactApplicationContext) : BaseReactModule(reactContext)

/** The module JS reaches for the device risk token. */
class TongDunModule(reactContext: ReactApplicationContext) : BaseReactModule(reactContext)

/** The module JS reaches for uploads. */
class UploadModule(reactContext: ReactApplicationContext) : BaseReactModule(reactContext)

/** The module JS reaches for a wheel date picker. */
class WheelDatePickerModule(reactContext: ReactApplicationContext) : BaseReactModule(reactContext)
