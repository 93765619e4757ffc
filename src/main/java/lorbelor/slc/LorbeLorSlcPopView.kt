/*
 * Shows a popup for one task with a countdown, a button that drops the order in the background,
 * and a close button that cancels the task. setupView inflates the layout, starts observing the
 * countdown and the loading flag, and then wires the buttons. The countdown LiveData is observed
 * forever, so its observer is removed in the destroy callback, while the loading flag follows the
 * activity lifecycle. The popup hides itself when the countdown reaches zero, when the state is
 * Canceled, or after a successful drop.
 */
package lorbelor.slc

import android.animation.ValueAnimator
import android.view.LayoutInflater
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.lifecycleScope
import com.dalveren.foody.driver.react.module.ChatSession
import com.dalveren.foody.driver.slc.model.SlcTask
import com.dalveren.foody.driver.th.R
import com.dalveren.foody.driver.widgets.ToastUtil
import app.foreground.AppContextHolder
import app.ui.binding.SlcPopBinding
import logging.Logger2
import dispatchers.AppDispatchers
import app.slc.AutoAcceptChecker
import slc.AutoAcceptService
import countdown.StartTimeTraceActivity3
import popcore.ConfirmDialog
import popui.PopActivity
import popui.PopView
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import util.LazyFactory

class LorbeLorSlcPopView(
    private val pop: ConfirmDialog,
    private val slcTask: SlcTask
) : PopView {

    companion object {
        private const val TAG = "LorbeLorSlcPopView"
    }

    private val viewModel by LazyFactory.create { SlcViewModel() }
    /**
     * True while a drop request runs; it switches the loading animation on and hides the cancel
     * order button.
     */
    private val loadingLiveData = MutableLiveData(false)
    /**
     * Kept as a field so the same instance can be removed from resultLiveData on destroy.
     */
    private val observer = Observer<StartTimeTraceActivity3.State> {
        onStateChanged(it)
    }
    private lateinit var mBinding: SlcPopBinding
    /**
     * Stays null when the task has no id or expire time, and then no countdown is observed.
     */
    private var resultLiveData: LiveData<StartTimeTraceActivity3.State>? = null

    override fun setupView(activity: PopActivity) {
        mBinding = SlcPopBinding.inflate(LayoutInflater.from(activity))
        activity.setContentView(mBinding.root)

        // Runs after mBinding is assigned, because both observers write to the binding.
        observeData(activity)

        // The cancel order button starts the drop request, not the close action.
        mBinding.cancelOrder.setOnClickListener {
            onConfirmClick(activity, it)
        }

        mBinding.lottieView.setAnimation("loading.json")
        mBinding.lottieView.repeatCount = ValueAnimator.INFINITE

        mBinding.closeButton.setOnClickListener {
            onCancelClick(it)
        }
    }


    private fun onConfirmClick(activity: PopActivity, v: View) {
        loadingLiveData.value = true

        // The request runs on the background dispatcher inside the activity scope, so it is
        // cancelled if the activity is destroyed.
        activity.lifecycleScope.launch(context = AppDispatchers.background()) {
            val slcTaskId = slcTask.slcTaskId ?: return@launch

            val acceptFlag = viewModel.dropOrder(slcTask)

            // LiveData.value must be set on the main thread, hence the switch before any UI work.
            withContext(AppDispatchers.main()) { // 切换到 Main 线程进行收尾操作
                loadingLiveData.value = false

                // 申请失败
                if (!acceptFlag) {
                    // On failure the popup stays open and the cancel order button reappears.
                    ToastUtil.show(
                        AppContextHolder.appContext,
                        R.string.server_error,
                        0
                    )
                    return@withContext
                }

                // 成功后移除当前任务
                AutoAcceptService.instance().removeTask(slcTaskId)

                // Only reached on success: the task is removed from the service, the popup hides,
                // then the chat session refreshes.
                pop.hidePop()

                ChatSession.refresh()
            }
        }
    }

    private fun onCancelClick(v: View) {
        // Only calls the service; this method does not hide the popup itself.
        AutoAcceptService.instance().cancel(slcTask)
    }

    /**
     * observeForever is not bound to a lifecycle, so without this removal the countdown would keep
     * calling into this view after destroy.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    private fun onDestroy() {
        Logger2.debug(TAG) { "onDestroy() >>> remove observer" }

        // 移除观察者
        resultLiveData?.removeObserver(observer)
        mBinding.lottieView.cancelAnimation()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    private fun onResume() {
        Logger2.debug(TAG) { "onResume()" }

        AutoAcceptService.instance().resume()
    }

    /**
     * Example: remainSecond 5 shows the formatted time; at 0 the text is set once more and the
     * popup hides. Other states are ignored.
     */
    private fun onStateChanged(state: StartTimeTraceActivity3.State) {
        if (state is StartTimeTraceActivity3.State.Countdown) {
            val remainSecond = state.remainSecond()

            // 设置时间
            mBinding.countdownText.text = AutoAcceptChecker.formatTime(remainSecond)

            if (remainSecond == 0L) {
                Logger2.info(TAG) { "time ends up, dismiss pop" }
                pop.hidePop()
            }
        } else if (state is StartTimeTraceActivity3.State.Canceled) {
            Logger2.info(TAG) { "canceled, dismiss pop" }
            pop.hidePop()
        }
    }

    private fun observeData(activity: PopActivity) {
        // Returning here also skips the loading observer below.
        val slcTaskId = slcTask.slcTaskId ?: return
        val expireTime = slcTask.expireTime ?: return
        val liveData = StartTimeTraceActivity3.observeCountdown(
            slcTask.triggerType,
            slcTaskId,
            expireTime
        )
        resultLiveData = liveData

        resultLiveData?.observeForever(observer)

        // INVISIBLE rather than GONE keeps the spinner and button in the layout, so swapping them
        // does not shift other views.
        loadingLiveData.observe(activity) { loading ->
            mBinding.lottieView.apply {
                visibility = if (loading) View.VISIBLE else View.INVISIBLE
            }
            mBinding.cancelOrder.apply {
                visibility = if (loading) View.INVISIBLE else View.VISIBLE
            }
            if (loading) {
                mBinding.lottieView.playAnimation()
            } else {
                mBinding.lottieView.pauseAnimation()
            }
        }

    }

}
