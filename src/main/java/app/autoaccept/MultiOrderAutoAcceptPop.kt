/*
 * Builds the auto-accept pop for a multi-order assignment. It binds the order to the
 * activity-scoped MultiOrderAutoAcceptViewModel, then inflates the shared auto-accept layout and
 * binds that view model into it. The view starts observing the activity lifecycle only after its
 * binding and root view are set.
 */
package app.autoaccept

import androidx.activity.viewModels
import androidx.databinding.DataBindingUtil
import android.content.res.Resources
import com.dalveren.android.base.common.gson.Gsons
import com.dalveren.foody.driver.order.data.bean.MultiOrder
import com.dalveren.foody.driver.th.R
import app.aop.AopHelper
import app.ui.binding.ItemSelectionBinding
import logging.Logger2 as Logger
import json.JsonUtils
import popcore.ConfirmDialog
import popui.PopActivity

class MultiOrderAutoAcceptPop : BaseAutoAcceptPopView {
    constructor(pop: ConfirmDialog, data: MultiOrder, activity: PopActivity) : super() {
        val autoAcceptViewModel = activity.viewModels<MultiOrderAutoAcceptViewModel>().value

        // The track holder is an inner class made on this same view model instance, so its
        // tracking data reads the order bound here.
        autoAcceptViewModel.bind(data, autoAcceptViewModel.MultiOrderTrackHolder(activity))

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
            // If the layout resource is missing, construction stops here, and the view gets no
            // binding, root view or lifecycle observer.
            AopHelper.logError(e)
            AopHelper.fallback(activity)
            return
        }
        binding.setViewData(autoAcceptViewModel)
        this.binding = binding

        rootView = binding.root

        activity.lifecycle.addObserver(this)
    }
}
