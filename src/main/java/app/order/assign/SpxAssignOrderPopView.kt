/*
 * Builds the assignment pop-up for a single SPX order in the same order of steps as the grouped
 * version. It gets an activity-scoped SpxSingleOrderAssignViewModel, inflates the layout as the
 * activity's content and binds the order. It then attaches observers, logs the order and fills the
 * route list. If the layout cannot be found, the error is reported, the activity finishes and
 * every step after inflation is skipped.
 */
package app.order.assign

import android.content.res.Resources
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelLazy
import app.aop.AopHelper
import app.ui.binding.AssignOrderBinding
import com.dalveren.android.base.common.gson.Gsons
import com.dalveren.foody.driver.order.data.bean.SingleSPXOrder
import com.dalveren.foody.driver.th.R
import popcore.ConfirmDialog
import json.JsonUtils
import logging.Logger2 as Logger
import popui.PopActivity

class SpxAssignOrderPopView(
    pop: ConfirmDialog,
    private val singleOrder: SingleSPXOrder,
    activity: PopActivity
) : AssignOrderPopView() {

    init {
        viewModel = ViewModelLazy(
            SpxSingleOrderAssignViewModel::class,
            storeProducer = activity::viewModelStore,
            factoryProducer = activity::defaultViewModelProviderFactory,
            extrasProducer = activity::defaultViewModelCreationExtras
        ).value

        // Initialisation stops here when the layout cannot be inflated
        run {
            binding = try {
                DataBindingUtil.setContentView<AssignOrderBinding>(activity, R.layout.activity_assign_order).apply {
                    viewModel = this@SpxAssignOrderPopView.viewModel
                    // Here viewModel is the binding's property set on the line above, so the SPX
                    // order is bound before observers exist.
                    viewModel?.bindOrder(singleOrder)
                    lifecycleOwner = activity
                }
            } catch (e: Resources.NotFoundException) {
                AopHelper.reportError(e)
                AopHelper.finishSafely(activity)
                return@run
            }
            binding?.let {
                with(it) {
                    lifecycleOwner = activity
                    // Reached only when inflation succeeded; afterwards the activity's lifecycle
                    // is forwarded to this view.
                    observeViewModel(viewModel, activity)
                    activity.lifecycle.addObserver(this@SpxAssignOrderPopView)
                }
            }
            Logger.info("order.AssignOrderPopView") {
                "init() >>> SPXAssignOrderInfo:" + JsonUtils.toJson(
                    Gsons.gson,
                    viewModel?.orderInfo
                )
            }
            bindDeliveryRoutes()
        }
    }

    private fun bindDeliveryRoutes() {
        ((binding as? AssignOrderBinding)?.deliveryRoutesView)?.bindOrder(singleOrder.deliveryUiInfoList)
    }
}
