/*
 * Screen that decides how a phone-number change starts. onCreate spins a loading icon and asks the
 * view model to load, and initObserver reacts to the boolean that startSlcLiveData publishes. True
 * launches the SLC flow for a result under request code 2001, and false opens the account
 * change-phone page straight away. When the SLC flow returns RESULT_OK with K_SLC_RESULT equal to
 * 1, the page opens with the returned VECTOR_COMPARE_ID as its face id, and any other K_SLC_RESULT
 * finishes the screen. Each attempt to open the page finishes this activity, whether or not the
 * open succeeds.
 */
package com.dalveren.foody.driver.account.phonenumber

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.animation.AnimationUtils
import androidx.activity.viewModels
import androidx.lifecycle.Observer
import com.alibaba.android.arouter.facade.annotation.Route
import com.dalveren.foody.driver.slc.model.SlcTask
import com.dalveren.foody.driver.th.R
import com.dalveren.tob.acc.ToBAccountManager
import config.DriverUrls
import databinding.ActivityChangePhoneNumBinding
import logging.Logger2 as Logger
import slc.SlcLauncher
import app.ui.BaseActivity
import util.LazyFactory
import viewmodel.ChangePhoneNumViewModel

@Route(path = "/driver/slc/change_phone_slc")
class ChangePhoneNumActivity : BaseActivity() {

    companion object {
        private const val TAG = "ChangePhoneNumActivity"
        /**
         * Ties the SLC launch in initObserver to its handling in onActivityResult; results under
         * any other request code are ignored.
         */
        private const val CHANGE_PHONE_NUM_REQUEST_CODE = 2001
    }

    lateinit var mBinding: ActivityChangePhoneNumBinding
    private val mViewModel: ChangePhoneNumViewModel by viewModels()
    /**
     * Built on first use, started in onCreate and cleared in onDestroy.
     */
    private val mRotationAnimation by LazyFactory.create {
        AnimationUtils.loadAnimation(this, R.anim.rotation)
    }

    /**
     * Appends face_verification_id only for a non-blank faceId, so "abc" gives
     * "<url>&face_verification_id=abc", while null or "  " leaves the URL unchanged.
     */
    private fun openAccountChangePhonePage(faceId: String?) {
        kotlin.runCatching {
            val url = DriverUrls.changePhoneUrl().let {
                if (!faceId.isNullOrBlank()) {
                    "$it&face_verification_id=$faceId"
                } else it
            }
            ToBAccountManager.openUrl(
                url, this, true
            )
        }.onFailure {
            // Errors from building the URL or opening it are logged, not rethrown, so the finish
            // below still runs.
            Logger.error(TAG) { "openAccountChangePhonePage failed: ${it.message}" }
        }
        finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            CHANGE_PHONE_NUM_REQUEST_CODE -> {
                when (resultCode) {
                    Activity.RESULT_OK -> {
                        // Null data and a missing extra both give -1, which takes the failure
                        // branch below.
                        val type = data?.getIntExtra("K_SLC_RESULT", -1) ?: -1
                        Logger.info(TAG) { "onActivityResult slcResult=$type" }
                        // May be null; openAccountChangePhonePage then opens the URL without the
                        // face parameter.
                        val faceId = data?.getStringExtra("VECTOR_COMPARE_ID")
                        if (type == 1) { // succeed
                            openAccountChangePhonePage(faceId)
                        } else { // fail
                            finish()
                        }
                    }
                    else -> Logger.info(TAG) { "onActivityResult resultCode=$resultCode" }
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mBinding = ActivityChangePhoneNumBinding.inflate(LayoutInflater.from(this))
        setContentView(mBinding.root)
        adaptImmersion(
            mBinding.toolbarLayout.toolbar,
            resources.getString(R.string.change_phone_title)
        )
        mBinding.toolbarLayout.toolbar.setNavigationOnClickListener { finish() }
        mBinding.loadingIcon.startAnimation(mRotationAnimation)
        mViewModel.load()
        initObserver()
    }

    override fun onDestroy() {
        super.onDestroy()
        mBinding.loadingIcon.clearAnimation()
    }

    private fun initObserver() {
        // Each emitted value leads to one of two exits: the SLC flow for a result, or the
        // change-phone page, which finishes this screen.
        mViewModel.startSlcLiveData().observe(this, Observer { startSlc ->
            if (startSlc) {
                SlcLauncher.getInstance().startForResult(this, CHANGE_PHONE_NUM_REQUEST_CODE, SlcTask(5))
            } else {
                openAccountChangePhonePage(null)
            }
        })
    }
}
