/*
 * Builds the assignment popup for a warehouse pickup order on a PopActivity. The constructor gets
 * the activity's SpxWarehouseAssignOrderViewModel, inflates activity_assign_order as the
 * activity's content, hands the order to the view model, and connects LiveData and lifecycle
 * observation to the activity. initView then restyles the earning label and icon and fills the
 * route view. If the layout resource is missing, the error is logged, the popup is dismissed and
 * the constructor returns early, so initView never runs.
 */
package app.order.assign

import android.content.res.Resources
import android.view.View
import android.widget.ImageView
import androidx.activity.viewModels
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import app.aop.AopHelper
import app.foreground.AppContextHolder
import app.ui.binding.AssignOrderBinding
import com.dalveren.android.base.common.gson.Gsons
import com.dalveren.android.base.roboto.widget.RobotoTextView
import com.dalveren.foody.driver.order.data.bean.SpxWarehousePickupOrder
import com.dalveren.foody.driver.th.R
import logging.Logger2
import km.safeToJson
import popcore.ConfirmDialog
import popui.PopActivity

class AssignOrderPopView2 : AssignOrderPopView {
    val pickupOrder: SpxWarehousePickupOrder

    constructor(
        pop: ConfirmDialog,
        pickupOrder: SpxWarehousePickupOrder,
        activity: PopActivity
    ) : super() {
        this.pickupOrder = pickupOrder
        // viewModels() scopes the view model to the activity, so the instance outlives this view
        // and is shared with anything else in that activity that asks for this type.
        viewModel = activity.viewModels<SpxWarehouseAssignOrderViewModel>().value

        val mBinding = try {
            DataBindingUtil.setContentView<ViewDataBinding>(
                activity,
                R.layout.activity_assign_order
            )
        } catch (e: Resources.NotFoundException) {
            AopHelper.logError(e)
            AopHelper.dismiss(activity = activity)
            return
        }

        // The cast assumes the layout's generated binding is AssignOrderBinding. setViewModel must
        // run before bindOrder, because bindOrder is reached through the binding's viewModel
        // property, which is null until it is set.
        val subBinding = mBinding as AssignOrderBinding
        subBinding.setViewModel(viewModel)
        subBinding.viewModel?.bindOrder(pickupOrder)
        subBinding.lifecycleOwner = activity
        // binding is assigned only after inflation succeeds, so the let block below runs only for
        // a real binding.
        binding = mBinding
        binding?.let {
            it.lifecycleOwner = activity
            observeViewModel(viewModel, activity)
            activity.lifecycle.addObserver(this)
        }
        Logger2.debug("order.AssignOrderPopView") {
            "init() >>> SpxAssignOrderInfo:${Gsons.gson().safeToJson(viewModel?.orderInfo)}"
        }
        initView()
    }

    fun initView() {
        binding?.let {
            it.root?.apply {
                //小费
                findViewById<RobotoTextView>(R.id.assign_order_earning_money).apply {
                    setFontStyle(2)
                    textSize = 24f
                    setText(AppContextHolder.appContext.getString(R.string.spx_warehouse_earning_tips))
                }
                //icon
                findViewById<ImageView>(R.id.iv_right_icon).apply {
                    visibility = View.VISIBLE
                    setBackgroundResource(R.drawable.icon_spx_warehouse_new_order_assign)
                }
            }
        }

        //数组类型的Route
        val routes = listOfNotNull(
            pickupOrder.pickUpUIInfo,
            pickupOrder.dropInfo
        )
        (binding as? AssignOrderBinding)?.deliveryRoutesView?.bindOrder(routes)
    }
}
