/*
 * Builds the navigation settings screen by binding a NavigationAppViewModel and a click handler
 * into its data-bound layout. Save asks the view model to store the chosen navigation app and then
 * leaves the screen, while back leaves without saving. If inflation fails, onCreate reports it and
 * returns before any binding or toolbar setup.
 */
package com.dalveren.foody.driver.setting

import android.content.res.Resources
import android.os.Bundle
import androidx.activity.viewModels
import androidx.appcompat.widget.Toolbar
import androidx.databinding.DataBindingUtil
import app.aop.AopHelper
import app.ui.BaseActivity
import app.ui.binding.ActivityNavigationSettingsBinding
import com.alibaba.android.arouter.facade.annotation.Route
import com.dalveren.foody.driver.th.R
import locale.language.NavigationAppViewModel

@Route(path = "/driver/navigation_settings")
class NavigationSettingsActivity : BaseActivity() {

    /**
     * Scoped to this activity, so the selection the layout edits is the one that saveNavigationApp
     * sees.
     */
    private val mViewModule by viewModels<NavigationAppViewModel>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val binding: ActivityNavigationSettingsBinding
        try {
            binding = DataBindingUtil.setContentView(this, R.layout.activity_navigation_settings)
        } catch (e: Resources.NotFoundException) {
            // The layout could not be inflated: report it and leave the screen
            AopHelper.reportException(e)
            AopHelper.onResourceNotFound(this)
            return
        }
        binding.setViewModel(mViewModule)
        binding.setClickHandler(NavigationClickHandler())
        // The toolbar is looked up after the content view is set, and adaptImmersion receives the
        // localized title.
        val mToolbar = findViewById<Toolbar>(R.id.toolbar)
        adaptImmersion(mToolbar, resources.getString(R.string.navigation_setting))
    }

    inner class NavigationClickHandler {

        fun onSaveClicked() {
            // The save runs before onBackPressed, so it is requested while the screen is still
            // open.
            mViewModule.saveNavigationApp()
            onBackPressed()
        }

        fun onBackClicked() {
            onBackPressed()
        }
    }


}
