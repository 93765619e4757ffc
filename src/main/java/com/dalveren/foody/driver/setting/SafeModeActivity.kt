/*
 * Shows a safe mode screen with two ways back to the splash screen: clear all app data first, or
 * restart straight away. Unlike the settings screens, it uses view binding, and binding must be
 * assigned in onCreate before initTitleBar reads it. The clear button disables itself, clears the
 * data on a background dispatcher in GlobalScope, shows a toast on the main dispatcher, and then
 * starts SplashActivity and finishes. The restart button does the same restart without clearing.
 */
package com.dalveren.foody.driver.setting

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import com.alibaba.android.arouter.facade.annotation.Route
import com.dalveren.android.base.roboto.widget.RobotoToolBar
import com.dalveren.android.foody.kit.ui.StatusBarHelper
import com.dalveren.android.safemode.SafeModeService
import com.dalveren.foody.driver.splash.SplashActivity
import com.dalveren.foody.driver.th.R
import com.dalveren.foody.driver.widgets.ToastUtil
import app.ui.BaseActivity
import app.ui.binding.ActivitySafeModeBinding
import dispatchers.AppDispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import service.ServiceLocator

@Route(path = "/driver/safemode")
class SafeModeActivity : BaseActivity() {

    /**
     * Reading this before onCreate assigns it throws UninitializedPropertyAccessException.
     */
    private lateinit var binding: ActivitySafeModeBinding

    private fun initTitleBar() {
        val mToolbar = binding.root.findViewById<Toolbar>(R.id.toolbar)
        adaptImmersion(mToolbar, resources.getString(R.string.safe_mode_title))
        // The same id is looked up a second time, this time as a RobotoToolBar, to attach the
        // navigation click.
        val mStandardToolBar = binding.root.findViewById<RobotoToolBar>(R.id.toolbar)
        mStandardToolBar.setNavigationOnClickListener {
            // The navigation icon only closes this screen and does not go to the splash screen.
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarHelper.setStatusBarMode(this, StatusBarHelper.MODE.LIGHT)

        binding = ActivitySafeModeBinding.inflate(layoutInflater)
        setContentView(binding.root)

        initTitleBar()


        binding.clearDataButton.setOnClickListener {
            // Disabling the button at once stops repeated taps from starting more clearing jobs,
            // and it is never re-enabled here.
            it.isEnabled = false
            // Clear the data off the main thread, toast on the main thread, then restart from the splash screen
            GlobalScope.launch(AppDispatchers.background()) {
                val safeMode = ServiceLocator.getService(SafeModeService::class.java)
                // If getService yields null, the safe call skips the clearing, but the toast and
                // the restart below still run.
                safeMode?.clearAllData(this@SafeModeActivity)
                withContext(AppDispatchers.main()) {
                    ToastUtil.show(
                        this@SafeModeActivity,
                        R.string.clear_cache_data_success,
                        0
                    )
                }
                // Runs back on the background dispatcher once withContext returns, after the toast
                // has been shown.
                startActivity(
                    Intent(
                        this@SafeModeActivity,
                        SplashActivity::class.java
                    )
                )
                finish()
            }
        }

        binding.restartButton.setOnClickListener {
            // Restarts from the splash screen with the app data left untouched.
            startActivity(Intent(this@SafeModeActivity, SplashActivity::class.java))
            finish()
        }
    }
}
