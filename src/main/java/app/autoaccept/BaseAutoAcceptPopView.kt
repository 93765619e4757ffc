/*
 * Shared pop shell for the auto-accept pops. Subclasses fill popView, binding and viewModel. show2
 * sets the view as the activity content and reports the show, and an ON_RESUME observer forwards
 * to onShown. Every access is null-safe, so an unfilled pop just skips those steps.
 */
package app.autoaccept

import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.OnLifecycleEvent
import logging.Logger2
import popui.PopActivity
import popui.PopView
import app.ui.binding.ItemSelectionBinding
import com.dalveren.foody.driver.react.module.ChatSession

abstract class BaseAutoAcceptPopView : PopView {


    var popView: View? = null
    /**
     * Delegates to popView, so reading or writing either name reads or writes the same field.
     */
    var rootView: View? by ::popView
    var binding: ItemSelectionBinding? = null
    var viewModel: AutoAcceptViewModel<*>? = null


    override fun show2(activity: PopActivity) {
        popView?.let { activity.setContentView(it) }
        Logger2.info("AutoAcceptOrderPopView") { "show() >>> orderInfo = ${viewModel?.orderInfo}" }
        viewModel?.trackShow()
        ChatSession.updateState(0)
    }

    /**
     * Fires only after a subclass adds this object as an observer of the activity lifecycle.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    private fun onResume() {
        viewModel?.onShown()
    }

    companion object {
        internal const val TAG = "AutoAcceptOrderPopView"
    }
}
