/*
 * Shows a hub income summary panel inside a PopActivity, with the same bind, slide-in and
 * slide-out steps as the income fee panel. Besides the data and activity, the constructor sets
 * three section flags from fee sums and a fee label read from string resources. It then caches the
 * root and the dialog_layout panel that show and hide animate. show reattaches the root and slides
 * the panel up after a short delay; hide slides it down and suspends until the animation ends.
 */
package income.popup

import android.app.Activity
import android.content.res.Resources
import android.view.View
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.lifecycleScope
import app.aop.AopHelper
import app.ui.binding.DialogHubIncomeSummaryDetailBinding
import com.dalveren.android.base.common.gson.Gsons
import com.dalveren.foody.driver.income.data.HubIncomeSummaryDetail
import com.dalveren.foody.driver.th.R
import logging.Logger2
import json.JsonUtils
import dispatchers.AppDispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import popcore.ConfirmDialog
import popui.PopActivity
import popui.PopView
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

class OtherFeePopView(
    pop: ConfirmDialog,
    data: HubIncomeSummaryDetail,
    activity: PopActivity
) : PopView {

    lateinit var binding: DialogHubIncomeSummaryDetailBinding

    lateinit var rootView: View
    lateinit var dialogLayout: View

    init {
        Logger2.log(TAG) { "init() >>> OtherFeeDetailInfo:${JsonUtils.toJson(Gsons.gson(), data)}" }
        val contentBinding = try {
            // A missing layout resource is logged and handed to the error helper, leaving the
            // binding null and the views unset.
            DataBindingUtil.setContentView<DialogHubIncomeSummaryDetailBinding>(activity, R.layout.dialog_hub_income_summary_detail)
        } catch (e: Resources.NotFoundException) {
            AopHelper.logError(e)
            AopHelper.handleResourceError(activity)
            null
        }?.apply {
            binding_data = data
            // A section shows only when its summed fees are positive. For example, weightFee 10,
            // extraWeightFee 0 and weightAdjustFee -10 sum to 0, which hides the weight section.
            show_weight_layout = data.weightFee + data.extraWeightFee + data.weightAdjustFee > 0
            show_delivery_layout = data.deliveryFee + data.extraDeliveryFee + data.deliveryAdjustFee > 0
            show_perf_layout = data.perfFee > 0
            binding_fee_label = getFeeLabel(activity)
            binding_activity = activity
        }

        // without the layout the view is left uninitialized
        if (contentBinding != null) {
            binding = contentBinding
            binding.setLifecycleOwner(activity)

            rootView = binding.root
            dialogLayout = rootView.findViewById(R.id.dialog_layout)
        }
    }

    /**
     * The label is always the same fixed string resource, resolved through the given activity.
     */
    private fun getFeeLabel(act: Activity): String {
        val feeLabeK: Int = R.string.spx_fixed_earning_fee
        return act.getString(feeLabeK)
    }

    override fun show(activity: PopActivity) {
        activity.setContentView(rootView)
        // The 200 ms delay runs in the activity's lifecycleScope, so it is cancelled along with
        // the activity.
        activity.lifecycleScope.launch(AppDispatchers.main()) {
            delay(200)
            val animation = TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0F,
                Animation.RELATIVE_TO_SELF, 0F,
                Animation.RELATIVE_TO_SELF, 1F,
                Animation.RELATIVE_TO_SELF, 0F
            )
            animation.duration = 200
            dialogLayout.startAnimation(animation)
            dialogLayout.visibility = View.VISIBLE
            Logger2.log(TAG) { "show() >>> otherFeeDetailPopView show" }
        }
    }

    /**
     * Suspends until onAnimationEnd hides the panel and resumes the continuation. The slide moves
     * the panel down by one panel height over 200 ms.
     */
    override suspend fun hide(activity: PopActivity) = suspendCoroutine<Unit> { continuation ->
        val animation = TranslateAnimation(
            Animation.RELATIVE_TO_SELF, 0F,
            Animation.RELATIVE_TO_SELF, 0F,
            Animation.RELATIVE_TO_SELF, 0F,
            Animation.RELATIVE_TO_SELF, 1F
        )
        animation.duration = 200
        animation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationRepeat(animation: Animation) {}
            override fun onAnimationStart(animation: Animation) {}
            override fun onAnimationEnd(animation: Animation) {
                dialogLayout.visibility = View.GONE
                continuation.resume(Unit)
            }
        })
        dialogLayout.startAnimation(animation)
        Logger2.log(TAG) { "show() >>> otherFeeDetailPopView hide" }
    }

    companion object {
        private const val TAG = "OtherFeePopView"
    }

}
