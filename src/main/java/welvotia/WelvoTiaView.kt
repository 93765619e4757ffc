/*
 * Shows a small round floating window for the current VoIP call that can be dragged and snaps to
 * the nearer side edge when released. show places the window and starts observing call state. The
 * state observer switches the background, attaches or detaches the duration-text observer, and
 * dismisses the window once the call is disconnected or released. dismiss removes both observers.
 * Showing and clicking each report a tracking event with channel id, status and order id when a
 * reporter exists.
 */
package welvotia

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Outline
import android.view.Gravity
import android.view.View
import android.view.ViewOutlineProvider
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import app.foreground.AppContextHolder
import app.calneria.report.CallEventTracker
import app.voipcall.VoipCaller
import com.google.gson.JsonObject
import com.dalveren.calneria.core.CallManager
import com.dalveren.calneria.core.calllstate.VoipState
import logging.Logger2
import json.JsonHelper
import p80.DrawableRes
import app.res.ResIds
import app.res.StringRes2
import app.res.StyleRes
import dimen.DimenUtil

class WelvoTiaView @JvmOverloads constructor(
    context: Context,
    onClick: () -> Unit
) : FloatWindow(
    FloatWindow.builder(context, StyleRes.welvoTia)
        .setFocusable(true)
        .setGravity(Gravity.START or Gravity.BOTTOM)
        .setWidth(DimenUtil.dp(context, 55))
        .setHeight(DimenUtil.dp(context, 55))
        .setX(DimenUtil.dp(context, 0))
        .setY(DimenUtil.dp(context, 116))
) {

    /**
     * The call session is fetched on first use of viewModel, not at construction.
     */
    private val callViewModelLazy = lazy { CallManager.instance.getCallSession() }

    /**
     * Read once at construction and used as the snapping bound.
     */
    private var screenWidth = DimenUtil.getScreenWidth(AppContextHolder.getAppContext())

    private val container = findViewById<LinearLayout>(ResIds.ll_mini_call)


    private val statusText = findViewById<TextView>(ResIds.tv_text)

    private var animator: ValueAnimator? = null

    private var callState: VoipState? = null

    private val viewModel: VoipCaller get() = callViewModelLazy.value

    init {
        Logger2.log(CALL_TAG) {
            "WelvoTiaView init:"
        }
        // An oval outline plus clipToOutline crops the container to an ellipse of its own size,
        // which is a circle at 55x55 dp.
        container.outlineProvider = object : ViewOutlineProvider() {
            override fun getOutline(view: View?, outline: Outline?) {
                outline?.setOval(0, 0, view?.width ?: 0, view?.height ?: 0)
            }
        }
        container.clipToOutline = true
        // The tracking report is skipped when no reporter is available, but onClick still runs.
        container.setOnClickListener {
            //ims float call click event track
            CallEventTracker.getReporter()?.let {
                val properties = JsonObject()
                properties.addProperty("channel_id", viewModel.getCallInfo()?.getChannel()?.getChannelId())
                properties.addProperty("status", getStatusText())
                properties.addProperty("order_id", viewModel.getCallInfo()?.getContext()?.getConversation()?.getData()?.let { JsonHelper.getString(it, "order_id") })
                it.report(pageType = "dynamic_page_type", operation = "click", targetType = "call_floating_icon", data = properties)
            }
            onClick.invoke()
        }
    }

    /**
     * Anything other than CONNECTED, including a state not yet emitted, is reported as "waiting".
     */
    fun getStatusText() = if (viewModel.getStateLiveData().value == VoipState.CONNECTED) {
        "on the line"
    } else {
        "waiting"
    }

    override fun show(): Boolean {
        // With BOTTOM gravity, y is measured from the bottom edge. Every show resets the window to
        // the left edge, 116 dp up.
        layoutParams.y = DimenUtil.dp(context, 116)
        layoutParams.x = 0
        val flag = super.show()
        // observeForever has no lifecycle, so dismiss must remove this observer. If a state is
        // already set it is delivered at once, and an ended call dismisses the window immediately.
        viewModel.getStateLiveData().observeForever(callStateObserver)
        //ims float call show event track
        CallEventTracker.getReporter()?.let {
            val properties = JsonObject()
            properties.addProperty("channel_id", viewModel.getCallInfo()?.getChannel()?.getChannelId())
            properties.addProperty("status", getStatusText())
            properties.addProperty("order_id", viewModel.getCallInfo()?.getContext()?.getConversation()?.getData()?.let {  JsonHelper.getString(it, "order_id") })
            it.report(pageType = "dynamic_page_type", operation = "impression", targetType = "call_floating_icon", data = properties)
        }
        return flag
    }

    override fun dismiss() {
        super.dismiss()
        viewModel.getStateLiveData().removeObserver(callStateObserver)
        // The duration observer may have been attached by the state observer, so it is removed
        // here too.
        viewModel.getDurationLiveData().removeObserver(statusObserver)
    }

    override fun onRelease(view: View?) {
        if (view != null) {
            snapToEdge(view)
        }
    }

    private fun snapToEdge(view: View) {
        // Example with a 1080 px screen and a 110 px container: at x 400 the centre is 455, which
        // is less than 540, so the target is 0. At x 600 the centre is 655, so the target is 970.
        val containerCenter = layoutParams.x + container.measuredWidth / 2
        val targetX = if (containerCenter < screenWidth / 2) 0 else screenWidth - container.measuredWidth
        val animator = ValueAnimator.ofInt(layoutParams.x, targetX)
        this.animator = animator
        animator.duration = 200L
        animator.addUpdateListener {
            // Stops the 200 ms animation from updating a view that was removed mid-snap.
            if (isShowing()) {
                layoutParams.x = it.animatedValue as Int
                windowManager.updateViewLayout(view, layoutParams)
            }
        }
        animator.start()
    }

    private val callStateObserver = Observer<VoipState> {
        callState = it
        Logger2.log(CALL_TAG) {
            "callStateObserver: $it"
        }
        val isConnected = it == VoipState.CONNECTED
        container.setBackgroundResource(if (isConnected) DrawableRes.callConnected else DrawableRes.callWaiting)
        if (isConnected) {
            // Adding an observer that is already registered forever is a no-op, so repeated
            // CONNECTED events do not register it twice.
            viewModel.getDurationLiveData().observeForever(statusObserver)
        } else {
            viewModel.getDurationLiveData().removeObserver(statusObserver)
            statusText.setText(StringRes2.waiting)
        }
        // dismiss removes this observer from inside its own callback, which ends updates for the
        // finished call.
        if (it == VoipState.DISCONNECTED || it == VoipState.RELEASED) {
            dismiss()
        }
    }

    private val statusObserver = Observer<String> {
        statusText.text = it
    }

    companion object {
        private const val CALL_TAG = "WelvoTiaView"
    }

}
