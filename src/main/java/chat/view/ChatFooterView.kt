/*
 * Builds the footer row of a chat list, which is a full-width, centered loading indicator whose
 * icon spins only while it is attached to a window. initView must be called before getView,
 * because createLoadingView inflates with the lateinit mContext. Every getView call inflates a
 * fresh view and replaces the stored references. setLoadingVisibility then acts only on the icon
 * of the most recently built view.
 */
package chat.view

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.animation.AnimationUtils
import android.view.animation.LinearInterpolator
import android.widget.LinearLayout
import app.chat.ChatException
import app.ui.adapter.ViewHost
import com.dalveren.foody.driver.th.R
import logging.Logger2
import report.ErrorReporter

class ChatFooterView: ViewHost {

    private var loadingView: View? = null
    private var loadingIcon: View? = null

    private lateinit var mContext: Context

    private fun createLoadingView(): View {
        val loadingView =
            View.inflate(mContext, R.layout.chat_list_loading, null)
        // The values -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the footer spans the list
        // width and is only as tall as its content.
        loadingView.layoutParams =
            LinearLayout.LayoutParams(-1, -2).apply { gravity = Gravity.CENTER; }
        this.loadingView = loadingView
        loadingView.findViewById<View>(R.id.iv_loading)?.apply {
            loadingIcon = this
            val anim = AnimationUtils.loadAnimation(mContext, R.anim.circle_loading)
            anim.interpolator = LinearInterpolator()
            // The animation follows the window attachment, so a detached footer does not keep
            // animating, and a reattached one starts spinning again.
            addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
                override fun onViewAttachedToWindow(v: View) {
                    startAnimation(anim)
                }

                override fun onViewDetachedFromWindow(v: View) {
                    clearAnimation()
                }

            })
            // The icon stays hidden until setLoadingVisibility makes it visible.
            visibility = View.GONE
        }
        return loadingView
    }

    fun initView(context: Context) {
        Logger2.info(TAG) { "initView" }
        this.mContext = context
    }

    override fun getView(): View {
        // A previous footer that is still attached is reported, not reused, and a new view is
        // built anyway.
        if (loadingView?.parent != null) {
            Logger2.error(TAG) { "ChatFooterView being added has a parent that wasn't removed, recreating the view to avoid crash" }
            val exception = ChatException("ChatFooterView being added has a parent that wasn't removed")
            ErrorReporter.report(exception, "viewType: ChatFooterView")
        }
        return createLoadingView()
    }

    override fun recycle() {
    }

    fun setLoadingVisibility(visibility: Int) {
        // Nothing happens if getView has not yet created the icon.
        loadingIcon?.setVisibility(visibility)
    }

    companion object {
        private const val TAG = "ChatFooterView"
    }
}
