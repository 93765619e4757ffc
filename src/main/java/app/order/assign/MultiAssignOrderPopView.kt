/*
 * Builds the assignment pop-up for a grouped order. It first gets an activity-scoped
 * MultiAssignOrderViewModel, then inflates the assignment layout as the activity's content and
 * hands the order to that view model. After that it attaches observers, logs the order and fills
 * the delivery route list. The view model comes first because the binding and the observers read
 * it. If inflation fails, every step after it is skipped.
 */
package app.order.assign

import android.content.res.Resources
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelLazy
import app.aop.AopHelper
import app.ui.binding.AssignOrderBinding
import com.dalveren.android.base.common.gson.Gsons
import com.dalveren.foody.driver.order.data.bean.MultiOrder
import com.dalveren.foody.driver.th.R
import popcore.ConfirmDialog
import json.JsonUtils
import logging.Logger2 as Logger
import popui.PopActivity

class MultiAssignOrderPopView(
    pop: ConfirmDialog,
    private val multiOrder: MultiOrder,
    private val activity: PopActivity
) : AssignOrderPopView() {

    init {
        // The view model is scoped to the activity's ViewModelStore, so another request for this
        // class in the same activity returns the same instance.
        viewModel = ViewModelLazy(
            MultiAssignOrderViewModel::class,
            storeProducer = activity::viewModelStore,
            factoryProducer = activity::defaultViewModelProviderFactory,
            extrasProducer = activity::defaultViewModelCreationExtras
        ).value

        // Initialisation stops here when the layout cannot be inflated
        run {
            binding = try {
                DataBindingUtil.setContentView<AssignOrderBinding>(activity, R.layout.activity_assign_order).apply {
                    viewModel = this@MultiAssignOrderPopView.viewModel as MultiAssignOrderViewModel
                    // Inside apply this is the binding's viewModel, set on the line above, so the
                    // order reaches the view model before any observer is attached.
                    viewModel?.bindOrder(multiOrder)
                    lifecycleOwner = activity
                }
            } catch (e: Resources.NotFoundException) {
                AopHelper.reportError(e)
                AopHelper.finishSafely(activity)
                // This leaves only the run block, so a finishing activity gets no observers, no
                // logging and no route binding.
                return@run
            }
            binding?.let {
                with(it) {
                    lifecycleOwner = activity
                    observeViewModel(viewModel, activity)
                    // Lets this view receive the activity's lifecycle events.
                    activity.lifecycle.addObserver(this@MultiAssignOrderPopView)
                }
            }
            Logger.info("order.AssignOrderPopView") {
                "init() >>> GroupAssignOrderInfo:" + JsonUtils.toJson(
                    Gsons.gson,
                    viewModel?.orderInfo
                )
            }
            bindDeliveryRoutes()
        }
    }

    private fun bindDeliveryRoutes() {
        ((binding as? AssignOrderBinding)?.deliveryRoutesView)?.bindOrder(multiOrder.deliveryUiInfoList)
    }
}
