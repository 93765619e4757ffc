/*
 * Shows a rotating loading view while the view model loads, then acts on its startSlc signal. If
 * startSlc is true, an SLC task is launched through AutoAcceptService. If it is false, the
 * change-phone request URL is opened through ToBAccountManager. A launched task reports back in
 * onActivityResult under CHANGE_EMAIL_REQUEST_CODE, and only a K_SLC_RESULT of 1 goes on to the
 * URL, with the returned VECTOR_COMPARE_ID attached. Every branch except a non-OK result code ends
 * by finishing the activity.
 */
package com.dalveren.foody.driver.account.email

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.animation.AnimationUtils
import androidx.activity.viewModels
import app.ui.BaseActivity
import changeemail.ChangeEmailViewModel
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

@Route(path = "/driver/slc/change_email_slc")
class ChangeEmailActivity : BaseActivity() {
  
  private val mViewModel: ChangeEmailViewModel by viewModels()
  lateinit var mBinding: ChangeBinding
  
  companion object {
    private const val TAG = "ChangeEmailActivity"
    private const val CHANGE_EMAIL_REQUEST_CODE = 2002
  }
  
  /**
   * Loaded on first access in onCreate, and cleared from the loading view in onDestroy.
   */
  private val mRotationAnimation by createLazy {
    AnimationUtils.loadAnimation(this@ChangeEmailActivity, R.anim.rotation)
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
    // True launches the task with the id from the view model; false skips the task and opens the
    // page with no face-verification id.
    mViewModel.startSlc.observe(this, { shouldStartSlc ->
      if (shouldStartSlc) {
        AutoAcceptService.getInstance().startSlc(
          this, CHANGE_EMAIL_REQUEST_CODE, SlcTask(mViewModel.getSlcTaskId())
        )
      } else {
        openAccountChangePhonePage(null)
      }
    })
  }
  
  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)
    when (requestCode) {
      CHANGE_EMAIL_REQUEST_CODE -> {
        // A non-OK result returns early without finishing, so this screen stays open with its
        // loading view still rotating.
        if (resultCode != RESULT_OK) {
          d(TAG) { "resultCode($resultCode) != RESULT_OK(-1) return" }
          return
        }
        // A null intent and a missing extra both give -1. Only an explicit 1 counts as success,
        // and any other value closes the screen.
        val slcResult = data?.getIntExtra("K_SLC_RESULT", -1) ?: -1
        d(TAG) { "onActivityResult() >>> Slc result: $slcResult" }
        val vectorCompareId = data?.getStringExtra("VECTOR_COMPARE_ID")
        if (slcResult == 1) {
          openAccountChangePhonePage(vectorCompareId)
        } else {
          finish()
        }
      }
    }
  }
  
  private fun openAccountChangePhonePage(vectorCompareId: String?) {
    runCatching {
      // A null or blank id adds nothing. For example, id abc appends &face_verification_id=abc to
      // the request URL.
      val vectorCompareIdParam = if (vectorCompareId.isNullOrBlank()) "" else "&face_verification_id=$vectorCompareId"
      val url2Open = "${UrlProvider.getChangePhoneRequestUrl()}$vectorCompareIdParam"
      ToBAccountManager.openUrl(url2Open, this, true)
    }.onFailure {
      e(TAG) { "openAccountChangePhonePage() >>> failed $it" }
    }
    // Runs after both success and failure, so the activity closes even when building or opening
    // the URL throws.
    finish()
  }
}
