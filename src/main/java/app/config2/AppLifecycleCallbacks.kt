/*
 * Reacts to the lifecycle of every activity once registered with the Application. The first
 * activity created stores the status bar height through an IntPreference. In the main process, an
 * activity created before SplashActivity has shown is replaced by a fresh task that starts at the
 * splash page. Otherwise, matching activities get their locale refreshed on creation and resume,
 * and ActivityVisibilityTracker sees each resume and pause. Destroyed non-React activities are
 * reported to the main React runtime.
 */
package app.config2

import media.module.ActivityFilter
import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Bundle
import app.foreground.ProcessNameUtil
import com.dalveren.android.foody.kit.ui.StatusBarHelper
import com.dalveren.android.react.service.IReactService
import com.dalveren.foody.driver.MainActivity
import com.dalveren.foody.driver.splash.SplashActivity
import com.dalveren.react.activity.FoodyBaseReactActivity
import com.dalveren.react.sdk.reactmanager.ReactRuntime
import locale.language.LanguageManager
import logging.Logger2 as Logger
import preferences.IntPreference
import service.ServiceLocator
import visibility.ActivityVisibilityTracker

class AppLifecycleCallbacks : Application.ActivityLifecycleCallbacks {

    companion object {
        private const val SDK_NAME = "AppLifecycleCallback"
    }

    /**
     * In-memory flag, so the height is written only once per instance of this class.
     */
    private var statusBarHeightSaved = false

    private val statusBarHeightPref = IntPreference(
        "react_sp_config",
        "status_bar_height",
        -1
    )

    private var statusBarHeightSp by statusBarHeightPref

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        if (!statusBarHeightSaved) {
            // Runs before the splash check, so an activity that is about to be redirected still
            // records the height.
            statusBarHeightSp = StatusBarHelper.getStatusBarHeight(activity)
            Logger.debug(SDK_NAME) {
                "Status bar height is written to SP with value $statusBarHeightSp by ${activity.javaClass.name} at ${System.currentTimeMillis()}"
            }
            statusBarHeightSaved = true
        }
        // A secondary process, the splash page itself, or any launch after the splash has shown
        // skips the redirect.
        if (
            // 主进程
            ProcessNameUtil.isMainProcess(activity)
            // 当前不是 SplashActivity
            && activity !is SplashActivity
            // 还没触发过 SplashActivity
            && !SplashActivity.hadShownSplash
        ) {
            Logger.i(SDK_NAME) {
                "onActivityCreated() >>> activity[${activity::class.java}] launch without splash page run. " +
                        "clear tasks and re.launch splash page again."
            }
            val intent = Intent(activity, SplashActivity::class.java)
            // 清空任务栈并在新 Task 中启动
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
            // CLEAR_TASK needs NEW_TASK to take effect; together they drop the current task, this
            // activity included.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            // 重定向后，携带 Uri 启动 Splash
            if (activity is MainActivity) {
                // Carries over the URI that opened MainActivity, so the link survives the detour
                // through the splash page.
                intent.data = activity.intent.data
                Logger.log(SDK_NAME) { "need to transfer uri for MainActivity. uri = ${intent.data}." }
            }
            activity.startActivity(intent)
            // Skips the locale refresh and the OrderHistoryViewModel call for the redirected
            // activity.
            return
        }
        if (ActivityFilter.matches(activity))
            LanguageManager.refreshLocale(activity)
        OrderHistoryViewModel.onActivityCreated(activity)
        Logger.debug(SDK_NAME) { "no need for interception 1" }
    }

    override fun onActivityStarted(activity: Activity) {
    }

    override fun onActivityResumed(activity: Activity) {
        if (ActivityFilter.matches(activity))
            LanguageManager.refreshLocale(activity)
        ActivityVisibilityTracker.activityResumed(activity)
    }

    override fun onActivityPaused(activity: Activity) {
        ActivityVisibilityTracker.activityPaused(activity)
    }

    override fun onActivityStopped(activity: Activity) {
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    override fun onActivityDestroyed(activity: Activity) {
        if (activity !is FoodyBaseReactActivity) {
            // 非 React 页面销毁时通知主 ReactInstanceManager
            val service: IReactService? = ServiceLocator[IReactService::class.java]
            // Each lookup step is null-safe: with no IReactService, no "main" runtime or no
            // instance manager, nothing is called.
            val reactRuntime: ReactRuntime? = service?.getReactRuntime("main")
            reactRuntime?.instanceManager?.onHostDestroy(activity)
        }
    }
}
