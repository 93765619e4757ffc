/*
 * Shows a pop as a Dialog built by the PopManager's pop builder. It observes the request's
 * activity from construction, so ON_DESTROY triggers hidePop. Every dismissal path goes through
 * notifyDismiss, which tells the dismiss listener and stops observing the activity. That includes
 * a normal dialog dismiss, a failed build and a destroyed host.
 */
package popup

import android.app.Dialog
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.OnLifecycleEvent
import com.dalveren.android.popmanager.IPopManager
import logging.Logger2
import popup.PopRequest
import service.ServiceLocator
import tracking.ConsentTracker

internal class DialogPop(popInfo: PopRequest) : BasePop(popInfo) {
  private var dialog: Dialog? = null

  init {
    registerLifecycle(popInfo.getActivity())

  }

  /**
   * A dialog needs a live host, so the activity is used only while it is not destroyed.
   */
  override fun shouldUseActivity(): Boolean {
    return isActivityAlive(getActivity())
  }

  private val popManager by lazy { ServiceLocator.getService(IPopManager::class.java) }


  override fun show() {
    val popDialog = popManager?.let { popManager ->
      popManager.getPopBuilder(this)?.createDialog(this)
    }
    popDialog?.apply {
      setCancelable(getInfo2().isCancelable())
      setOnCancelListener { onCancelled() }
      setOnShowListener { getShowListener()?.onShow(this@DialogPop) }
      setOnDismissListener { onDismissed() }
      show()
    }
    dialog = popDialog
    // A missing manager or builder is treated as an immediate dismissal, so the listener is still
    // told.
    if (popDialog == null) {
      notifyDismiss()
      Logger2.e("PopDialogLauncher") {
        "[${ConsentTracker.describe(getInfo2())}][showPop] fail, please check PopInitConfig and PopBuilder"
      }
    }
  }

  @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
  override fun hidePop() {
    // dismiss reaches notifyDismiss through the OnDismissListener; when the host is already
    // destroyed, notifyDismiss is called directly instead.
    if (isActivityAlive(getActivity())) {
      dialog?.dismiss()
    } else {
      Logger2.i("PopDialogLauncher") {
        "[${ConsentTracker.describe(getInfo2())}][hidePop] state error, recall onHide directly"
      }
      notifyDismiss()
    }
  }

  // The dismiss that follows every cancel reports the dismissal.
  private fun onCancelled() {
    ConsentTracker.onCancel(this)
  }

  private fun onDismissed() {
    notifyDismiss()
    ConsentTracker.onDismiss(this)
  }

  private fun notifyDismiss() {
    getDismissListener()?.onDismiss(this)
    unregisterLifecycle(getActivity())
  }

  companion object

}
