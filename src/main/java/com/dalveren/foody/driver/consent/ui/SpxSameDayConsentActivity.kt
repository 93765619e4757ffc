/*
 * Shows SameDayTermsFragment in the shared consent container layout with a light status bar.
 * Unlike the other acquire screens, it overrides back handling with an empty method, so back sets
 * no result and does not close the activity.
 */
package com.dalveren.foody.driver.consent.ui

import android.content.res.Resources
import android.os.Bundle
import androidx.databinding.DataBindingUtil
import app.aop.AopHelper
import app.fragment.FragmentNavigator
import app.ui.BaseActivity
import databinding.ActivityConsentAcquireBinding
import com.alibaba.android.arouter.facade.annotation.Route
import com.dalveren.android.foody.kit.ui.StatusBarHelper
import com.dalveren.foody.driver.th.R
import consent2.SameDayTermsFragment

@Route(path = "/driver/spx_same_day_consent_acquire")
class SpxSameDayConsentActivity : BaseActivity() {
    private lateinit var binding: ActivityConsentAcquireBinding

    private val fragmentManagerWrapper by lazy {
        FragmentNavigator(this)
    }

    // Back navigation is disabled on this screen
    override fun onBackPressed() {}

    /**
     * Setup order matches the other acquire screens: inflate the layout, set the status bar mode,
     * then show the fragment.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        try {
            this.binding = DataBindingUtil.setContentView(this, R.layout.activity_consent_acquire)
        } catch (ex: Resources.NotFoundException) {
            AopHelper.reportException(ex)
            AopHelper.handleMissingResource(this)
            // A missing layout ends setup here, so the screen shows no fragment.
            return
        }
        StatusBarHelper.setStatusBarMode(this, StatusBarHelper.MODE.LIGHT)
        // The fragment goes into the binding's root view by id.
        fragmentManagerWrapper.showFragment(SameDayTermsFragment::class.java, binding.root.id)
    }
}
