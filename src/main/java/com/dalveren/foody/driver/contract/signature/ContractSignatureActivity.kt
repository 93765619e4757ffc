/*
 * Shows a signature pad and returns the drawn signature to the caller as activity-result extras.
 * onCreate first reads an optional title, description and guide-toast text from the intent,
 * falling back to string resources. It then inflates the data-binding layout and binds
 * SignatureActions as the click handler. Accept hides both buttons, then queues the capture, which
 * the view model does on a background dispatcher. Back on the main thread, it either rejects a
 * blank result or sets RESULT_OK and finishes. Cancel and back both set RESULT_CANCELED.
 */
package com.dalveren.foody.driver.contract.signature

import android.app.Activity
import android.content.Intent
import android.content.res.Resources
import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.lifecycleScope
import app.aop.AopHelper
import app.ui.BaseActivity
import app.ui.binding.ContractSignatureBinding
import com.alibaba.android.arouter.facade.annotation.Route
import com.dalveren.android.foody.kit.ui.StatusBarHelper
import com.dalveren.foody.driver.th.R
import com.dalveren.foody.driver.widgets.ToastUtil
import dispatchers.AppDispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@Route(path = "/driver/user/signature_pad")
class ContractSignatureActivity : BaseActivity() {

    private val mViewModel: SignatureViewModel by viewModels()

    /**
     * These three fields stay empty until initData fills them, and initBinding copies them into
     * the views.
     */
    private var mTitle = ""
    private var mDesc = ""
    private var mGuideToastText = ""

    /**
     * This is assigned only in initBinding. If inflation fails, initBinding returns before
     * anything reads it.
     */
    lateinit var mBinding: ContractSignatureBinding
        private set

    inner class SignatureActions {
        fun onClear() {
            mBinding.signaturePad.clear()
        }

        /**
         * Both buttons are hidden here. captureSignatureAsync makes them visible again on every
         * path, whether the signature is accepted or rejected.
         */
        fun onAccept() {
            mBinding.btnAccept.visibility = View.GONE
            mBinding.btnErase.visibility = View.GONE
            mBinding.btnErase.post {
                captureSignatureAsync(this@ContractSignatureActivity)
            }
        }

        fun onCancel() {
            this@ContractSignatureActivity.onBackPressed()
        }

        private fun captureSignatureAsync(activity: ContractSignatureActivity) {
            activity.lifecycleScope.launch(AppDispatchers.background()) {
                // A null result, or a blank Base64 string, is treated as an empty signature below.
                val signatureResult = activity.mViewModel.getSignatureResult(activity.mBinding.signaturePad)
                withContext(AppDispatchers.main().immediate) {
                    activity.mBinding.run {
                        btnAccept.visibility = View.VISIBLE
                        btnErase.visibility = View.VISIBLE

                        val signatureBase64 = signatureResult?.signatureBase64
                        // This is reached with a non-null result only when the Base64 string is
                        // non-blank. The path then falls back to "" if the result carries none.
                        val signatureFilePath = signatureResult?.signatureFilePath ?: ""

                        if (signatureBase64.isNullOrBlank()) {
                            signaturePad.clear()
                            ToastUtil.showToastRes(activity, R.string.empty_signature, 0)
                            // The activity stays open with a cleared pad, so the user can sign
                            // again.
                            return@withContext
                        }
                        val intent = Intent().apply {
                            putExtra(K_SIGNATURE_RESULT, signatureBase64)
                            putExtra(K_SIGNATURE_RESULT_FILE_PATH, signatureFilePath)
                        }
                        activity.setResult(Activity.RESULT_OK, intent)
                        finish()
                    }
                }
            }
        }
    }

    private fun initBinding() {
        mBinding = try {
            DataBindingUtil
                .setContentView<ContractSignatureBinding>(this, R.layout.activity_contract_signature)
        } catch (e: Resources.NotFoundException) {
            AopHelper.logException(e)
            AopHelper.onResourcesMissing(this)
            return
        }
        mBinding.lifecycleOwner = this
        mBinding.actions = SignatureActions()
        mBinding.viewModel = mViewModel

        StatusBarHelper.setStatusBarMode(this, StatusBarHelper.MODE.LIGHT)
        if (StatusBarHelper.isImmersiveSupported()) {
            mBinding.tvDesc.setPadding(0, StatusBarHelper.getStatusBarHeight(), 0, 0)
        }

        mBinding.tvTitle.text = mTitle
        // The Accept button is enabled only while the pad reports it is not empty.
        mBinding.signaturePad.signatureEmpty.observe(this) {
            mBinding.btnAccept.isClickable = !it
            mBinding.btnAccept.isEnabled = !it
        }
        mBinding.tvDesc.text = mDesc

        // This runs on lifecycleScope, so the toast is dropped if the activity is destroyed within
        // the one-second delay.
        lifecycleScope.launch {
            delay(1000L)
            ToastUtil.showToast(this@ContractSignatureActivity, mGuideToastText, 0)
        }
    }

    private fun initData() {
        mTitle = intent.getStringExtra(K_SIGNATURE_TITLE)
            ?: getString(R.string.contract_signature_title)
        mDesc = intent.getStringExtra(K_SIGNATURE_DESC)
            ?: getString(R.string.signature_tip)
        mGuideToastText = intent.getStringExtra(K_SIGNATURE_GUIDE_TOAST_TEXT)
            ?: getString(R.string.signature_toast)
    }

    /**
     * The cancel result is set before super finishes the activity, so the caller sees
     * RESULT_CANCELED. onCancel also routes through here.
     */
    override fun onBackPressed() {
        setResult(Activity.RESULT_CANCELED)
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // initData must run first, because initBinding reads the fields it sets.
        initData()
        initBinding()
    }

    companion object {

        const val TAG = "ContractSignatureActivity"

        /**
         * Callers use these keys for the input extras. K_SIGNATURE_RESULT and
         * K_SIGNATURE_RESULT_FILE_PATH name the extras in the returned intent.
         */
        const val K_SIGNATURE_TITLE = "title"
        const val K_SIGNATURE_DESC = "desc"
        const val K_SIGNATURE_RESULT = "signature"
        const val K_SIGNATURE_RESULT_FILE_PATH = "signatureFilePath"


        const val K_SIGNATURE_GUIDE_TOAST_TEXT = "guideToastText"
    }
}
