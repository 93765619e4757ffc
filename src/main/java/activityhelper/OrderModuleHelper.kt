package activityhelper

import android.app.Activity
import com.dalveren.react.sdk.bridge.modules.base.ReactBaseModuleHelper

/** The order module's helper for the page that shows it. */
class OrderModuleHelper(val activity: Activity?) : ReactBaseModuleHelper()
