/*
 * Shows the launch screen, stamps a version label over the window and hands start-up to
 * `SplashViewModel`, unless the activity is not its task's root or safe mode takes over. Its
 * callbacks feed start-up timing and login state to `AppStartTracer`, report a page-view event and
 * clear the global configured flag when the activity is destroyed. The two companion flags live as
 * long as the process, so they outlast any one instance. `hadShownSplash` is set only after the
 * view model has been started.
 */
package com.dalveren.foody.driver.splash

import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import androidx.activity.viewModels
import splashmodel.SplashViewModel
import com.google.gson.JsonObject
import com.dalveren.android.safemode.SafeModeService
import com.dalveren.apm.base.gson.append
import com.dalveren.foody.driver.apm.startup.AppStartTracer
import com.dalveren.foody.driver.th.R
import com.dalveren.android.base.roboto.widget.RobotoTextView
import app.config2.GlobalConfig
import app.login.LoginServiceHelper
import app.tracker.TrackerUtils
import app.ui.BaseActivity
import logging.Logger2
import service.ServiceLocator

class SplashActivity : BaseActivity() {

    val splashViewModel: SplashViewModel by viewModels()

    private val appVersion = "7.79.0"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)


        // If this activity is not the root of its task, close it immediately.
        if (!isTaskRoot) {
            Logger2.error(TAG) { "onCreate() >>> not task root, finish" }
            finish()
            return
        }

        addVersionName()

        // When safe mode handles start-up, the view model is never started and `hadShownSplash`
        // stays false.
        if (ServiceLocator.getService(SafeModeService::class.java)?.checkSafeMode() == true) {
            return
        }

        splashViewModel.start(this)

        hadShownSplash = true

        Logger2.info(TAG) { "onCreate() >>> " }
    }

    /**
     * `gravity` aligns the text inside the view. The bottom-centre placement therefore depends on
     * the decor view's default layout params stretching the label across the window, with 28 px of
     * bottom padding.
     */
    private fun addVersionName() {
        val versionTextview = RobotoTextView(this)
        val buildVersionName = "v.${appVersion}"
        versionTextview.text = buildVersionName
        versionTextview.textSize = 12F
        versionTextview.setTextColor(versionTextview.resources.getColor(R.color.subtitle))
        versionTextview.setPadding(0, 0, 0, 28)
        versionTextview.gravity = Gravity.BOTTOM or Gravity.CENTER
        // Posting the call defers `addView` to a later main-thread message instead of changing the
        // decor view during `onCreate`.
        window.decorView.post {
            (window.decorView as? ViewGroup)?.addView(versionTextview)
        }
    }

    override fun finish() {
        super.finish()
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
        Logger2.debug(TAG) { "finish() >>> " }
        // This runs on every finish, including the early one for a non-root instance.
        AppStartTracer.addStartInfo("isLogin", LoginServiceHelper.isLoggedIn())
    }

    override fun onDestroy() {
        super.onDestroy()
        GlobalConfig.setConfigured(false)
        Logger2.debug(TAG) { "onDestroy() >>> " }
    }

    override fun onResume() {
        super.onResume()
        // The flag is static, so the view event is reported once per process. Later resumes or new
        // splash instances skip it.
        if (!hasSplashViewEventBeenReported) {
            TrackerUtils.report(
                "foody_driver_splash_page",
                operation = "view",
                data = JsonObject().append("scene", "1")
            )
            Logger2.info(TAG) { "onResume() >>> splash view event reported" }
            hasSplashViewEventBeenReported = true
        } else {
            Logger2.info(TAG) { "onResume() >>> splash view event already reported" }
        }
    }

    override fun onStop() {
        super.onStop()
        val now = AppStartTracer.timeProvider.clock().now()
        Logger2.debug(TAG) { "onStop() >>> timestamp=$now" }
        AppStartTracer.addStartInfo("splashOnStopTimestamp", now)
    }

    companion object {
        private const val TAG = "SplashActivity"

        var hadShownSplash = false
            private set

        private var hasSplashViewEventBeenReported = false
    }
}
