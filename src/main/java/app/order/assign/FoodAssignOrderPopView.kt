/*
 * Builds the food-order variant of the assignment popup. It takes the view model from the
 * activity's ViewModelStore, inflates the layout with data binding and binds the order. It then
 * wires the LiveData observers, the lifecycle callback and the route view. If the layout resource
 * is missing, the exception is reported and setup stops with binding left null.
 */
package app.order.assign

import android.content.res.Resources
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelLazy
import app.aop.AopHelper
import json.JsonUtils
import logging.Logger2
import popcore.ConfirmDialog
import popui.PopActivity
import app.ui.binding.FoodAssignOrderInfoBinding
import com.dalveren.android.base.common.gson.Gsons
import com.dalveren.foody.driver.order.data.bean.SingleFoodOrder
import com.dalveren.foody.driver.th.R

class FoodAssignOrderPopView(pop: ConfirmDialog, data: SingleFoodOrder, activity: PopActivity) : AssignOrderPopView() {

    val order: SingleFoodOrder = data

    init {
        // Scoped to the activity's ViewModelStore, so building this view again for the same
        // activity reuses one AssignOrderViewModel2 and the order bound to it.
        viewModel = ViewModelLazy(
            AssignOrderViewModel2::class,
            { activity.viewModelStore },
            { activity.defaultViewModelProviderFactory },
            { activity.defaultViewModelCreationExtras }).value

        // Leaving this block skips the remaining setup when the layout cannot be inflated.
        run setUp@{
            try {
                binding = DataBindingUtil.setContentView<FoodAssignOrderInfoBinding>(
                    activity,
                    R.layout.activity_assign_order
                ).apply {
                    setViewModel(this@FoodAssignOrderPopView.viewModel)
                    // Runs after setViewModel, so getViewModel returns the instance just assigned.
                    getViewModel()?.bindOrder(order)
                    lifecycleOwner = activity
                }
            } catch (ex: Resources.NotFoundException) {
                AopHelper.reportException(ex)
                AopHelper.handleMissingResources(activity)
                return@setUp
            }

            binding?.let {
                it.lifecycleOwner = activity

                observeViewModel(viewModel, activity)

                // This registration is what lets the base class's ON_RESUME handler fire.
                activity.lifecycle.addObserver(this@FoodAssignOrderPopView)
            }
            Logger2.info("order.AssignOrderPopView") {
                "init() >>> FoodAssignOrderInfo:${JsonUtils.toJson(Gsons.defaultGson(), viewModel?.orderInfo)}"
            }

            updateRoutes()
        }
    }

    /**
     * Does nothing when binding is null or is not a FoodAssignOrderInfoBinding.
     */
    fun updateRoutes() {
        (binding as? FoodAssignOrderInfoBinding)?.deliveryRoutesView?.bindOrder(order.deliveryUiInfoList)
    }
}
