/*
 * Builds the cancellation popup's content when the view is constructed, then shows it on demand.
 * The constructor fetches the activity-scoped OrderCancelViewModel, loads the bean into it,
 * inflates the data-bound layout and wires both the activity and the view model into that layout.
 * show then sets the bound root as the content view and records the impression.
 */
package app.delivery

import android.content.res.Resources
import android.view.View
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelLazy
import app.aop.AopHelper
import app.ui.binding.OrderStackCancelBinding
import com.dalveren.android.base.common.gson.Gsons
import com.dalveren.foody.driver.order.push.cancel.OrderCancelInfoBean
import com.dalveren.foody.driver.th.R
import json.JsonUtils
import logging.Logger2
import popui.PopActivity
import popui.PopView
import popcore.ConfirmDialog

class OrderStackCancelView(pop : ConfirmDialog, data : OrderCancelInfoBean, activity: PopActivity) : PopView {
    private val binding : OrderStackCancelBinding?
    private val viewModel : OrderCancelViewModel
    private val rootView : View?

    init {
        Logger2.log("OrderStackCancelView") {"init() >>> orderCompleteInfo:${JsonUtils.toJson(Gsons.gson(), data)}" }
        // The view model is scoped to the activity's ViewModelStore, so repeated constructions on
        // one activity share one view model, and each load replaces its bean.
        viewModel = ViewModelLazy(OrderCancelViewModel::class, { activity.viewModelStore },
            { activity.defaultViewModelProviderFactory },
            { activity.defaultViewModelCreationExtras }).value
        // This runs before the view model reaches the binding, so its getters find the bean
        // already set.
        viewModel.loadOrderInfo(orderInfo = data)
        // Without the layout the view stays empty and the error is handed on
        binding = try {
            DataBindingUtil.setContentView<OrderStackCancelBinding>(activity, R.layout.activity_order_stack_cancel)
        } catch (e: Resources.NotFoundException) {
            AopHelper.reportError(e)
            AopHelper.handleResourceError(activity)
            null
        }?.apply {
                setActivity(activity)
                setViewModel(this@OrderStackCancelView.viewModel)
            }
        // Lets LiveData in the binding follow the activity's lifecycle.
        binding?.setLifecycleOwner(activity)
        rootView = binding?.root
    }

    override fun show(activity: PopActivity) {
        activity.setContentView(rootView)
        viewModel.trackImpression()
        Logger2.log("OrderStackCancelView") {"show() >>> OrderStackCancelView shown" }
    }

    companion object
}
