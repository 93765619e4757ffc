/*
 * Holds the state shared by pop implementations: a config built once from the request, the
 * priority, group and extra settings, the show and dismiss listeners, and a weak reference to the
 * host activity. Subclasses call setActivity, registerLifecycle and unregisterLifecycle around
 * showing and hiding. The pop registers itself as a lifecycle observer, so the abstract hidePop
 * runs on the host's ON_DESTROY.
 */
package popup

import android.app.Activity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import java.lang.ref.WeakReference
import popcore.ConfirmDialog
import popcore.ConfirmDialog.DismissListener
import popcore.ConfirmDialog.ShowListener
import popinfo.ExtraConfig
import popinfo.PopConfig2
import popup.PopRequest
import util.ActivityUtils

internal abstract class BasePop(infoArg: PopRequest) : ConfirmDialog {

  /**
   * 展示监听
   */
  private var showListener: ShowListener? = null
  /**
   * 隐藏监听
   */
  private var dismissListener: DismissListener? = null

  /**
   * Held weakly so the pop does not keep a destroyed activity in memory; getActivity returns null
   * once the activity has been collected.
   */
  private var activityRef: WeakReference<Activity>? = null

  private val info: PopConfig2 = run {
    val popType = infoArg.getPopType()
    val scene = infoArg.getScene()
    var popId = infoArg.getPopId()
    // fall back to an id derived from the request's identity
    if (popId.isNullOrBlank()) {
      // A null or blank id becomes the request's identity hash as a decimal string. Distinct
      // requests usually, but not always, get different ids.
      popId = System.identityHashCode(infoArg).toString()
    }
    val itemInfo = infoArg.isCancelable()
    PopConfig2(popType, scene, popId, itemInfo)
  }

  private val extraConfig: ExtraConfig = ExtraConfig(
      infoArg.getPriority(),
      infoArg.getGroup(),
      infoArg.getExtra()
  )

  /**
   * The request's activity is the initial host; ActivityPop replaces it once its own PopActivity
   * is created.
   */
  init {
    setActivity(infoArg.getActivity())
  }

  protected fun registerLifecycle(alive: Activity?) {
    // Only LifecycleOwner activities are observed; any other host never triggers hidePop on
    // destroy.
    if (alive is LifecycleOwner) {
      alive.lifecycle.addObserver(this)
    }
  }

  protected fun setActivity(activity: Activity?) {
    this.activityRef = if (activity != null) WeakReference(activity) else null
  }

  protected fun unregisterLifecycle(alive: Activity?) {
    if (alive is LifecycleOwner) {
      alive.lifecycle.removeObserver(this)
    }
  }

  override fun getActivity(): Activity? = activityRef?.get()

  protected fun isActivityAlive(alive: Activity?): Boolean {
    return !ActivityUtils.isDestroyed(alive)
  }

  /**
   * 获得隐藏监听
   */
  protected fun getDismissListener(): DismissListener? = dismissListener

  /**
   * 获得显示监听
   */
  protected fun getShowListener(): ShowListener? = showListener

  /**
   * Annotated on the base type that is registered as the observer, so every subclass is hidden
   * when its host is destroyed.
   */
  @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
  abstract override fun hidePop()

  override fun getConfig(): ExtraConfig = extraConfig

  override fun getInfo2(): PopConfig2 = info

  override fun setShowListener(showListener: ShowListener) {
    this.showListener = showListener
  }

  override fun setDismissListener(dismissListener: DismissListener) {
    this.dismissListener = dismissListener
  }
}
