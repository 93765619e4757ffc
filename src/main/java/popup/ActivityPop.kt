/*
 * Shows a pop by launching a PopActivity through the IPopManager service, then tracks that
 * activity's lifetime. show registers app-wide activity callbacks before the launch. When the
 * matching PopActivity is created, onActivityShown stores it, observes its lifecycle and fires the
 * show listener. hidePop runs when called directly or on that activity's ON_DESTROY. It
 * unregisters the callbacks, finishes the activity if it is still alive, clears the reference and
 * notifies the dismiss listener. The shown flag lets each show be followed by at most one
 * effective hide.
 */
package popup

import android.app.Activity
import android.app.Application
import android.os.Bundle
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.OnLifecycleEvent
import app.foreground.AppContextHolder
import com.dalveren.android.popmanager.IPopManager
import java.util.concurrent.atomic.AtomicBoolean
import logging.Logger2
import popui.PopActivity
import popup.PopRequest
import service.ServiceLocator
import tracking.ConsentTracker

internal class ActivityPop(popInfo: PopRequest) : BasePop(popInfo) {

  private val shown = AtomicBoolean(false)

  private val lifecycleCallbacks = ActivityCallbacks()

  override fun shouldUseActivity(): Boolean = true

  override fun show() {
    // compareAndSet turns repeated or concurrent show calls into no-ops until hidePop resets the
    // flag.
    if (!shown.compareAndSet(false, true)) {
      return
    }
    // Registered before the launch so that onActivityCreated for the new PopActivity is not
    // missed.
    application?.registerActivityLifecycleCallbacks(lifecycleCallbacks)
    val popManager = ServiceLocator.getService(IPopManager::class.java)
    popManager?.jumpPopActivity(getInfo2())
  }


  @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
  override fun hidePop() {
    // Only a pop that is currently shown is hidden, so a second hide call or ON_DESTROY event
    // returns here.
    if (!shown.compareAndSet(true, false)) {
      return
    }
    application?.unregisterActivityLifecycleCallbacks(lifecycleCallbacks)
    val activity = getActivity()
    hideActivity(activity)
    finishHide(activity)
  }

  private fun hideActivity(alive: Activity?) {
    // Activities that are not a PopActivity are left open, and a PopActivity that is already
    // destroyed is only logged; finishHide runs in every case.
    if (alive is PopActivity) {
      if (isActivityAlive(alive)) {
        alive.finalFinish()
      } else {
        Logger2.i("PopActivityLauncher") {
          "[${ConsentTracker.describe(getInfo2())}][hidePop] state error, recall onHide directly"
        }
      }
    }
  }

  /**
   * The reference is cleared before the listener runs, so getActivity returns null inside
   * onDismiss.
   */
  private fun finishHide(alive: Activity?) {
    setActivity(null)
    if (alive != null) {
      unregisterLifecycle(alive)
    }
    getDismissListener()?.onDismiss(this)
  }


  private fun onActivityShown(activity: Activity) {
    setActivity(activity)
    registerLifecycle(activity)
    getShowListener()?.onShow(this)
  }

  /**
   * Null when the application context is not an Application, and then no callbacks are registered
   * or unregistered.
   */
  private val application: Application?
    get() = (AppContextHolder.appContext.applicationContext as? Application)

  private inner class ActivityCallbacks : Application.ActivityLifecycleCallbacks {
    override fun onActivityCreated(alive: Activity, savedInstanceState: Bundle?) {
      when {
        alive !is PopActivity -> {
          // do nothing
        }
        // PopActivities opened for other pops carry a different config and are skipped.
        alive.info != getInfo2() -> {
          // do nothing
        }

        else -> {
          onActivityShown(alive)
        }
      }
    }

    override fun onActivityDestroyed(alive: Activity) {
      // do nothing
    }

    override fun onActivityPaused(alive: Activity) {
      // do nothing
    }

    override fun onActivityResumed(alive: Activity) {
      // do nothing
    }

    override fun onActivitySaveInstanceState(alive: Activity, outState: Bundle) {
      // do nothing
    }

    override fun onActivityStarted(alive: Activity) {
      // do nothing
    }

    override fun onActivityStopped(alive: Activity) {
      // do nothing
    }

  }

  companion object


}
