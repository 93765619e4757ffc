/*
 * Shows the auto-accept pop for a single food order. It takes the activity-scoped
 * SingleFoodAutoAccept model and binds the order and a click handler to it. It then inflates the
 * layout as the activity content and links the binding to the model. If the layout resource is
 * missing, the error is logged and the activity finished; popView and binding then stay null and
 * no lifecycle observer is added.
 */
package app.autoaccept

import android.content.res.Resources
import androidx.activity.viewModels
import androidx.databinding.DataBindingUtil
import app.aop.AopHelper
import json.JsonUtils
import logging.Logger2
import popcore.ConfirmDialog
import popui.PopActivity
import app.ui.binding.ItemSelectionBinding
import com.dalveren.android.base.common.gson.Gsons
import com.dalveren.foody.driver.order.data.bean.SingleFoodOrder
import com.dalveren.foody.driver.th.R

class AutoAcceptPopView(pop: ConfirmDialog, data: SingleFoodOrder, activity: PopActivity) : BaseAutoAcceptPopView() {


    init {
        // Resolving the lazy from viewModels at once gives the model held by the activity's store,
        // so a recreated pop for the same activity reuses it.
        val viewModel = activity.viewModels<SingleFoodAutoAccept>().value
        // bind must run before anything reads orderInfo or clickHandler, because both are lateinit
        // in the model.
        viewModel.bind(data, viewModel.SingleFoodClickHandler(activity))
        this.viewModel = viewModel

        Logger2.info(TAG) { "init() >>> foodAssignOrderInfo:" + JsonUtils.toJsonString(Gsons.gson(), data) }

        val inflate = try {
            DataBindingUtil.setContentView<ItemSelectionBinding>(
                activity,
                R.layout.activity_auto_accept_order
            )
        } catch (e: Resources.NotFoundException) {
            AopHelper.logException(e)
            AopHelper.finishActivity(activity)

            // 布局加载失败时放弃后续初始化
            null
        }

        if (inflate != null) {
            binding = inflate
            inflate.viewData = viewModel
            popView = inflate.root

            // Registered only after a successful inflate, so the base class's ON_RESUME handler,
            // which calls onShown, runs only for a pop that has a view.
            activity.lifecycle.addObserver(this)
        }
    }

}
