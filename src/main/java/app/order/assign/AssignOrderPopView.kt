/*
 * Drives an order-assignment popup from its view model. observeViewModel subscribes to the model's
 * LiveData, with the hosting PopActivity as lifecycle owner, and turns each emission into one of
 * these: finishing the activity, showing a dialog, reporting a taken order, showing an error or
 * starting an auto-accept task. Subclasses set viewModel and binding and then call
 * observeViewModel, and show later puts the binding's root on screen. Both confirmation dialogs
 * are built on first use, cached in fields and reused. Their positive buttons hand control back to
 * the view model through startAutoAccept.
 */
package app.order.assign

import android.content.DialogInterface
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.OnLifecycleEvent
import slc.AutoAcceptService
import dialog.CellularDialog
import app.foreground.AppContextHolder
import logging.Logger2
import popup.PopRequest
import popstrategy.ActivityPopStrategy
import tracking.ConsentTracker
import popui.PopActivity
import popui.PopView
import app.resource.ResourceUtils
import com.dalveren.foody.driver.popmanager.popactivity.popview.confirmdialog.ConfirmDialogInfo
import com.dalveren.foody.driver.react.module.ChatSession
import com.dalveren.foody.driver.th.R

abstract class AssignOrderPopView : PopView {

    /**
     * Subclasses set this before show. While it is null, show's report, onResume and both dialogs'
     * confirm actions do nothing.
     */
    var viewModel: AssignOrderViewModel<*>? = null

    /**
     * Its root becomes the activity's content in show.
     */
    var binding: ViewDataBinding? = null


    /**
     * Every observer is bound to the activity's lifecycle, so callbacks stop once it is destroyed.
     * Calling this twice on one model adds a second set of observers, so call it once per model.
     */
    fun observeViewModel(viewModel: AssignOrderViewModel<*>?, activity: PopActivity) {
        viewModel?.apply {
            loading.observe(activity) {
                finishIfConfirmed(activity, it)
            }
            dismiss.observe(activity) {
                // Only a true dismiss signal asks the user for confirmation, and false is ignored.
                if (!it) {
                    return@observe
                }
                showIgnoreOrderDialog(activity)
            }

            status.observe(activity) {
                showRemainQuotaDialog(activity, it)
            }

            titleLiveData.observe(activity) {
                onTakeOrderSuccess(this, activity, it)
            }

            error.observe(activity) {
                onOrderError(activity, this, it)
            }
            // A task starts only when the order carries a non-blank slcTaskId. A null or blank id
            // is skipped.
            slcTask.observe(activity) { order ->
                order.slcTaskId?.let {
                    if (it.isNotBlank()) {
                        AutoAcceptService.get().startTask(order)
                    }
                }
            }
        }
    }

    /**
     * Closes the popup first and notifies ChatSession with state 4. It then requests a separate
     * ConfirmDialog pop that shows the error text with a close button, so the message does not
     * depend on this activity.
     */
    private fun onOrderError(
        activity: PopActivity,
        viewModel: AssignOrderViewModel<*>,
        it: String
    ) {
        Logger2.error(TAG) { "occur error >>> $it orderInfo = ${viewModel.orderInfo}" }
        activity.finish()
        ChatSession.notifyOrderState(4)
        ActivityPopStrategy().show(
            PopRequest(
                "ConfirmDialog",
                ConfirmDialogInfo(
                    iconType = 3,
                    content = it,
                    positiveTxt = AppContextHolder.appContext
                        .getString(R.string.confirm_dialog_close_text),
                    dialogType = 0
                )
            )
        )
    }

    /**
     * Receives the taken order's id and passes it to the concrete view model's sendEvent, which
     * decides whether to finish and report. ChatSession is then told state 1 in every case.
     */
    private fun onTakeOrderSuccess(
        viewModel: AssignOrderViewModel<*>,
        activity: PopActivity,
        it: String
    ) {
        Logger2.info(TAG) { "takeOrderSuccess >>> deliveryOrderId/groupId = $it" }
        viewModel.sendEvent(it, activity)
        ChatSession.notifyOrderState(1)
    }

    /**
     * Driven by the loading LiveData. True reports pop result -2 and then finishes the activity,
     * and false does nothing.
     */
    private fun finishIfConfirmed(activity: PopActivity, it: Boolean) {
        if (it) {
            ConsentTracker.reportPopResult(activity.pop, -2, null)
            activity.finish()
        }
    }

    override fun show(activity: PopActivity) {
        activity.setContentView(binding?.root)
        viewModel?.reportManualTake()
    }

    private var ignoreOrderDialog: CellularDialog? = null

    fun showIgnoreOrderDialog(activity: PopActivity) {
        // A dialog cannot be attached to a finishing or destroyed activity, so the request is
        // dropped.
        if (activity.isFinishing || activity.isDestroyed) return

        // Built only on the first request, against the activity passed then, and reused after
        // that.
        if (ignoreOrderDialog == null) {
            ignoreOrderDialog = CellularDialog.BaseBuilder.Builder()
                .setTitle(ResourceUtils.getResString(R.string.confirm_ignore_order_title))
                .setContent(ResourceUtils.getResString(R.string.confirm_ignore_order_content))
                .setPositiveButton(ResourceUtils.getResString(R.string.confirm)) { _, _ ->
                    ignoreOrderDialog?.dismiss()
                    viewModel?.startAutoAccept()
                }
                .setNegativeButton(ResourceUtils.getResString(R.string.go_back)) { _, _ ->
                    ignoreOrderDialog?.dismiss()
                }.create(activity)
        }
        // Repeated dismiss signals while the dialog is visible do not trigger a second show.
        if (ignoreOrderDialog?.isShowing == true) return
        ignoreOrderDialog?.show()
    }

    private var remainQuotaDialog: CellularDialog? = null

    fun showRemainQuotaDialog(activity: PopActivity, it: Int?) {
        Logger2.info(TAG) { "showRemainQuotaReminderDialog >>> remainQuota = $it" }
        if (activity.isFinishing || activity.isDestroyed) return

        // The quota text is formatted when the dialog is first built, with null shown as 0. Later
        // calls reuse that text and only show the dialog again.
        if (remainQuotaDialog == null) {
            remainQuotaDialog = CellularDialog.BaseBuilder.Builder()
                .setTitle(ResourceUtils.getResString(R.string.confirm_ignore_order_title))
                .setContent(
                    AppContextHolder.appContext
                        .getString(R.string.confirm_ignore_dn_order_content, it ?: 0)
                )
                .setPositiveButton(ResourceUtils.getResString(R.string.confirm)) { _, _ ->
                    remainQuotaDialog?.dismiss()
                    viewModel?.startAutoAccept()
                }
                .setNegativeButton(ResourceUtils.getResString(R.string.go_back)) { _, _ ->
                    remainQuotaDialog?.dismiss()
                }.create(activity)
        }
        if (remainQuotaDialog?.isShowing == true) return
        remainQuotaDialog?.show()
    }

    /**
     * Fires on every resume of a lifecycle that has this view registered, so onPopupShown can run
     * more than once for one popup.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    private fun onResume() {
        viewModel?.onPopupShown()
    }

    companion object {
        private const val TAG = "order.AssignOrderPopView"
    }

}
