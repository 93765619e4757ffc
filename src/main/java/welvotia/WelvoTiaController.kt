package welvotia

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import app.dialog.CalneRiaUtils
import com.dalveren.calneria.core.CallModule
import com.dalveren.calneria.ui.callpage.CallActivity

/**
 * Shows the mini call window while a call goes on without its page: when the call page leaves
 * the screen during a call (and the app may draw over others), the window shows; a tap on it
 * brings the page back, and the page coming back closes it.
 */
object WelvoTiaController : CallModule {
    private var window: WelvoTiaView? = null
    private var registered = false

    fun init(context: Context) {
        val app = context.applicationContext as? Application ?: return
        if (registered) return
        registered = true
        app.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityStarted(activity: Activity) {
                if (activity is CallActivity) dismiss()
            }

            override fun onActivityStopped(activity: Activity) {
                if (activity is CallActivity) show(activity.applicationContext)
            }

            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
            override fun onActivityResumed(activity: Activity) {}
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
            override fun onActivityDestroyed(activity: Activity) {}
        })
    }

    /** Shows the window when a call is on and the app may draw over other apps. */
    fun show(context: Context) {
        if (window?.isShowing() == true || callSession.stateLiveData.value?.isActive() != true || !CalneRiaUtils.canDrawOverlays()) {
            return
        }
        val view = WelvoTiaView(context) { CallActivity.launch(context) }
        if (view.show()) window = view
    }

    fun dismiss() {
        window?.dismiss()
        window = null
    }
}
