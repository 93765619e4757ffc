/*
 * Shows SpxTermsFragment in the same container layout used by the other acquire screens, with a
 * light status bar. Backing out hands RESULT_CANCELED to whichever activity started this one.
 */
package com.dalveren.foody.driver.consent.ui

import android.app.Activity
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
import consent2.SpxTermsFragment

@Route(path = "/driver/spx_consent_acquire")
class SpxConsentAcquireActivity : BaseActivity() {
    private lateinit var binding: ActivityConsentAcquireBinding

    private val fragmentManagerWrapper by lazy {
        FragmentNavigator(this)
    }

    companion object {
        private const val TAG = "SpxConsentAcquireActivity"
    }

    override fun onBackPressed() {
        // Must come before the super call, because super.onBackPressed finishes the activity and
        // the result has to be in place by then.
        setResult(Activity.RESULT_CANCELED)
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        try {
            this.binding = DataBindingUtil.setContentView(
                this,
                R.layout.activity_consent_acquire
            )
        } catch (ex: Resources.NotFoundException) {
            AopHelper.reportException(ex)
            AopHelper.handleMissingResource(this)
            // After a missing layout is reported and handled, nothing else runs, so no fragment is
            // shown.
            return
        }
        StatusBarHelper.setStatusBarMode(this, StatusBarHelper.MODE.LIGHT)
        // Placed into the root view of the inflated layout, using that view's id as the fragment
        // container.
        fragmentManagerWrapper.showFragment(SpxTermsFragment::class.java, binding.root.id)
    }
}
