/*
 * Base activity that lets the SecurityService hook wrap the context and observe each resume, and
 * forwards permission results to PermissionResultHandler. It also offers status-bar immersion
 * helpers. On API 35 and above it turns system-bar and cutout insets into margins on the content
 * root. The insets listener keeps the last values, so margins are reapplied and AppLifecycle is
 * notified only when the insets change.
 */
package app.ui

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.graphics.Insets
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import com.dalveren.android.foody.kit.ui.StatusBarHelper
import app.datetime.AppLifecycle
import core.SecurityService
import permissions.PermissionResultHandler

open class BaseActivity : AppCompatActivity() {

    private var lastInsets: Insets? = null

    /**
     * 沉浸式状态栏适配
     */
    fun adaptImmersion(topView: View) {
        val statusHelper = StatusBarHelper
        statusHelper.setStatusBarMode(this, StatusBarHelper.MODE.LIGHT)
        // With a translucent status bar, its height becomes top padding so content starts below
        // it; the other padding sides are set to zero.
        if (statusHelper.isTranslucentStatusBar()) {
            topView.setPadding(0, statusHelper.getStatusBarHeight(), 0, 0)
        }
    }

    /**
     * 沉浸式状态栏适配
     */
    fun adaptImmersion(toolbar: Toolbar, title: String?) {
        val statusHelper = StatusBarHelper
        statusHelper.setStatusBarMode(this, StatusBarHelper.MODE.LIGHT)
        toolbar.title = title
        if (statusHelper.isTranslucentStatusBar()) {
            toolbar.setPadding(0, statusHelper.getStatusBarHeight(), 0, 0)
        }
        setSupportActionBar(toolbar)

    }

    /**
     * When a hook exists, the activity attaches the wrapped context instead of the base, so its
     * context lookups go through the wrapper.
     */
    override fun attachBaseContext(base: Context) {
        val hook = SecurityService.hook()
        if (hook != null) {
            super.attachBaseContext(hook.wrap(base))
        } else {
            super.attachBaseContext(base)
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Every result is passed on regardless of request code.
        PermissionResultHandler.onResult(permissions, grantResults)
    }

    override fun onResume() {
        super.onResume()
        val hook = SecurityService.hook()
        if (hook != null) {
            hook.onResume(this)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        handleEdge2Edge()
    }

    private fun handleEdge2Edge() {
        // Edge-to-edge is enforced from API 35 for apps targeting it; earlier versions return
        // without installing a listener.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            return
        }
        val rootView = getRootView() ?: return
        // Ignoring visibility reports bar sizes even while the bars are hidden, so margins stay
        // put when bars show or hide.
        ViewCompat.setOnApplyWindowInsetsListener(rootView) { _, windowInsets ->
            val insets = windowInsets.getInsetsIgnoringVisibility(
                WindowInsetsCompat.Type.systemBars() or WindowInsetsCompat.Type.displayCutout()
            )
            val newInsets = Insets.of(insets.left, insets.top, insets.right, insets.bottom)
            // Example: a first dispatch of left 0, top 80, right 0, bottom 48 sets margins of 0,
            // 48 and 0 and notifies; a repeat with the same values does nothing. The top inset
            // never becomes a margin.
            if (newInsets != lastInsets) {
                lastInsets = newInsets
                applyInsetsToRoot(newInsets)
                AppLifecycle.onInsetsChanged(newInsets)
            }
            // The insets are returned unconsumed, so child views still receive them.
            windowInsets
        }
        // A detached view gets no inset dispatch, so the request waits for attach; the listener
        // removes itself so it runs only once.
        if (ViewCompat.isAttachedToWindow(rootView)) {
            ViewCompat.requestApplyInsets(rootView)
        } else {
            rootView.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
                override fun onViewAttachedToWindow(v: View) {
                    rootView.removeOnAttachStateChangeListener(this)
                    ViewCompat.requestApplyInsets(rootView)
                }

                override fun onViewDetachedFromWindow(v: View) {

                }
            })
        }
    }

    private fun getRootView(): FrameLayout? {
        return try {
            val view = window.decorView.findViewById<View>(android.R.id.content)
            // The as? cast yields null when the content view is not a FrameLayout, and then no
            // insets handling is installed.
            view as? FrameLayout
        } catch (_: Throwable) {
            null
        }
    }

    private fun applyInsetsToRoot(insets: Insets) {
        getRootView()?.let {
            val layoutParams = it.layoutParams as ViewGroup.MarginLayoutParams
            layoutParams.leftMargin = insets.left
            layoutParams.bottomMargin = insets.bottom
            layoutParams.rightMargin = insets.right
            // Reassigning the params makes the view lay out again with the new margins.
            it.layoutParams = layoutParams
        }
    }
}
