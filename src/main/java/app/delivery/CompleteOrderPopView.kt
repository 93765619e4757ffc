/*
 * Shows the order-completion screen. On construction it passes the order info to the
 * activity-scoped view model and inflates the completion layout as the activity's content. It then
 * wires the view model, activity and lifecycle owner into the binding and finishes the activity
 * once the view model reports completion. show() later sets the stored root view as the activity
 * content, so it depends on construction having set that view.
 */
package app.delivery

import android.content.res.Resources
import android.view.View
import androidx.activity.viewModels
import androidx.databinding.DataBindingUtil
import app.aop.AopHelper as AppErrors
import com.dalveren.android.base.common.gson.Gsons
import com.dalveren.foody.driver.order.push.complete.OrderCompleteInfo
import com.dalveren.foody.driver.th.R
import logging.Logger2
import json.JsonUtils
import app.ui.binding.OrderCompleteBinding
import popcore.ConfirmDialog
import popui.PopActivity
import popui.PopView

class CompleteOrderPopView(pop: ConfirmDialog, data: OrderCompleteInfo, activity: PopActivity): PopView {

    companion object {
        private const val TAG = "CompleteOrderPopView"
    }

    private lateinit var binding: OrderCompleteBinding
    private lateinit var rootView: View

    init {
        Logger2.logDebug(TAG) {
            "init() >>> orderCompleteInfo:" + JsonUtils.toJson(Gsons.gson, data)
        }
        // Activity-scoped, so the binding and any other user of this activity's view models share
        // this one instance.
        val vm: OrderCompleteViewModel by activity.viewModels()
        vm.setOrderInfo(data)
        val contentBinding = try {
            DataBindingUtil.setContentView<OrderCompleteBinding>(activity, R.layout.activity_order_complete)
        } catch (e: Resources.NotFoundException) {
            // The layout could not be set; the rest of the setup is skipped
            AppErrors.report(e)
            AppErrors.onResourceNotFound(activity)
            null
        }
        // A null binding means the layout lookup failed, so no root view is stored and no
        // completion observer is attached.
        if (contentBinding != null) {
            rootView = contentBinding.apply {
                viewModel = vm
                this.activity = activity
                lifecycleOwner = activity
                binding = this
            }.root
            // Tied to the activity's lifecycle; only a true value finishes the activity, and false
            // is ignored.
            vm.completeLiveDataAlt.observe(activity) {
                if (it) activity.finish()
            }
        }
    }

    override fun show(activity: PopActivity) {
        activity.setContentView(rootView)
        Logger2.logDebug(TAG) { "show() >>> orderCompletePopView shown" }
    }

}
