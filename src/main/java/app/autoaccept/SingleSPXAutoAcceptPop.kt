/*
 * Builds the auto-accept pop for a single SPX order. It binds the activity-scoped
 * SingleSPXAutoAccept to the order, then inflates the shared layout and binds it to that view
 * model. The view observes the lifecycle only once construction completes.
 */
package app.autoaccept

import androidx.activity.viewModels
import androidx.databinding.DataBindingUtil
import android.content.res.Resources
import com.dalveren.android.base.common.gson.Gsons
import com.dalveren.foody.driver.order.data.bean.SingleSPXOrder
import com.dalveren.foody.driver.th.R
import app.aop.AopHelper
import app.ui.binding.ItemSelectionBinding
import logging.Logger2 as Logger
import json.JsonUtils
import popcore.ConfirmDialog
import popui.PopActivity

class SingleSPXAutoAcceptPop : BaseAutoAcceptPopView {
    constructor(pop: ConfirmDialog, data: SingleSPXOrder, activity: PopActivity) : super() {
        val autoAcceptViewModel = activity.viewModels<SingleSPXAutoAccept>().value
        // The top-level factory fetches the view model from the same activity store, so the holder
        // belongs to the instance being bound.
        autoAcceptViewModel.bind(data, app.autoaccept.SingleSPXTrackHolder(activity))
        viewModel = autoAcceptViewModel

        Logger.log("AutoAcceptOrderPopView") {
            "init() >>> assignOrderInfo:${
                JsonUtils.toJson(Gsons.fcmPush, data)
            }"
        }

        val binding: ItemSelectionBinding
        try {
            binding =
                DataBindingUtil.setContentView(activity, R.layout.activity_auto_accept_order)
        } catch (e: Resources.NotFoundException) {
            AopHelper.logError(e)
            // If the layout is missing, construction ends early, with no binding, root view or
            // lifecycle observer.
            AopHelper.fallback(activity)
            return
        }
       binding.setViewData(autoAcceptViewModel)
        this.binding = binding

        rootView = binding.root

        activity.lifecycle.addObserver(this)
    }

}
