/*
 * Shows a rotating loading view while the view model loads, and its startSlc signal decides the
 * next step. True launches an SLC task through AutoAcceptService. False opens the change-password
 * request URL directly through ToBAccountManager. A launched task returns in onActivityResult
 * under CHANGE_PWD_REQUEST_CODE, where only K_SLC_RESULT 1 leads on to the URL, carrying the
 * returned VECTOR_COMPARE_ID. Each branch other than a non-OK result code ends with finish.
 */
package com.dalveren.foody.driver.account.password

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.animation.AnimationUtils
import androidx.activity.viewModels
import app.ui.BaseActivity
import changepassword.ChangePasswordViewModel
import com.alibaba.android.arouter.facade.annotation.Route
import com.dalveren.foody.driver.slc.model.SlcTask
import com.dalveren.foody.driver.th.R
import com.dalveren.tob.acc.ToBAccountManager
import databinding.ChangeBinding
import log.d
import log.e
import slc.AutoAcceptService
import util.createLazy
import web.UrlProvider

@Route(path = "/driver/slc/change_password_slc")
class ChangePasswordActivity : BaseActivity() {
  
  /**
   * Scoped to this activity by viewModels(). loadData starts the work here, and getSlcTaskId
   * supplies the id for the launched task.
   */
  private val mViewModel: ChangePasswordViewModel by viewModels()
  lateinit var mBinding: ChangeBinding
  
  companion object {
    private const val TAG = "ChangeEmailActivity"
    private const val CHANGE_PWD_REQUEST_CODE = 2005
  }
  
  /**
   * Created lazily on first use in onCreate. onDestroy clears it from the same loading view.
   */
  private val mRotationAnimation by createLazy {
    AnimationUtils.loadAnimation(this@ChangePasswordActivity, R.anim.rotation)
  }
  
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    mBinding = ChangeBinding.inflate(LayoutInflater.from(this))
    setContentView(mBinding.root)
    
    this.adaptImmersion(mBinding.toolbarLayout.toolbar, resources.getString(R.string.change_phone_title))
    mBinding.toolbarLayout.toolbar.setNavigationOnClickListener {
      finish()
    }
    
    mBinding.loadingView.startAnimation(mRotationAnimation)
    mViewModel.loadData()
    initObserver()
  }
  
  override fun onDestroy() {
    super.onDestroy()
    mBinding.loadingView.clearAnimation()
  }
  
  private fun initObserver() {
    // A true value starts the task under CHANGE_PWD_REQUEST_CODE so that its result can be matched
    // below. A false value goes straight to the page with a null id.
    mViewModel.startSlc.observe(this, { shouldStartSlc ->
      if (shouldStartSlc) {
        AutoAcceptService.getInstance().startSlc(
          this, CHANGE_PWD_REQUEST_CODE, SlcTask(mViewModel.getSlcTaskId())
        )
      } else {
        openAccountChangePasswordPage(null)
      }
    })
  }
  
  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)
    when (requestCode) {
      CHANGE_PWD_REQUEST_CODE -> {
        // On a non-OK result code the method returns without finishing, and the loading view keeps
        // rotating.
        if (resultCode != RESULT_OK) {
          d(TAG) { "resultCode($resultCode) != RESULT_OK(-1) return" }
          return
        }
        // Both a null data intent and an absent extra fall back to -1, so only a value of exactly
        // 1 opens the page. Any other value finishes.
        val slcResult = data?.getIntExtra("K_SLC_RESULT", -1) ?: -1
        d(TAG) { "onActivityResult() >>> Slc result: $slcResult" }
        val vectorCompareId = data?.getStringExtra("VECTOR_COMPARE_ID")
        if (slcResult == 1) {
          openAccountChangePasswordPage(vectorCompareId)
        } else {
          finish()
        }
      }
    }
  }
  
  private fun openAccountChangePasswordPage(vectorCompareId: String?) {
    runCatching {
      // An empty or blank id leaves the URL unchanged. For example, id 42 adds
      // &face_verification_id=42 after the base request URL.
      val vectorCompareIdParam = if (vectorCompareId.isNullOrBlank()) "" else "&face_verification_id=$vectorCompareId"
      val url2Open = "${UrlProvider.getChangePwdRequestUrl()}$vectorCompareIdParam"
      ToBAccountManager.openUrl(url2Open, this, true)
    }.onFailure {
      e(TAG) { "openAccountChangePhonePage() >>> failed $it" }
    }
    // Placed outside runCatching, so the activity finishes whether opening the URL succeeded or
    // only logged a failure.
    finish()
  }
}
