/*
 * Hosts CodTermsFragment inside a shared container layout and switches the status bar to light
 * mode. Pressing back reports RESULT_CANCELED to the starting activity before the screen closes.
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
import consent2.CodTermsFragment

@Route(path = "/driver/spx_cod_consent_acquire")
class SpxCodConsentsAcquireActivity : BaseActivity() {
    private lateinit var binding: ActivityConsentAcquireBinding

    private val fragmentManagerWrapper by lazy {
        FragmentNavigator(this)
    }

    companion object {
        private const val TAG = "SpxCodConsentsAcquireActivity"
    }

    override fun onBackPressed() {
        // The result is set before super.onBackPressed finishes the activity, so it is the one
        // delivered to the caller.
        setResult(Activity.RESULT_CANCELED)
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        try {
            this.binding = DataBindingUtil.setContentView(this, R.layout.activity_consent_acquire)
        } catch (ex: Resources.NotFoundException) {
            AopHelper.reportException(ex)
            AopHelper.handleMissingResource(this)
            // When the layout resource is missing, the status bar and fragment setup are skipped
            // and binding stays uninitialized.
            return
        }
        StatusBarHelper.setStatusBarMode(this, StatusBarHelper.MODE.LIGHT)
        // The id of the binding's root view serves as the container into which the fragment is
        // shown.
        fragmentManagerWrapper.showFragment(CodTermsFragment::class.java, binding.root.id)
    }
}
