/*
 * Builds the auto-accept pop for an SPX warehouse pickup order on the shared layout, then restyles
 * it for warehouse orders. First the activity-scoped SpxWarehouseAutoAccept is bound to the order.
 * Next the layout is inflated and bound, and the icon and subtitle are overridden. Only then are
 * the root view set and the lifecycle observer added.
 */
package app.autoaccept

import android.content.res.Resources
import android.view.View
import androidx.activity.viewModels
import androidx.databinding.DataBindingUtil
import com.dalveren.android.base.common.gson.Gsons
import com.dalveren.foody.driver.order.data.bean.SpxWarehousePickupOrder
import com.dalveren.foody.driver.th.R
import app.aop.AopHelper
import app.foreground.AppContextHolder
import app.ui.binding.ItemSelectionBinding
import logging.Logger2 as Logger
import json.JsonUtils
import popcore.ConfirmDialog
import popui.PopActivity

class SpxWarehousePickupAutoAcceptPop : BaseAutoAcceptPopView {
    constructor(
        pop: ConfirmDialog, data: SpxWarehousePickupOrder, activity: PopActivity
    ) : super() {
        val autoAcceptViewModel =
            activity.viewModels<SpxWarehouseAutoAccept>().value

        // The factory reads the view model from the same activity store, so the holder tracks the
        // order bound here.
        autoAcceptViewModel.bind(data, app.autoaccept.WarehouseTrackHolder(activity))

        viewModel = autoAcceptViewModel

        Logger.log("AutoAcceptOrderPopView") {
            "init() >>> assignOrderInfo:${
                JsonUtils.toJson(Gsons.fcmPush, data)
            }"
        }

        val binding: ItemSelectionBinding
        try {
            binding = DataBindingUtil.setContentView(activity, R.layout.activity_auto_accept_order)
        } catch (e: Resources.NotFoundException) {
            AopHelper.logError(e)
            AopHelper.fallback(activity)
            return
        }

        binding.setViewData(autoAcceptViewModel)
        this.binding = binding
        // These overrides come after setViewData and apply only to this pop. The subtitle is
        // capped at two lines, sized at 24 scaled pixels, aligned to the start and given the
        // earning tips text.
        binding.iconImage.setImageResource(R.drawable.icon_spx_warehouse_new_order_auto)
        binding.subtitleText.setMaxLineCount(2)
        binding.subtitleText.textSize = 24f
        binding.subtitleText.textAlignment = View.TEXT_ALIGNMENT_TEXT_START
        binding.subtitleText.text =
            AppContextHolder.appContext.getString(R.string.spx_warehouse_earning_tips)
        rootView = binding.root

        activity.lifecycle.addObserver(this)
    }
}
