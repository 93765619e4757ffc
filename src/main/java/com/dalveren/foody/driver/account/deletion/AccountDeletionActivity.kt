/*
 * Screen where a driver asks to delete the account, wired to AccountDeletionViewModel through data
 * binding and LiveData observers. onCreate inflates the layout and binds the view model, then
 * calls initData to start loading and initObserver to react to view-model events. When showConfirm
 * emits true, a cached confirmation dialog opens, and its positive button calls deleteAccount. The
 * resulting DeleteResult becomes an integer code passed to AccountDeletionResultActivity, while
 * the loading flag drives a single lazily created LoadingDialog.
 */
package com.dalveren.foody.driver.account.deletion

import android.content.DialogInterface
import android.content.Intent
import android.content.res.Resources
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.View
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import app.aop.AopHelper
import binding.ActionSheetItem2
import com.dalveren.apm.base.gson.toJson
import com.dalveren.foody.driver.th.R
import com.dalveren.foody.driver.widgets.LoadingDialog
import com.dalveren.foody.driver.widgets.ToastUtil
import dialog.CellularDialog
import app.debounce.CountryCodes
import result.DeleteResult
import app.tracker.TrackerUtils
import app.ui.BaseActivity
import viewmodel.AccountDeletionViewModel

class AccountDeletionActivity : BaseActivity() {

    /**
     * viewModels scopes the view model to this activity, so it survives configuration changes and
     * observers re-attach to the same LiveData.
     */
    private val viewModel by viewModels<AccountDeletionViewModel>()

    lateinit var mBinding: ActionSheetItem2
    private var confirmDialog: CellularDialog? = null
    private var loadingDialog: LoadingDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // the layout resource may fail to load; hand the failure over and stop here
        val contentBinding = try {
            DataBindingUtil.setContentView<ViewDataBinding>(this, R.layout.activity_account_deletion)
        } catch (e: Resources.NotFoundException) {
            // On a missing layout resource the failure is reported and recovery is handed this
            // activity; returning skips all binding and observer setup.
            AopHelper.report(e)
            AopHelper.recover(this)
            return
        }
        // The cast expects the binding for activity_account_deletion to be ActionSheetItem2; any
        // other binding type throws ClassCastException here.
        mBinding = contentBinding as ActionSheetItem2

        mBinding.setViewModel(viewModel)
        // The lifecycle owner lets binding expressions that read the view model's LiveData refresh
        // on change instead of showing only their first values.
        mBinding.lifecycleOwner = this


        mBinding.toolbar.apply {
            adaptImmersion(this, getString(R.string.account_deletion_title))
        }
        mBinding.toolbar.setNavigationOnClickListener { onBackClicked(it) }

        mBinding.tvLinkText.movementMethod = LinkMovementMethod.getInstance()

        // initData writes into mBinding, so it must run after the binding is assigned above.
        initData()
        initObserver()
    }

    override fun onResume() {
        super.onResume()
        // Tracking in onResume fires the view event each time the screen returns to the
        // foreground, including after coming back from the result screen.
        TrackerUtils.instance.track(
            "foody_driver_account_deletion", operation = "view"
        )
    }

    private fun initData() {
        viewModel.loadData()
        // Only when CountryCodes reports the Philippines code for this context does the fourth
        // notice get its PH wording; otherwise the layout text stays.
        if (CountryCodes.containsCountry(this, CountryCodes.getPhilippinesCode())) {
            mBinding.tvNotice4.setText(getString(R.string.delete_account_notice_4_ph))
        }
    }

    private fun initObserver() {
        viewModel.toastMessage().observe(this) {
            ToastUtil.show(this, it, 0)
        }

        viewModel.showConfirm().observe(this) {
            // False values are ignored, so this observer never closes the dialog.
            if (it) {
                openConfirmDialog()
            }
        }

        viewModel.deleteResult().observe(this) {
            val intent = Intent(this, AccountDeletionResultActivity::class.java)
            // Success maps to 1, Failed to 2 and Blocked to 3, and Blocked also adds its reasons
            // as JSON under K_DELETE_RESULT_DATA, which is null when reasons() is null.
            when (it) {
                is DeleteResult.Success -> {
                    intent.putExtra("K_DELETE_RESULT_CODE", 1)
                }
                is DeleteResult.Failed -> {
                    intent.putExtra("K_DELETE_RESULT_CODE", 2)
                }
                is DeleteResult.Blocked -> {
                    intent.putExtra("K_DELETE_RESULT_CODE", 3)
                    intent.putExtra("K_DELETE_RESULT_DATA",
                        it.reasons()?.toJson())
                }
            }
            // This activity is not finished, so going back from the result screen returns here.
            startActivity(intent)
        }

        viewModel.loading().observe(this) {
            setLoadingVisible(it)
        }
    }

    private fun setLoadingVisible(visible: Boolean) {
        // One dialog is created on first use and reused; isShowing prevents a double show,
        // isFinishing avoids showing on a closing activity, and hiding always calls dismiss.
        val dialog = loadingDialog ?: LoadingDialog(this)
        loadingDialog = dialog
        if (visible) {
            if (!dialog.isShowing && !isFinishing) {
                dialog.show()
            }
        } else {
            dialog.dismiss()
        }
    }

    private fun showConfirmDialog() {
        // The dialog is built once and cached in confirmDialog, so later showConfirm events reuse
        // the same instance.
        val dialog = this.confirmDialog ?: CellularDialog.Companion.Builder()
            .title(getString(R.string.confirm_delete_account_title))
            .titleGravity(1)
            .content(getString(R.string.confirm_delete_account_content))
            .positiveButton(getString(R.string.confirm_first_capitalized), { dialog, which ->
                onConfirmDeleteClicked(dialog, which)
            },
                ContextCompat.getColor(this, R.color.brand), true)
            .negativeButton(getString(R.string.action_sheet_cancel), { dialog, which ->
                onCancelDeleteClicked(dialog, which)
            },
                ContextCompat.getColor(this, R.color.black), true)
            .build(this)
        confirmDialog = dialog
        if (dialog != null && !dialog.isShowing && !isFinishing) {
            dialog.show()
        }
    }

    private fun openConfirmDialog() {
        showConfirmDialog()
    }

    private fun onBackClicked(view: View) {
        finish()
    }

    private fun onConfirmDeleteClicked(dialog: DialogInterface, which: Int) {
        // Only starts the deletion; its outcome returns through the deleteResult and loading
        // observers.
        viewModel.deleteAccount()
    }

    private fun onCancelDeleteClicked(dialog: DialogInterface, which: Int) {
    }

}
