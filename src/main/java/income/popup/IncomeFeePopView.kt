/*
 * Shows an income fee detail panel inside a PopActivity by binding the data to a layout, then
 * sliding the panel in and out. The constructor installs the layout as the activity's content,
 * binds the data and activity, and caches the root and the dialog_layout panel. Both show and hide
 * animate those cached views, so they need the layout to have been found. show reattaches the root
 * and slides the panel up; hide slides it down and suspends its caller until the animation ends.
 */
package income.popup

import android.content.res.Resources
import android.view.View
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.lifecycleScope
import app.aop.AopHelper
import app.ui.binding.DialogIncomeSummaryFeeDetailBinding
import com.dalveren.android.base.common.gson.Gsons
import com.dalveren.foody.driver.income.data.IncomeSummaryFeeDetailInfo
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

class IncomeFeePopView(
    pop: ConfirmDialog,
    data: IncomeSummaryFeeDetailInfo,
    activity: PopActivity
) : PopView {

    lateinit var binding: DialogIncomeSummaryFeeDetailBinding

    lateinit var rootView: View
    lateinit var dialogLayout: View

    init {
        Logger2.log(TAG) { "init() >>> OtherFeeDetailInfo:${JsonUtils.toJson(Gsons.gson(), data)}" }
        val contentBinding = try {
            // setContentView both inflates the layout and installs it on the activity. A missing
            // layout resource is logged and handed to the error helper, leaving the binding null.
            DataBindingUtil.setContentView<DialogIncomeSummaryFeeDetailBinding>(activity, R.layout.dialog_income_summary_fee_detail)
        } catch (e: Resources.NotFoundException) {
            AopHelper.logError(e)
            AopHelper.handleResourceError(activity)
            null
        }?.apply {
            binding_data = data
            binding_activity = activity
        }

        // without the layout the view is left uninitialized
        if (contentBinding != null) {
            binding = contentBinding
            // A lifecycle owner lets LiveData expressions in the layout follow the activity's
            // lifecycle.
            binding.setLifecycleOwner(activity)

            rootView = binding.root
            dialogLayout = rootView.findViewById(R.id.dialog_layout)
        }
    }

    override fun show(activity: PopActivity) {
        activity.setContentView(rootView)
        // Running in the activity's lifecycleScope cancels the pending animation if the activity
        // is destroyed during the 200 ms delay.
        activity.lifecycleScope.launch(AppDispatchers.main()) {
            delay(200)
            // Y moves from one panel height below its place to zero, so the panel slides up into
            // view.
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
                // Resuming here returns control to the caller of hide; if the animation never
                // ends, that caller stays suspended.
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
