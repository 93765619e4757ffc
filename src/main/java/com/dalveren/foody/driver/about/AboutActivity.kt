/*
 * Runs the About screen: it binds AboutViewModel to the layout and turns the view model's LiveData
 * into on-screen effects such as a badge dot, a loading dialog, toasts, an upload progress dialog
 * and two confirmation dialogs. Confirmed dialog choices and layout clicks go back into the view
 * model. The binding has to be in place before any observer or listener runs, because all of them
 * write to it. Both dialog fields are created only when first needed, and onDestroy dismisses
 * them.
 */
package com.dalveren.foody.driver.about

import android.content.DialogInterface
import android.content.res.Resources
import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.appcompat.widget.Toolbar
import androidx.databinding.DataBindingUtil
import com.alibaba.android.arouter.facade.annotation.Route
import com.dalveren.foody.driver.popmanager.popactivity.popview.confirmdialog.ConfirmDialogInfo
import com.dalveren.foody.driver.th.R
import com.dalveren.foody.driver.widgets.LoadingDialog
import com.dalveren.foody.driver.widgets.ToastUtil
import dispatch.DialogDispatcher
import popup.PopRequest
import app.aop.AopHelper
import app.debounce.CountryCodes
import app.resource.ResourceUtils
import app.ui.BaseActivity
import app.ui.binding.AboutBinding
import app.util.AboutViewModel
import payload.DialogPayload
import app.badge.core.BadgeInfo
import logging.Logger2
import progress.ProgressingDialog
import tracking.ViewTracker
import popcore.ConfirmDialog

/**
 * Registers this screen with ARouter under the given path, so other code can open it by that path
 * string.
 */
@Route(path = "/driver/setting/about")
class AboutActivity : BaseActivity() {

    /**
     * Assigned only if the layout inflates. If it does not, onCreate returns early and nothing
     * else reads this field.
     */
    private lateinit var mBinding: AboutBinding

    /**
     * Obtained through the androidx viewModels delegate, so the instance is scoped to this
     * activity and survives configuration changes.
     */
    private val viewModule: AboutViewModel by viewModels()

    /**
     * Null until the first progress value arrives. It is set back to null when hidden, so the next
     * upload builds a fresh dialog.
     */
    private var mProgressingDialog: ProgressingDialog? = null
    /**
     * Created on first use and then reused for every later show and hide.
     */
    private var mLoadingDialog: LoadingDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        try {
            mBinding = DataBindingUtil.setContentView(this, R.layout.activity_about)
        } catch (e: Resources.NotFoundException) {
            // The layout could not be inflated; hand the failure over and stop setting up the screen
            AopHelper.logError(e)
            AopHelper.restartApp(this)
            return
        }
        // The layout reads these two binding variables, so they are set before observers can
        // deliver values.
        mBinding.viewModel = viewModule
        mBinding.clickHandler = ClickHandler()

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        adaptImmersion(toolbar, resources.getString(R.string.about))

        // Observers are registered before initView, so LiveData values that already exist are
        // delivered once the activity starts.
        initObserver()
        initView()
    }

    private fun initObserver() {
        // Shows the badge only for a positive count: 3 gives VISIBLE, while 0 or a negative count
        // gives GONE.
        ViewTracker.instance().badgeManager().badgeInfo()
            .observe(this) { badgeInfo: BadgeInfo ->
                Logger2.log("BadgeManager") { "updateBadgeItem badgeInfo:" + badgeInfo.count() }
                mBinding.badgeView.visibility = if (badgeInfo.count() > 0) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
            }
        // true shows the shared loading dialog and false hides it.
        viewModule.showLoading.observe(this) {
            if (it) {
                showLoading()
            } else {
                hideLoading()
            }
        }

        viewModule.toastMessage.observe(this) {
            ToastUtil.showToast(this, it, 0, ToastUtil.ToastIconType.SUCCESS)
        }

        viewModule.progressText.observe(this) {
            mBinding.contentText.text = it
        }

        // Only a true value opens the dialog. A false value does nothing and does not close an
        // open dialog.
        viewModule.showDialog.observe(this) {
            if (it) {
                showConfirmDialog()
            }
        }

        viewModule.showReportDialog.observe(this) {
            if (it) {
                showReportLogConfirmDialog()
            }
        }

        // Every emitted value reaches the progress dialog, and the first one also creates and
        // shows it.
        viewModule.progress.observe(this) {
            showProgressingDialog(it)
        }

        viewModule.hideProgress.observe(this) {
            if (it) hideProgressingDialog()
        }
    }

    private fun initView() {
        // Swaps the logo only when the country check matches the Philippines codes. Otherwise the
        // layout's own image stays.
        val phCodes = CountryCodes.getPhilippinesCode()
        val isPh = CountryCodes.containsCountry(this, phCodes)
        if (isPh) {
            mBinding.logoView.setImageResource(R.drawable.ic_driver_ph)
        }

        // Returning true consumes the long press, so the view handles no other click for it.
        mBinding.versionView.setOnLongClickListener {
            viewModule.onVersionLongClick()
            true
        }
    }

    private fun showLoading() {
        if (mLoadingDialog == null) {
            mLoadingDialog = LoadingDialog(this)
        }
        mLoadingDialog?.show()
    }

    private fun hideLoading() {
        if (mLoadingDialog?.isShowing == true)
            mLoadingDialog?.dismiss()
    }

    /**
     * Dismisses any open dialog so it does not outlive the activity's window.
     */
    override fun onDestroy() {
        super.onDestroy()
        hideLoading()
        hideProgressingDialog()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, including a return from another screen, so one visit can log the
        // page more than once.
        viewModule.trackPage(action = "view")
    }

    private fun showConfirmDialog() {
        val confirmDialogInfo = ConfirmDialogInfo(
            content = ResourceUtils.getResString(R.string.clear_cache_confirm),
            positiveText = ResourceUtils.getResString(R.string.dialog_confirm),
            negativeText = ResourceUtils.getResString(R.string.go_back)
        )

        // Non-cancelable, so the user must choose a button. Only BUTTON_POSITIVE clears the cache,
        // and any other result is ignored.
        val request = PopRequest(
            "ConfirmDialog",
            confirmDialogInfo,
            cancelable = false,
            callback = object : ConfirmDialog.ConfirmDialogCallback {
                override fun onResult(dialog: ConfirmDialog?, which: Int, data: DialogPayload?) {
                    when (which) {
                        DialogInterface.BUTTON_POSITIVE -> viewModule.clearCache()
                    }
                }
            },
            context = this
        )
        DialogDispatcher().show(request)
    }

    private fun showReportLogConfirmDialog() {
        val confirmDialogInfo = ConfirmDialogInfo(
            title = ResourceUtils.getResString(R.string.report_log_dialog_tip),
            content = ResourceUtils.getResString(R.string.report_log_dialog_content),
            positiveText = ResourceUtils.getResString(R.string.dialog_confirm),
            negativeText = ResourceUtils.getResString(R.string.go_back),
            contentAlignment = 1
        )
        val request = PopRequest(
            "PermissionSecondaryDialog",
            confirmDialogInfo,
            cancelable = false,
            callback = object : ConfirmDialog.ConfirmDialogCallback {
                override fun onResult(dialog: ConfirmDialog?, which: Int, data: DialogPayload?) {
                    when (which) {
                        // reportLog is started first and resetReportState second, so the report
                        // flag is cleared right after the upload is requested.
                        DialogInterface.BUTTON_POSITIVE -> {
                            viewModule.reportLog()
                            viewModule.resetReportState()
                        }
                    }
                }
            },
            context = this
        )
        DialogDispatcher().show(request)
    }

    private fun showProgressingDialog(progress: Int) {
        if (mProgressingDialog == null) {
            // Builds the dialog with the uploading message, applies the first value and shows it.
            // Later values only update the progress.
            mProgressingDialog = ProgressingDialog.ProgressingDialogBuilder(this)
                .setMessage(ResourceUtils.getResString(R.string.uploading))
                .build()
            mProgressingDialog?.setProgress(progress)
            mProgressingDialog?.show()
        } else {
            mProgressingDialog?.setProgress(progress)
        }
    }

    private fun hideProgressingDialog() {
        if (mProgressingDialog?.isShowing == true) {
            mProgressingDialog?.dismiss()
        }

        // Drops the reference so a later upload builds and shows a new dialog rather than updating
        // a dismissed one.
        if (mProgressingDialog != null) mProgressingDialog = null
    }

    /**
     * An inner class, so its handlers can reach the view model and the activity through
     * this@AboutActivity.
     */
    inner class ClickHandler {
        fun onPrimaryClick() {
            viewModule.onPrimaryAction()
        }

        fun onSecondaryClick() {
            viewModule.onSecondaryAction(this@AboutActivity)
        }

        /**
         * Uses the activity's normal back handling instead of calling finish directly.
         */
        fun onBackClick() {
            onBackPressed()
        }
    }

    companion object {
        private const val TAG = "AboutActivity"
    }
}
